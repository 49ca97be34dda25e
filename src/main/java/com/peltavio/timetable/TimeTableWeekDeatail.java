package com.peltavio.timetable;

import java.util.List;

/**
 * Reply of TimeTables/fetchTimeTableForClassSection and fetchTimeTableForTeacher: the day's
 * periods, and per day one subject entry for each period, in period order.
 */
public class TimeTableWeekDeatail {

    private boolean ok;
    private String message;
    private ResponseObject responseObject;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public ResponseObject getResponseObject() {
        return responseObject;
    }

    public static class ResponseObject {
        private List<PeriodDetail> periodDetailsList;
        private List<DayDetail> listOfDays;

        public List<PeriodDetail> getPeriodDetailsList() {
            return periodDetailsList;
        }

        public List<DayDetail> getListOfDays() {
            return listOfDays;
        }
    }

    public static class PeriodDetail {
        private String periodName;
        private String startTime;
        private String endTime;

        public String getPeriodName() {
            return periodName;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    public static class DayDetail {
        private String dayOfTheWeek;
        private List<SubjectDetail> subjectList;

        public String getDayOfTheWeek() {
            return dayOfTheWeek;
        }

        public List<SubjectDetail> getSubjectList() {
            return subjectList;
        }
    }

    /** An empty subjectName is a free period. detail is the teacher (class view) or the class section (teacher view). */
    public static class SubjectDetail {
        private String subjectName;
        private String detail;

        public String getSubjectName() {
            return subjectName;
        }

        public String getDetail() {
            return detail;
        }
    }
}
