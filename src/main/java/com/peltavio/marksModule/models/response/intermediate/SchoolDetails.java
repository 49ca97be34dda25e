package com.peltavio.marksModule.models.response.intermediate;

import java.io.Serializable;

public class SchoolDetails implements Serializable {
    private String schoolName;
    /**
     * A full URL, or a file name under the server's profile_photo folder.
     */
    private String schoolLogo;

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolLogo() {
        return schoolLogo;
    }
}
