/*
 * Payload of a login reply: auth token, privilege list, module switches, post-type switches and
 * user details.
 */
package com.peltavio.login.models.core;

import java.util.ArrayList;
import java.util.List;

public class LoginResponseDetails {

    private String authToken;
    /**
     * The list and the two switch holders start non-null (empty or all false), so readers need no
     * null check unless the reply sets them null; authToken and userDetails have no default.
     */
    private List<UserPrivileges> userPrivilege = new ArrayList<>();
    private Modules modules = new Modules();
    private SmsPrivileges smsPrivileges = new SmsPrivileges();
    private UserDetailsWrapper userDetails;

    public String getAuthToken() {
        return authToken;
    }

    public List<UserPrivileges> getUserPrivilege() {
        return userPrivilege;
    }

    public Modules getModules() {
        return modules;
    }

    public SmsPrivileges getSmsPrivileges() {
        return smsPrivileges;
    }

    public UserDetailsWrapper getUserDetails() {
        return userDetails;
    }
}
