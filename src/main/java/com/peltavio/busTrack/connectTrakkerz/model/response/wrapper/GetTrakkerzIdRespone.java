/*
 * Reply wrapper for the tracker link call: an ok flag, a server message and the nested id model,
 * all read through getters with no setters.
 */
package com.peltavio.busTrack.connectTrakkerz.model.response.wrapper;

import com.peltavio.busTrack.connectTrakkerz.model.response.core.TrakkerzIdResponseDateModel;

public class GetTrakkerzIdRespone {

    private boolean ok;
    private String message;
    private TrakkerzIdResponseDateModel trakkerzIdResponseDateModel;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public TrakkerzIdResponseDateModel getTrakkerzIdResponseDateModel() {
        return trakkerzIdResponseDateModel;
    }
}
