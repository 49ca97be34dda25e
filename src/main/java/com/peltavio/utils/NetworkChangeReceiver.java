package com.peltavio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedPost.OfflineFeedUploader;

/**
 * Tells the user when the connection is lost.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, App.getContext().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            // posts queued offline go out once the connection is back
            OfflineFeedUploader.sendPending();
        }
    }
}
