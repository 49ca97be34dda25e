/*
 * String ids and a list of answers with no accessors, so only reflection fills them.
 */
package com.peltavio.feedHome.models;

import java.util.List;

public class QuizAnswered {
    private String feedId;
    private String schoolId;
    private String userId;
    private String academicYearId;
    private List<String> answers;
}
