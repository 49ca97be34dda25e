/*
 * Builds the progress dialog that AppUtils.showLoadingIndicatorDialog shows. createProgress lays
 * out a spinner above a centred message view in a titleless dialog, and the static setMessage
 * later fills that view by looking it up through android.R.id.message. createProgress is reached
 * through a lazily created shared instance.
 */
package com.peltavio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the app's progress dialog: a spinner with an optional message.
 */
public class DialogHandler {

    private static DialogHandler instance;

    public static DialogHandler getInstance() {
        if (instance == null) {
            instance = new DialogHandler();
        }
        return instance;
    }

    /**
     * context builds the views while activity owns the dialog; AppUtils passes the same activity
     * as both. Cancelability is left to the caller.
     */
    public Dialog createProgress(Context context, Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        // This id links the view to setMessage; if either side changes alone, setMessage finds
        // nothing and the message stays blank.
        message.setId(android.R.id.message);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        layout.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            // A transparent window background drops the default dialog frame, leaving the spinner
            // and white text on their own.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /** Sets the text under the spinner of a dialog made by createProgress. */
    public static void setMessage(Dialog dialog, String message) {
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        // The null check keeps a dialog built without this view from throwing; the text is then
        // simply not shown.
        if (textView != null) {
            textView.setText(message);
        }
    }
}
