/*
 * Setter-only holder: every field has a setter and none has a getter, so it is built field by
 * field and read only through reflection such as JSON serialization. All ids here are strings,
 * unlike the numeric ids of EventRequest.
 */
package com.peltavio.feedHome.models;

import com.peltavio.feedHome.PollDetailScreen;

import java.util.List;

/**
 * Body of V2Feeds/replyToPoll: one chosen option per poll question.
 */
public class PollAnswered {

    private String feedId;
    private String schoolId;
    private String type;
    private String userId;
    private String academicYearId;
    /**
     * One PollAnswer per question, in whatever order the caller's list gives.
     */
    private List<PollDetailScreen.PollAnswer> optionAnswered;

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    public void setOptionAnswered(List<PollDetailScreen.PollAnswer> optionAnswered) {
        this.optionAnswered = optionAnswered;
    }
}
