/*
 * Body of submitUserDetails: the enquiry and school ids from the fetched forms, and one
 * UserDetailsData per field. Gson writes each field under its own name.
 */
package com.peltavio.admissionEnquiry.models.request.wrapper;

import com.peltavio.admissionEnquiry.models.request.core.UserDetailsData;

import java.util.List;

public class SubmitUserDetailsRequest {
    private int enquiryId;
    private int schoolId;
    private List<UserDetailsData> userDetails;

    public SubmitUserDetailsRequest(int enquiryId, int schoolId, List<UserDetailsData> userDetails) {
        this.enquiryId = enquiryId;
        this.schoolId = schoolId;
        this.userDetails = userDetails;
    }
}
