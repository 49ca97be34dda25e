/*
 * Serializable, so it can travel inside question objects passed between components; all fields are
 * read-only strings, including the ids, which the options adapter parses or compares as text.
 */
package com.peltavio.newexaminationmodule.models.response.core;

import java.io.Serializable;

/**
 * One choice of an objective question; optionBody is HTML.
 */
public class ExamQuestionOption implements Serializable {
    private String optionId;
    private String questionId;
    private String optionBody;

    public String getOptionId() {
        return optionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getOptionBody() {
        return optionBody;
    }
}
