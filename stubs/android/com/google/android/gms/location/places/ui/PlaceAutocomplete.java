// Stand-in for legacy play-services-places (com.google.android.gms.location.places.ui): reads the Status of a failed place search from its result intent.
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class PlaceAutocomplete {
    static final String EXTRA_STATUS = "status";

    public static Status getStatus(Context context, Intent intent) {
        Status status = intent == null ? null : (Status) intent.getParcelableExtra(EXTRA_STATUS);
        return status != null ? status : new Status(CommonStatusCodes.ERROR, "Place search failed");
    }
}
