/*
 * Callback contract for the registration request: it receives the parsed reply on success, or an
 * error message to show on failure.
 */
package com.peltavio.busTrack.registerUser.viewInterfaces;

import com.peltavio.busTrack.registerUser.model.response.wrapper.CreateMinifiedPersonResponse;

public interface CreateMinifiedPersonProfileView {

    void onCreateMinifiedPersonProfileSuccess(CreateMinifiedPersonResponse createMinifiedPersonResponse);

    void onCreateMinifiedPersonProfileFailure(String message);
}
