package com.peltavio.otpLogin.restClient;

import com.peltavio.otpLogin.models.core.request.FetchOTPRequest;
import com.peltavio.otpLogin.models.wrapper.response.FetchOTPResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OTPLoginApiService {

    // Sends an OTP to a registered mobile number and returns it with the account's login.
    @POST("V2Api/FetchOtpForLogin")
    Call<FetchOTPResponse> fetchOtpForLogin(@Body FetchOTPRequest fetchOTPRequest);
}
