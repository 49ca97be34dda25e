/*
 * Request body holding a school id and an academic year id.
 */
package com.peltavio.celebrations.models.request;

public class FetchUpcomingFestivalsInput {
    private long schoolId;
    private int academicYearId;
}
