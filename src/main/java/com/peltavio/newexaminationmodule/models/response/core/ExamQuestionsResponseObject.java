/*
 * Holds the two question groups from the server and lazily replaces a missing group with an empty
 * list, so neither getter returns null.
 */
package com.peltavio.newexaminationmodule.models.response.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The questions of an examination, objective ones first in the combined list.
 */
public class ExamQuestionsResponseObject {
    private List<ExamQuestionsData> objectiveQuestions;
    private List<ExamQuestionsData> subjectiveQuestions;

    public List<ExamQuestionsData> getObjectiveQuestions() {
        if (objectiveQuestions == null) {
            objectiveQuestions = new ArrayList<>();
        }
        return objectiveQuestions;
    }

    public List<ExamQuestionsData> getSubjectiveQuestions() {
        if (subjectiveQuestions == null) {
            subjectiveQuestions = new ArrayList<>();
        }
        return subjectiveQuestions;
    }

    /**
     * Shuffles the stored subjective list in place, so later getAllQuestions calls see the new
     * order; the objective order is untouched.
     */
    public void shuffleSubjectiveQuestions() {
        Collections.shuffle(getSubjectiveQuestions());
    }

    public List<ExamQuestionsData> getAllQuestions() {
        // Builds a new list on each call; for example, 3 objective and 2 subjective questions give
        // 5 entries, and adding to the result changes neither group.
        List<ExamQuestionsData> allQuestions = new ArrayList<>(getObjectiveQuestions());
        allQuestions.addAll(getSubjectiveQuestions());
        return allQuestions;
    }
}
