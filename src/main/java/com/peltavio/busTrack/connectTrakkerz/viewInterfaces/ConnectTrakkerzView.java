/*
 * Receives the tracker link outcome: either the parsed reply or an error text ready to show.
 */
package com.peltavio.busTrack.connectTrakkerz.viewInterfaces;

import com.peltavio.busTrack.connectTrakkerz.model.response.wrapper.GetTrakkerzIdRespone;

public interface ConnectTrakkerzView {

    void onConnectTrakkerzSuccess(GetTrakkerzIdRespone getTrakkerzIdRespone);

    void onConnectTrakkerzFailure(String errorMsg);
}
