package com.peltavio.newexaminationmodule.models.response.core;

import java.io.Serializable;
import java.util.List;

/**
 * One question of an examination. Objective questions have options; subjective ones are answered
 * with text (up to wordLimit words) or, when allowUploadFile, with uploaded files.
 */
public class ExamQuestionsData implements Serializable {
    private String questionId;
    private String questionType;
    private String score;
    private String hint;
    private String questionBody;
    private List<ExamQuestionOption> options;
    private boolean allowUploadFile;
    private boolean allowCopyPaste;
    private int wordLimit;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getScore() {
        return score;
    }

    public String getHint() {
        return hint;
    }

    public String getQuestionBody() {
        return questionBody;
    }

    public List<ExamQuestionOption> getOptions() {
        return options;
    }

    public boolean allowUploadFile() {
        return allowUploadFile;
    }

    public boolean allowCopyPaste() {
        return allowCopyPaste;
    }

    public int getWordLimit() {
        return wordLimit;
    }
}
