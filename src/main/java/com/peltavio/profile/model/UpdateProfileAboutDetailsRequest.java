/*
 * Holds the body for updating a profile's about details: user, school, user-type and academic-year
 * ids plus country code, mobile, email and birth date.
 */
package com.peltavio.profile.model;

public class UpdateProfileAboutDetailsRequest {

    /**
     * Values are set only here, with no setters; note that countryCode comes before mobileNo in
     * the arguments, the reverse of the field order.
     */
    public UpdateProfileAboutDetailsRequest(long userId, long schoolId, int userTypeId, int academicYearId, String countryCode, String mobileNo, String emailId, String dob) {
        this.userId = userId;
        this.schoolId = schoolId;
        this.userTypeId = userTypeId;
        this.academicYearId = academicYearId;
        this.mobileNo = mobileNo;
        this.countryCode = countryCode;
        this.emailId = emailId;
        this.dob = dob;

    }

    private long userId;
    private long schoolId;
    private int userTypeId;
    private int academicYearId;
    private String mobileNo;
    private String countryCode;
    private String emailId;
    private String dob;

}
