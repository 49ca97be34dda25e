/*
 * Shows the school's home screen: an auto-scrolling picture pager with dot tabs and cards that
 * open login, albums and two dialogs. The activity is the click listener for the main cards and
 * for every card inside the "know us" and "find us" dialogs, so one switch on the view id handles
 * all of them. The dialog cards are fields that get values only when their dialog is built, and
 * the call and website popups are anchored to views inside the find-us dialog. Those cards are
 * clickable only after initFindUsDialog has run.
 */
package com.peltavio.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltavio.R;
import com.peltavio.adapter.SchoolInfoPageAdapter;
import com.peltavio.login.LoginActivity;
import com.peltavio.utils.AppUtils;

public class SchoolInfoActivity extends AppCompatActivity implements View.OnClickListener{

    AutoScrollViewPager viewPager;
    SchoolInfoPageAdapter mCustomPagerAdapter;
    CardView cvFindUs, cvKnowUs, cvPictures, cvLogin, cvMailUs, cvCallUs, cvMap, cvWebsite ;
    CardView cvAboutUs, cvPrincipal, cvVision, cvTimings;
    AlertDialog dialogKnowUs, dialogFindUs ;
    ImageView back;
    Spinner spinnerWebsite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_info);

        this.initViews();
    }

    /**
     * Only the four main cards get listeners here; the other card fields stay null until their
     * dialog is opened.
     */
    private void initViews(){

        cvFindUs = (CardView) this.findViewById(R.id.cvFindUs);
        cvLogin = (CardView) this.findViewById(R.id.cvLogin);
        cvKnowUs = (CardView)this.findViewById(R.id.cvKnowUs);
        cvPictures = (CardView)this.findViewById(R.id.cvAlbums);

        viewPager = (AutoScrollViewPager)this.findViewById(R.id.school_info_pager);
        TabLayout tabLayout = (TabLayout)this.findViewById(R.id.tabDots);
        TextView tvAppName = (TextView)this.findViewById(R.id.tvAppName);
        TextView tvMoto = (TextView)this.findViewById(R.id.tvMoto);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Bold.ttf");
        tvAppName.setTypeface(typeface);
        tvMoto.setTypeface(typeface);

        cvLogin.setOnClickListener(this);
        cvPictures.setOnClickListener(this);
        cvFindUs.setOnClickListener(this);
        cvKnowUs.setOnClickListener(this);

        mCustomPagerAdapter = new SchoolInfoPageAdapter(this);
        // The tabs are linked to the pager before the adapter is set; with auto-refresh on, the
        // dots are rebuilt when the adapter arrives, one dot per page.
        tabLayout.setupWithViewPager(viewPager, true);
        viewPager.setAdapter(mCustomPagerAdapter);
        // The interval is in milliseconds, so the pager moves to the next page every 5 seconds.
        viewPager.setInterval(5000);
        viewPager.startAutoScroll();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.cvKnowUs:
                this.initKnowUsDialog();
                break;

            case R.id.cvFindUs:
                this.initFindUsDialog();
                break;

            case R.id.cvAlbums:
                this.startActivity(new Intent(SchoolInfoActivity.this, FacebookAlbums.class));
                break;

            case R.id.cvLogin:

                // The flag is read from the shared preferences instance held statically by
                // AppUtils; a missing key counts as logged out and opens the login screen.
                if(!AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)){
                    this.startActivity(new Intent(this, LoginActivity.class));
                }
                else {
                    this.startActivity(new Intent(this, MainActivity.class));
                }

                break;

            case R.id.cvAboutUs:
                this.startActivity(new Intent(SchoolInfoActivity.this, AboutUsActivity.class));
                break;

            case R.id.cvPrincipal:
                this.startActivity(new Intent(SchoolInfoActivity.this, PrincipalInfo.class));
                break;

            case R.id.cvVision:
                this.startActivity(new Intent(SchoolInfoActivity.this, SchoolVisionActivity.class));
                break;

            case R.id.cvTimings:
                this.startActivity(new Intent(SchoolInfoActivity.this, SchoolTimingsActivity.class));
                break;

            case R.id.cvMailUs:
                // ACTION_SEND with a chooser lets the user pick any app that handles plain text,
                // with the address filled into the recipient field.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@school.example"});
                this.startActivity(Intent.createChooser(i, "Send mail..."));
                break;

            case R.id.cvCallUs:

                // The popup uses the find-us dialog's context and is anchored to the call card
                // inside it, which works because that card only gets this listener when the dialog
                // is built.
                final PopupMenu menu1 = new PopupMenu(dialogFindUs.getContext(),dialogFindUs.findViewById(R.id.cvCallUs));
                menu1.inflate(R.menu.call_us_menu);
                menu1.show();

                menu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        switch (item.getItemId()) {

                            case R.id.mobile:
                                intent.setData(Uri.parse("tel:09876543210"));
                                SchoolInfoActivity.this.startActivity(intent);
                                break;

                            case R.id.telephone:
                                intent.setData(Uri.parse("tel:01234567890"));
                                SchoolInfoActivity.this.startActivity(intent);
                                break;
                        }
                        // Returning true marks the item click as handled, even for an id that
                        // matches neither case.
                        return true;
                    }
                });
                break;

            case R.id.cvWebsite:

                // Anchored like the call menu, so the popup opens next to the website card in the
                // find-us dialog.
                final PopupMenu menu = new PopupMenu(dialogFindUs.getContext(),dialogFindUs.findViewById(R.id.cvWebsite));
                menu.inflate(R.menu.web_page_menu);
                menu.show();
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Intent i= new Intent(Intent.ACTION_DIAL);
                        switch (item.getItemId()) {

                            case R.id.website:
                                 // Both entries open their page through an ACTION_VIEW intent, so
                                 // the system picks a browser or another app that handles the
                                 // link.
                                 i = new Intent(Intent.ACTION_VIEW);
                                 i.setData(Uri.parse("http://www.school.example/"));
                                 SchoolInfoActivity.this.startActivity(i);
                                break;

                            case R.id.facebook:
                                 i = new Intent(Intent.ACTION_VIEW);
                                 i.setData(Uri.parse("https://www.facebook.com/example-school-page/"));
                                 SchoolInfoActivity.this.startActivity(i);
                                break;
                        }
                        return true;
                    }
                });
                break;

            case R.id.cvMap:
                this.startActivity(new Intent(SchoolInfoActivity.this, SchoolMapActivity.class));
                break;

        }

    }

    /**
     * Each call inflates a fresh layout and builds a new dialog, so the card fields always point
     * at the views of the dialog opened most recently.
     */
    private void initKnowUsDialog(){

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_know_us, null);
        cvAboutUs = (CardView) view.findViewById(R.id.cvAboutUs);
        cvPrincipal = (CardView) view.findViewById(R.id.cvPrincipal);
        cvVision = (CardView) view.findViewById(R.id.cvVision);
        cvTimings = (CardView) view.findViewById(R.id.cvTimings);
        back = (ImageView)view.findViewById(R.id.back);

        cvAboutUs.setOnClickListener(this);
        cvPrincipal.setOnClickListener(this);
        cvTimings.setOnClickListener(this);
        cvVision.setOnClickListener(this);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(view);
        dialogKnowUs = dialogBuilder.create();
        // The animation style goes on the window attributes before show, so it applies when the
        // dialog opens.
        dialogKnowUs.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogKnowUs.show();
    }

    /**
     * The find-us dialog is stored in a field because the call and website popups later read its
     * context and views.
     */
    private void initFindUsDialog(){

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_find_us, null);
        cvMailUs = (CardView) view.findViewById(R.id.cvMailUs);
        cvCallUs = (CardView) view.findViewById(R.id.cvCallUs);
        cvMap = (CardView) view.findViewById(R.id.cvMap);
        cvWebsite = (CardView) view.findViewById(R.id.cvWebsite);
        spinnerWebsite = (Spinner)view.findViewById(R.id.spinnerSelectWebsite);

        cvMailUs.setOnClickListener(this);
        cvCallUs.setOnClickListener(this);
        cvMap.setOnClickListener(this);
        cvWebsite.setOnClickListener(this);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(view);
        dialogFindUs = dialogBuilder.create();
        dialogFindUs.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogFindUs.show();
    }

}
