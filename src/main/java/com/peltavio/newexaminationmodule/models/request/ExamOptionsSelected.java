/*
 * Mutable answer entry, one per question, carried in the submission request. The constructor fixes
 * questionId and sets the initial option and blank flag; the options adapter later updates
 * questionOptionId and isBlankSubmit, while type, typed text and file urls are set through their
 * own setters.
 */
package com.peltavio.newexaminationmodule.models.request;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's answer to one question: the picked option (objective), the typed text or the
 * uploaded files (subjective). isBlankSubmit is "1" while unanswered, "0" once answered.
 */
public class ExamOptionsSelected {
    /**
     * Has no setter, so it stays the key that adapters match answers on.
     */
    private int questionId;
    private int questionOptionId;
    private String isBlankSubmit;
    private String questionType;
    private String subjectiveAnswer;
    /**
     * An instance created without running this constructor, or filled with a null from stored
     * data, leaves this field null, hence the fallback in the getter.
     */
    private List<String> fileUrlList = new ArrayList<>();

    public ExamOptionsSelected(int questionId, int questionOptionId, String isBlankSubmit) {
        this.questionId = questionId;
        this.questionOptionId = questionOptionId;
        this.isBlankSubmit = isBlankSubmit;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getQuestionOptionId() {
        return questionOptionId;
    }

    public void setQuestionOptionId(int questionOptionId) {
        this.questionOptionId = questionOptionId;
    }

    public String getIsBlankSubmit() {
        return isBlankSubmit;
    }

    public void setIsBlankSubmit(String isBlankSubmit) {
        this.isBlankSubmit = isBlankSubmit;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getSubjectiveAnswer() {
        return subjectiveAnswer;
    }

    public void setSubjectiveAnswer(String subjectiveAnswer) {
        this.subjectiveAnswer = subjectiveAnswer;
    }

    /**
     * Never null, also for answers read back from the local database.
     */
    public List<String> getFileUrlList() {
        if (fileUrlList == null) {
            fileUrlList = new ArrayList<>();
        }
        return fileUrlList;
    }

    /**
     * Goes through the getter so the first add works even when the field was null; duplicate urls
     * are kept.
     */
    public void addFileToList(String fileUrl) {
        getFileUrlList().add(fileUrl);
    }
}
