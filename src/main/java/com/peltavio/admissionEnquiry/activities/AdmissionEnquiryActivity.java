/*
 * Runs the registration screen of the admission enquiry flow. On creation it hides the action bar,
 * stores the app's private preferences in the static AppUtils field, sets the screen title and
 * adds EnterCodeFragment to fragment_container as the first step. The cancel view and the back
 * button both open the same confirmation dialog. "Close" starts LoginActivity and finishes this
 * activity, and "continue" only dismisses the dialog. attachBaseContext wraps the base context
 * with ViewPump before any view is inflated.
 */
package com.peltavio.admissionEnquiry.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.admissionEnquiry.fragments.EnterCodeFragment;
import com.peltavio.login.LoginActivity;
import com.peltavio.utils.AppUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AdmissionEnquiryActivity extends AppCompatActivity {
    /**
     * Used only for the one transaction at the end of onCreate that shows the first step.
     */
    private FragmentManager fragmentManager;
    private TextView imgCancelAdmissionEnquiry;
    private TextView tvAdmissionScreenName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admission_enquiry);
        // getSupportActionBar returns null when the theme provides no action bar, so both calls
        // are guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // The static AppUtils.sharedpreferences is assigned before the first fragment is added
        // below.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        imgCancelAdmissionEnquiry = findViewById(R.id.imgCancelAdmissionEnquiry);
        tvAdmissionScreenName = findViewById(R.id.tvAdmissionScreenName);
        // The title text comes from the application context's resources rather than from this
        // activity.
        tvAdmissionScreenName.setText(App.getContext().getResources().getString(R.string.registration));
        imgCancelAdmissionEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is built on the activity because showing an AlertDialog needs an
                // activity window.
                AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(AdmissionEnquiryActivity.this);
                dialogBuilder.setTitle(App.getContext().getResources().getString(R.string.are_you_sure_you_do_not_want_to_continue));
                dialogBuilder.setPositiveButton(App.getContext().getResources().getString(R.string.close_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish() takes this activity off the back stack, so pressing back on the
                        // login screen does not return here.
                        Intent intent=new Intent(AdmissionEnquiryActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton(App.getContext().getResources().getString(R.string.continue_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing leaves the current fragment and any entered input as they
                        // are.
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog=dialogBuilder.create();
                alertDialog.show();

                }
        });
        fragmentManager=getSupportFragmentManager();
        // The enquiry starts with the code-entry step, which is added into the container rather
        // than replacing anything.
        EnterCodeFragment enterCodeFragment=new EnterCodeFragment();
        fragmentManager.beginTransaction().add(R.id.fragment_container,enterCodeFragment).commit();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before super stores the context, lets every view this activity inflates
        // pass through ViewPump's inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(AdmissionEnquiryActivity.this);
        dialogBuilder.setTitle(App.getContext().getResources().getString(R.string.are_you_sure_you_do_not_want_to_continue));
        dialogBuilder.setPositiveButton(App.getContext().getResources().getString(R.string.close_caps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(AdmissionEnquiryActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton(App.getContext().getResources().getString(R.string.continue_caps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog=dialogBuilder.create();
        alertDialog.show();
    }
}
