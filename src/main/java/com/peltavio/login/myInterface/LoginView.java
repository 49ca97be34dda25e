/*
 * Login outcome callbacks, implemented by LoginActivity to update its screen.
 */
package com.peltavio.login.myInterface;

import com.peltavio.login.models.wrapper.LoginResponse;

public interface LoginView {

    void onLoginSuccess(LoginResponse loginResponse);

    void onLoginFailure(String errorMsg);
}
