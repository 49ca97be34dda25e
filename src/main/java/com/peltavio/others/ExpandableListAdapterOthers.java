/*
 * Feeds an ExpandableListView with string group headers and string child rows, and picks each
 * row's icon by matching its text against the app's string resources. Text that matches no
 * resource is read as a stored account in comma-separated fields. Such a row shows the account
 * name, a dot when it is the logged-in user, a profile picture and a delete icon. Deleting asks
 * for confirmation, removes the account from the local database and its cached preference keys on
 * a worker thread, then posts back to the main thread to hide the loading indicator and have
 * OthersFragment rebuild the menu. New data arrives through updateItems or notifyChildItemChanged,
 * and both redraw the list.
 */
package com.peltavio.others;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Every header in listDataHeader must have an entry in listDataChild, because getChild,
 * getChildrenCount and getChildView look up the child list by header text. A header with no entry
 * makes HashMap.get return null and throws a NullPointerException.
 */
class ExpandableListAdapterOthers extends BaseExpandableListAdapter {
    /**
     * These view fields are reassigned on every getChildView or getGroupView call, so at any
     * moment they point at the views of the row bound most recently, not at a particular row.
     */
    TextView txtOthersHeader,txtOthersTitle;
    TextView txtOthersSubTitle;
    ImageView imgOthersProfilePic;
    /**
     * Used to inflate rows, load drawables and build the confirmation AlertDialog. The activity
     * field is passed to the loading indicator instead.
     */
    private Context context;
    private Activity activity;
    //List of group header
    private List<String> listDataHeader;
    //List of child for each of our group header
    private HashMap<String, List<String>> listDataChild;
    /**
     * Set from the parent on each getGroupView call. It is only used there, to expand the group
     * being drawn.
     */
    ExpandableListView expListviewOthersFragment;
    /**
     * Called back after an account is removed so the fragment can rebuild the menu lists and hand
     * them to this adapter again.
     */
    private OthersFragment othersFragment;
    private ImageView ivGreenDot,ivDeleteAccount;
    //Constructor of our adapter class
    public ExpandableListAdapterOthers(Context context, List<String> listDataHeader,
                                       HashMap<String, List<String>> listChildData, OthersFragment othersFragment,Activity activity) {
        // The lists are stored by reference. Any change the caller makes to them later shows up at
        // the next redraw without a copy being made.
        this.context = context;
        this.activity = activity;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;
        this.othersFragment = othersFragment;

    }
    /**
     * Replaces both the headers and the child map at once, so the two always refer to the same
     * data set. notifyDataSetChanged then makes the list ask again for counts and views.
     */
    public void updateItems(List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        notifyDataSetChanged();
    }
    /*************
     * Overriding methods from BaseExpandableListAdapter class
     *
     ****************/

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the header text for the group, gets that header's child list, then indexes it.
        // A childPosition past the end of the list throws IndexOutOfBoundsException.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .get(childPosition);
    }


    // Child View
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        // The row text decides everything below: which icon is shown, whether a status dot
        // appears, and whether the row is treated as an account entry.
        final String childText = (String) getChild(groupPosition, childPosition);
        // A recycled row view is reused as it is, so every visibility and image set further down
        // has to overwrite what the previous row left behind.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.others_child_list_item, parent,
                    false);
        }
        imgOthersProfilePic=convertView.findViewById(R.id.imgOthersProfilePic);
        txtOthersTitle = convertView.findViewById(R.id.txtOthersTitle);
        ivGreenDot = convertView.findViewById(R.id.ivGreenDot);
        txtOthersSubTitle=convertView.findViewById(R.id.txtOthersSubTitle);
        ivDeleteAccount=convertView.findViewById(R.id.ivDeletAccount);
        // The bin image is set on every bind. Whether the icon is shown is decided per branch
        // below.
        ivDeleteAccount.setImageResource(R.drawable.ic_bin);

        // The subtitle is only shown for rows in the first group and is hidden in every other
        // group.
        if(groupPosition!=0) {
            txtOthersSubTitle.setVisibility(View.GONE);
        }else{
            txtOthersSubTitle.setVisibility(View.VISIBLE);
        }
        txtOthersTitle.setText(childText);
        // TextView.setTextSize with a single float argument is in scaled pixels, so this is 14sp.
        txtOthersTitle.setTextSize(14);
        // Fixed menu icons are drawn unscaled and centred. Account rows that load a picture switch
        // to CENTER_INSIDE further down.
        imgOthersProfilePic.setScaleType(ImageView.ScaleType.CENTER);
        // Hidden by default. Only the language rows, the rfid row and the active account turn the
        // dot back on.
        ivGreenDot.setVisibility(View.GONE);


        // The branches are tested in order and the first match wins. Strings come from the
        // application context, while drawables come from the adapter's context.
        if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.add_account))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_adduser));
            ivDeleteAccount.setVisibility(View.GONE);

        } else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.create_diary))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_creatediary));
            ivDeleteAccount.setVisibility(View.GONE);

        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.view_diary))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_notebook));
            ivDeleteAccount.setVisibility(View.GONE);

        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.manage_diaries))){

        imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_notebook));
        ivDeleteAccount.setVisibility(View.GONE);

    }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.attendance_title))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_attendance));
            ivDeleteAccount.setVisibility(View.GONE);

        } else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.advance_attendance))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_attendance));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.group_attendance))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_attendance));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.leave_application))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_leave_application));
            ivDeleteAccount.setVisibility(View.GONE);

        } else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.marksheet))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_diploma));
            ivDeleteAccount.setVisibility(View.GONE);

        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.upload_marks))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_upload_marks));
            ivDeleteAccount.setVisibility(View.GONE);

        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.upload_activity_grades))){ // Upload Activity Grades

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_upload_marks));
            ivDeleteAccount.setVisibility(View.GONE);

        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.upload_attendance))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_upload_marks));
            ivDeleteAccount.setVisibility(View.GONE);

        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.syllabus))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_diploma));
            ivDeleteAccount.setVisibility(View.GONE);

        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.fees))||
                childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.pay_your_fees))||
                childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.online_fee_payment))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_wallet_new));
            ivDeleteAccount.setVisibility(View.GONE);

        }else if (childText.equals(App.getContext().getResources().getString(R.string.documents))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_record));
            ivDeleteAccount.setVisibility(View.GONE);

        }else if (childText.equals(App.getContext().getResources().getString(R.string.escort_card))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_escort_card));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.track_bus))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_schoolbus));
            ivDeleteAccount.setVisibility(View.GONE);

        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.feed_approval))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_feed_approve));
            ivDeleteAccount.setVisibility(View.GONE);


        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.message_approval))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_message_approve));
            ivDeleteAccount.setVisibility(View.GONE);


        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.like_on_facebook))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_facebook));
            ivDeleteAccount.setVisibility(View.GONE);


        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.notifications))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_notification_bell));
            ivDeleteAccount.setVisibility(View.GONE);


        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.about_us))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_teamwork));
            ivDeleteAccount.setVisibility(View.GONE);


        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.contact_us))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_whatsapp));
            ivDeleteAccount.setVisibility(View.GONE);


        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.faq))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_faq_new));
            ivDeleteAccount.setVisibility(View.GONE);


        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.privacy_policy))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_keyhole));
            ivDeleteAccount.setVisibility(View.GONE);


        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.bug_report))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_bug_icon));
            ivDeleteAccount.setVisibility(View.GONE);


        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.logout))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_exit_new));
            ivDeleteAccount.setVisibility(View.GONE);


        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.celebrations))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_birthdaycake));
            ivDeleteAccount.setVisibility(View.GONE);


        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.competitions))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_competition));
            ivDeleteAccount.setVisibility(View.GONE);


        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.elm))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_elm_icon));
            ivDeleteAccount.setVisibility(View.GONE);


        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.view_leave_count))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_elm_icon));
            ivDeleteAccount.setVisibility(View.GONE);
        }

         else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.leave_status_Approval))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_elm_icon));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.expense))||
                childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.online_payment))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_expense));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.create_shortcut))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_shortcut_new));
            ivDeleteAccount.setVisibility(View.GONE);


        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.library))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_library));
            ivDeleteAccount.setVisibility(View.GONE);


        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.requst_sms_topup))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_smstopup));
            ivDeleteAccount.setVisibility(View.GONE);


        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.check_sms_balance))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_smsbalance));
            ivDeleteAccount.setVisibility(View.GONE);


        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.outstanding_payment))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_smsoutstanding));
            ivDeleteAccount.setVisibility(View.GONE);


        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.recharge_history))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_smstopup));
            ivDeleteAccount.setVisibility(View.GONE);


        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.transaction_details))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_smsbalance));
            ivDeleteAccount.setVisibility(View.GONE);


        }
        else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.english))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_translate));
            ivDeleteAccount.setVisibility(View.GONE);

            // The stored language code defaults to "en", so when no language has been saved the
            // English row gets the dot.
            if (AppUtils.sharedpreferences.getString("languageSelected", "en").equalsIgnoreCase("en")) {
                ivGreenDot.setVisibility(View.VISIBLE);
            } else {
                ivGreenDot.setVisibility(View.GONE);
            }

        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.hindi))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_translate));
            ivDeleteAccount.setVisibility(View.GONE);

            // Shows the dot only when the stored language code is "hi". As for English, a missing
            // key counts as "en", so this row stays without a dot.
            if (AppUtils.sharedpreferences.getString("languageSelected", "en").equalsIgnoreCase("hi")) {
                ivGreenDot.setVisibility(View.VISIBLE);
            } else {
                ivGreenDot.setVisibility(View.GONE);
            }

        }else if (childText.equalsIgnoreCase(App.getContext().getResources().getString(R.string.bengali))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_translate));
            ivDeleteAccount.setVisibility(View.GONE);

            // Shows the dot only when the stored language code is "bn". The case-insensitive
            // compare means "BN" would match as well.
            if (AppUtils.sharedpreferences.getString("languageSelected", "en").equalsIgnoreCase("bn")) {
                ivGreenDot.setVisibility(View.VISIBLE);
            } else {
                ivGreenDot.setVisibility(View.GONE);
            }
        }
        else if (childText.equals(App.getContext().getResources().getString(R.string.time_table))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_time));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equals(App.getContext().getResources().getString(R.string.teaching_assistant))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_elearning));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equals(App.getContext().getResources().getString(R.string.examinations))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_new_exam));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equals(App.getContext().getResources().getString(R.string.view_result))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_result));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equals(App.getContext().getResources().getString(R.string.refer_school)) ||
                childText.equals(App.getContext().getResources().getString(R.string.website))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_touch));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equals(App.getContext().getResources().getString(R.string.examination_module))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_elearning));
            ivDeleteAccount.setVisibility(View.GONE);

        }else if (childText.equals(App.getContext().getResources().getString(R.string.watch_tutorial))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_guide));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equals(App.getContext().getResources().getString(R.string.day_logger))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_logger));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equals(App.getContext().getResources().getString(R.string.rate_us))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_rating));
            ivDeleteAccount.setVisibility(View.GONE);

        }
        else if (childText.equals(App.getContext().getResources().getString(R.string.rfid))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_antenna));
            ivDeleteAccount.setVisibility(View.GONE);
            // The dot is always visible for this row and acts as a state light: green when the
            // stored rfidState flag is true, red otherwise, and red when the key is missing
            // because it defaults to false.
            ivGreenDot.setVisibility(View.VISIBLE);
            ivGreenDot.setImageResource(AppUtils.sharedpreferences.getBoolean("rfidState",false)?R.drawable.green_circle:R.drawable.red_circle);

        }else if (childText.equals(App.getContext().getResources().getString(R.string.version))) {

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_peltavio_nav_drawer));
            ivDeleteAccount.setVisibility(View.GONE);
            // Replaces the title set earlier with a fixed version label, so the row's own text is
            // not shown.
            txtOthersTitle.setText("Version 3.340000");

        }
        else {

            // Account entries: name parts, then user id, then profile picture
            final String[] itemInfo = childText.split(",");


            // Clears the recycled title before the account fields are written, so old text never
            // shows through.
            txtOthersTitle.setText("");
            // With more than three fields, every field except the last two is treated as part of
            // the name. For "A,B,u42,p.jpg" the loop joins indexes 0 and 1 as "A,B,", and trimming
            // the trailing comma gives "A,B". With three or fewer fields only index 0 is shown.
            if (itemInfo.length > 3) {
                String titleName = "";
                for (int i = 0; i < itemInfo.length - 2; i++) {
                    titleName = titleName + itemInfo[i] + ",";
                }
                // Drops the single trailing comma added by the last loop pass. The loop always
                // adds at least one field here, so the string is never empty at this point.
                titleName = titleName.substring(0, titleName.length() - 1);
                txtOthersTitle.setText(titleName);
            } else {
                txtOthersTitle.setText(itemInfo[0]);
            }
            // The second-to-last field is the user id. For "A,u42,p.jpg" it is "u42". For a
            // two-field entry such as "A,u42" it is index 0, the same field used as the title. A
            // one-field entry skips this block, so neither the dot nor the delete icon is set
            // here.
            if (itemInfo.length > 1) {
                // The row matching the logged-in userId gets the dot and no delete icon, so the
                // active account cannot be removed from here. Every other account row shows the
                // delete icon. A missing userId key defaults to empty, which a non-empty id never
                // matches.
                if (AppUtils.sharedpreferences.getString("userId", "").equalsIgnoreCase(itemInfo[itemInfo.length - 2])) {
                    ivGreenDot.setVisibility(View.VISIBLE);
                    ivDeleteAccount.setVisibility(View.GONE);

                } else {
                    ivGreenDot.setVisibility(View.GONE);
                    ivDeleteAccount.setVisibility(View.VISIBLE);

                }

                // A picture is loaded only when there are at least three fields and the last one
                // is non-empty. For "A,u42," the split drops the trailing empty field, leaving two
                // fields, so the placeholder branch is used instead.
                if (itemInfo.length >= 3 && AppUtils.stringNotEmpty(itemInfo[itemInfo.length - 1])) {
                    // A last field containing "cloudinary" is loaded with a 200 by 200 fill,
                    // max-radius transformation string added by
                    // AppUtils.addCloudinaryPictureCodec. A field containing "institution" is
                    // loaded as given. Anything else is treated as a file name and appended to
                    // WebServiceURLS.profilePic.
                    if (itemInfo[itemInfo.length - 1].contains("cloudinary")) {
                        imgOthersProfilePic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        Picasso.get()
                                .load(AppUtils.addCloudinaryPictureCodec(itemInfo[itemInfo.length - 1], "w_200,h_200,c_fill,r_max/"))
                                .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                                .into(imgOthersProfilePic);
                    } else if (itemInfo[itemInfo.length - 1].contains("institution")) {
                        imgOthersProfilePic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        Picasso.get()
                                .load(itemInfo[itemInfo.length - 1])
                                .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                                .into(imgOthersProfilePic);
                    } else {
                        imgOthersProfilePic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        Picasso.get()
                                .load(WebServiceURLS.profilePic + itemInfo[itemInfo.length - 1])
                                .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                                .into(imgOthersProfilePic);
                    }
                } else {
                    // Loads the placeholder through Picasso rather than setting it directly, which
                    // replaces any pending request for this recycled ImageView. The scale type
                    // stays CENTER, as set earlier.
                    Picasso.get()
                            .load(R.drawable.profile_placeholder)
                            .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                            .into(imgOthersProfilePic);
                }
            }
        }

        // A new listener is attached on every bind, capturing this bind's groupPosition and
        // childPosition. It can only be tapped while the delete icon is visible, which happens
        // only on account rows.
        ivDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(context)
                        .setTitle(App.getContext().getResources().getString(R.string.attention))
                        .setMessage(App.getContext().getResources().getString(R.string.remove_account_popup))
                        .setPositiveButton(App.getContext().getResources().getString(R.string.remove), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The confirmation dialog is closed before the loading indicator
                                // opens, so the two are never shown together.
                                dialog.dismiss();
                                AppUtils.showLoadingIndicatorDialog(true, "Removing Account..", activity, false);

                                // Database and preference work runs off the main thread. The UI is
                                // only touched again through the main-looper Handler further down.
                                Thread thread = new Thread(new Runnable() {
                                    public void run() {


                                        // The entry is read again when the thread runs, from the
                                        // accounts list at childPosition, not from
                                        // the captured childText. It only matches the tapped row
                                        // while that list still holds it at the same index.
                                        final String[] itemInfo = listDataChild.get(App.getContext().getResources().getString(R.string.accounts)).get(childPosition).split(",");
                                        // Deletes the stored account by its id, the second-to-last
                                        // comma field of the entry read just above.
                                        AppUtils.databaseHandler.deleteAccount(itemInfo[itemInfo.length - 2]);

                                        listDataChild.remove(listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition));

                                        // Cached per-user keys are cleared for the removed id
                                        // (second-to-last field).
                                        SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                                        // Each key is a fixed prefix followed by the removed
                                        // user's id. For id "u42" the first key is
                                        // "fetchUsersListBySearch_u42". Other users' cached
                                        // entries are left alone.
                                        editor.remove("fetchUsersListBySearch_" + itemInfo[itemInfo.length - 2]);
                                        editor.remove("fetchParentChildMapping_" + itemInfo[itemInfo.length - 2]);
                                        editor.remove("GetUserClassSection_" + itemInfo[itemInfo.length - 2]);
                                        editor.remove("fetchSubjectList_" + itemInfo[itemInfo.length - 2]);
                                        editor.remove("fetchUserClassSectionSubjectMapping_" + itemInfo[itemInfo.length - 2]);
                                        editor.remove("fetchClassSectionSubjectMapping_" + itemInfo[itemInfo.length - 2]);
                                        editor.remove("fetchUserClassSectionMapping_" + itemInfo[itemInfo.length - 2]);
                                        editor.remove("fetchGroupMembers_" + itemInfo[itemInfo.length - 2]);
                                        // apply writes the edits to memory right away and to disk
                                        // in the background, without blocking this worker thread.
                                        editor.apply();


                                        // Android views may only be changed on the main thread.
                                        // Posting to the main looper lets the indicator and menu
                                        // be updated after the background work has finished.
                                        Handler mainHandler = new Handler(Looper.getMainLooper());
                                        Runnable myRunnable = new Runnable() {
                                            @Override
                                            public void run() {

                                                // Hides the loading indicator opened before the
                                                // thread started and passes the success text to it.
                                                AppUtils.showLoadingIndicatorDialog(false, "Account removed successfully.", activity, true);
                                                // The menu is rebuilt only on API 21 and above. On
                                                // older versions the indicator still closes, but
                                                // prepareMenuList is not called, so the list keeps
                                                // its old rows.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                                    othersFragment.prepareMenuList();

                                            }
                                        };
                                        mainHandler.post(myRunnable);
                                    }
                                });
                                // Only raises the thread's scheduling priority. It does not change
                                // the order of the steps inside run.
                                thread.setPriority(Thread.MAX_PRIORITY);
                                thread.start();


                            }
                        })
                        .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog. Nothing is deleted and no thread is
                            // started.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })


                        .create().show();

            }
        });


        // The same view object that was passed in is returned when it was recycled, and the newly
        // inflated one otherwise.
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same header-to-list lookup as getChild, so the count always matches the list
        // getChild indexes into.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .size();
    }



    @Override
    public Object getGroup(int groupPosition) {
        // The header string itself is the group object. getGroupView casts it back to String.
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }


    // Group View
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The parent must be an ExpandableListView, or the cast throws ClassCastException. Calling
        // expandGroup on every draw keeps each group open, so a group the user collapses is opened
        // again the next time it is drawn.
        expListviewOthersFragment = (ExpandableListView) parent;
        expListviewOthersFragment.expandGroup(groupPosition);
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.others_fragment_group_item,
                    parent, false);
        }
        txtOthersHeader = convertView.findViewById(R.id.txtOthersHeader);
        // Guards against a layout that lacks the header view and against a null header entry. In
        // either case the recycled text is left as it was.
        if (txtOthersHeader != null && headerTitle != null) {
            txtOthersHeader.setText(headerTitle);
        }
        return convertView;
    }


    /**
     * Swaps only the child map and keeps the current headers. The new map needs an entry for every
     * existing header text, or the lookups fail.
     */
    public void notifyChildItemChanged(HashMap<String, List<String>> listDataChild){
        this.listDataChild=listDataChild;
        notifyDataSetChanged();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions. They are not unique across groups, which fits hasStableIds
        // returning false.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so taps on any row, account rows included, reach the list's
        // child click listener.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Because the ids are positions and not stable, the list cannot keep track of a row when
        // items are added or removed, and it rebinds views by position after every change
        // notification.
        return false;
    }

}
