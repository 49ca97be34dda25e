/*
 * Shows one feed item (event, assignment, job or another type) and lets the user reply to it,
 * working on the object the launching code puts in the static feed field before starting the
 * activity. onCreate fills the views from that object and picks which controls appear from the
 * feed type, the stored user type and the intent extras, then restores the user's earlier reply
 * and files. The reply buttons write a response code into the item's event and show the submit
 * menu item. Attachments go from a picker, the camera or the gallery, through the cropper for
 * images, to a single-file upload whose returned URL is appended to filePathList. Submitting
 * builds an EventRequest from the item, the stored user values and filePathList, sends it as Gson
 * JSON, and on success marks the item replied and returns its id in the result.
 */
package com.peltavio.feedHome.events;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.models.EventRequest;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.feedHome.models.Voter;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FetchPath;
import com.peltavio.utils.Filepath;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.RequestCodes;
import com.peltavio.utils.SP;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * a single event detail screen
 */
public class EventDetailActivity extends AppCompatActivity implements FilesDisplayAdapter.FileClickListener {


    /**
     * Input shared with the launching screen: it must be assigned before the activity starts and
     * is read and changed in place, so reply codes, file lists and the replied flag set here are
     * written onto that same object.
     */
    public static FeedListResponse.FeedArrayList feed;
    /**
     * MediaStore entry created by cameraIntent and passed to the camera as its output; read back
     * under request code 100 to get the photo, or deleted when the camera is cancelled.
     */
    private Uri outputFileUri;
    private TextView txtEventName, txtCalendar, txtStartDate, txtEventLocation, txtEventDescription, txtEndDate;
    private NonScrollListView listviewUsersFilesUploaded,listviewFilesUploaded;
    private LinearLayout llUsersFilesLayout,llFilesLayout, llAttending, llResponseButtons,llResponseButtonsContainer;
    private RelativeLayout rlSubmissionCountContainer;
    private ImageView btnEventReplyYes, btnEventReplyNo, btnEventReplyMaybe;
    private Activity activity;
    /**
     * menuItemView is the submit action and menuInfo the responses action; both stay null until
     * onCreateOptionsMenu has run.
     */
    private MenuItem menuItemView,menuInfo;
    /**
     * feedId is returned to the caller as the "singleFeedId" extra by back, home and a successful
     * reply; it stays null if reading it from feed failed.
     */
    private String feedType, feedId;
    private ViewPager eventViewPager;
    private ScrollView scrollView;
    private String attachmentTypeSelected;
    private TextView txtCalendarDate, txtAttending;
    private View viewAttendingSeparator,submitButtonBottomLine;
    private TextView tvSubmissionDetails, tvSubmissionCount;
    private MaterialBadgeTextView tvUploadFiles;
    /**
     * Read from the intent; when true the submit button is hidden and the user's file list is
     * built with false as the adapter's third argument.
     */
    private boolean isAssignmentTimeOver;
    /**
     * When true the attendance row and its label are hidden, so the screen only displays the item.
     */
    private boolean isFromFeedApproval;
    /**
     * Rebuilt by buildRequest on every submit, then serialised to JSON by submitTapped.
     */
    private EventRequest eventRequest;
    private Button btnSubmitEntry;
    /**
     * Text returned by EnterAnswerActivity; passed back to it to prefill the editor and sent as
     * the request comment.
     */
    private String submittedAnswer;
    /**
     * Request code for EnterAnswerActivity; it must differ from 100, the gallery code, the crop
     * code and the picker codes because onActivityResult checks them in one if-else chain.
     */
    private final int EnterAnswerActivityResult = 2;
    /**
     * The user's own attachments for this reply; upload results are appended, and the list is sent
     * as the request's files. It can be replaced by the list stored on the event, which is why
     * several places recreate it when null.
     */
    private List<FilesList> filePathList = new ArrayList<>();
    private List<String> filesUploadedPathList = new ArrayList<>();
    private CustomPagerAdapter customPagerAdapter;
    /**
     * Single pending slot for an image between choosing it and the crop result; the crop result
     * overwrites its URL with the cropped path and uploads it, so each new selection replaces the
     * previous pending one.
     */
    private FilesList currentSelectedFile;
    /**
     * First holds the adapter for the item's own files, then is replaced by the user-files adapter
     * in setUserFileUploadedAdapter; both delete handlers notify whichever adapter was set last.
     */
    private FilesDisplayAdapter filesDisplayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_type_event_detail);

        activity = EventDetailActivity.this;

        // initViews must run after setContentView and before initActions and the rest of onCreate,
        // since all of these use the view fields it fills.
        initViews();
        initActions();

        filePathList = new ArrayList<>();

        feedType = getIntent().getStringExtra("feedType");
        isFromFeedApproval = getIntent().getBooleanExtra("isFromFeedApproval",false);
        isAssignmentTimeOver = getIntent().getBooleanExtra("isAssignmentTimeOver",false);

        try{
            // If feed was not set or lacks details this throws; the failure is sent to the server
            // with the intent extras and onCreate carries on with feedId left null.
            feedId = feed.getFeedDetails().getId();
        }catch (Exception e){
            AppUtils.sendExceptionToServer(e,"feedType: "+feedType+" | isFromFeedApproval: "+isFromFeedApproval +
                    " | isAssignmentTimeOver: "+isAssignmentTimeOver);
        }

        if (getSupportActionBar() != null) {
            // The action bar title is the event title when it is non-empty; otherwise it falls
            // back by type: "event" gives new_event, "assignment" gives new_assignment, and any
            // other type gives new_placement.
            if (feed!=null && !feed.getFeedDetails().getEvent().getEvent_title().equalsIgnoreCase("")){
                getSupportActionBar().setTitle(feed.getFeedDetails().getEvent().getEvent_title());
            }else if (feedType.equalsIgnoreCase("event")) {
                getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.new_event));
                txtAttending.setText(App.getContext().getResources().getString(R.string.will_you_be_attending));
            } else if (feedType.equalsIgnoreCase("assignment")) {
                getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.new_assignment));
                txtAttending.setText(App.getContext().getResources().getString(R.string.response));
                rlSubmissionCountContainer.setVisibility(View.VISIBLE);
                llResponseButtonsContainer.setVisibility(View.GONE);
            } else {
                getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.new_placement));
                txtAttending.setText(App.getContext().getResources().getString(R.string.response));
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Runs whether or not there is an action bar, so the response label and the assignment
        // layout are set here again independent of the title block above.
        if (feedType.equalsIgnoreCase("event")) {
            txtAttending.setText(App.getContext().getResources().getString(R.string.will_you_be_attending));
        } else if (feedType.equalsIgnoreCase("assignment")) {

            txtAttending.setText(App.getContext().getResources().getString(R.string.response));
            llResponseButtonsContainer.setVisibility(View.GONE);

            // User type ids 3 and 4 see a count of submitted voters over assignment responses, for
            // example 4 submitted of 20 shows "4/20"; ids 5 and 6 get the submit button; any other
            // id has neither the button nor its divider.
            if (SP.USER_TYPE_ID() == 4 || SP.USER_TYPE_ID() == 3) {
                rlSubmissionCountContainer.setVisibility(View.VISIBLE);
                tvSubmissionCount.setText(feed.getFeedDetails().getSubmittedVoters(feedType).size() + "/" + feed.getFeedDetails().getAssignmentResponses().size());
            } else if (SP.USER_TYPE_ID() == Integer.parseInt("6") || SP.USER_TYPE_ID() == Integer.parseInt("5")){
                btnSubmitEntry.setVisibility(View.VISIBLE);

                // Assignment mode 0 relabels the button to add files, matching initActions, where
                // mode 1 opens the answer editor and any other mode opens the attachment dialog.
                if (feed.getFeedDetails().getAssignmentMode()==0){
                    btnSubmitEntry.setText(App.getContext().getResources().getString(R.string.add_files));
                }
            } else {
                submitButtonBottomLine.setVisibility(View.GONE);
                btnSubmitEntry.setVisibility(View.GONE);
            }
        } else {
            txtAttending.setText(App.getContext().getResources().getString(R.string.response));
        }

        // Yes stores response code 1 on the item's event and shows submit. For job and assignment
        // items it also reveals the upload control, scrolls to the bottom of the reply buttons
        // once posted to the view's queue, and shows the user's file list if it has entries.
        btnEventReplyYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnEventReplyYes.setBackgroundResource(R.drawable.ic_checked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_no_unchecked);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe_unchecked);

                menuItemView.setVisible(true);
                feed.getFeedDetails().getEvent().setEventResponse(1);
                if (feed.getFeedDetails().getFeed_type().equals("job") || feed.getFeedDetails().getFeed_type().equals("assignment")) {
                    tvUploadFiles.setVisibility(View.VISIBLE);
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, llResponseButtons.getBottom());
                        }
                    });
                    if (filePathList.size()>0) {
                        llUsersFilesLayout.setVisibility(View.VISIBLE);

                    }
                }
            }
        });


        // No stores code 2 and hides the user's file list and upload control; the files stay in
        // filePathList, but submitTapped empties that list for non-assignment items whose response
        // is not 1.
        btnEventReplyNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnEventReplyYes.setBackgroundResource(R.drawable.ic_yes_unchecked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_error);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe_unchecked);

                menuItemView.setVisible(true);
                llUsersFilesLayout.setVisibility(View.GONE);
                feed.getFeedDetails().getEvent().setEventResponse(2);
                if (feed.getFeedDetails().getFeed_type().equals("job") || feed.getFeedDetails().getFeed_type().equals("assignment")) {
                    tvUploadFiles.setVisibility(View.GONE);
                }
            }
        });


        // Maybe stores code 3 and, like No, hides the user's files and the upload control.
        btnEventReplyMaybe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnEventReplyYes.setBackgroundResource(R.drawable.ic_yes_unchecked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_no_unchecked);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe);

                menuItemView.setVisible(true);
                llUsersFilesLayout.setVisibility(View.GONE);
                feed.getFeedDetails().getEvent().setEventResponse(3);
                if (feed.getFeedDetails().getFeed_type().equals("job") || feed.getFeedDetails().getFeed_type().equals("assignment")) {
                    tvUploadFiles.setVisibility(View.GONE);
                }
            }
        });

        if (isFromFeedApproval){
            llResponseButtons.setVisibility(View.GONE);
            llAttending.setVisibility(View.GONE);
            viewAttendingSeparator.setVisibility(View.GONE);
        }

        // Events show their photos in the pager further down; every other type turns the item's
        // photos into FilesList entries (name, extension, URL), stores them back on the item and
        // lists them with a null listener.
        if (feedType.equalsIgnoreCase("event")){
            llFilesLayout.setVisibility(View.GONE);
        }else {

            ArrayList<FilesList> filesLists = new ArrayList<>();
            for (FeedListResponse.PhotosUploaded uploaded: feed.getFeedDetails().getPhotos()){
                FilesList list = new FilesList(uploaded.getFileName(),uploaded.getFileExtension(),uploaded.getPhotoUrl());
                filesLists.add(list);
            }

            feed.getFeedDetails().setFiles(filesLists);

            llFilesLayout.setVisibility(View.VISIBLE);
            filesDisplayAdapter = new FilesDisplayAdapter(this,feed.getFeedDetails().getFiles(),false,true,null);
            listviewFilesUploaded.setAdapter(filesDisplayAdapter);
        }

        // An empty title or description shows not_available rather than a blank field.
        if (!feed.getFeedDetails().getEvent().getEvent_title().equalsIgnoreCase("")) {
            txtEventName.setText(feed.getFeedDetails().getEvent().getEvent_title());
        } else {
            txtEventName.setText(App.getContext().getResources().getString(R.string.not_available));
        }

        if (!feed.getFeedDetails().getEvent().getEvent_content().equalsIgnoreCase("")) {
            txtEventDescription.setText(feed.getFeedDetails().getEvent().getEvent_content());
        } else {
            txtEventDescription.setText(App.getContext().getResources().getString(R.string.not_available));
        }


        // Start shows "<date> at <12-hour time>" only when date and time are both present and the
        // date is non-empty; any other case shows not_available. An unparseable time yields an
        // empty string after "at".
        if (feed.getFeedDetails().getEvent().getEvent_start_date() != null && feed.getFeedDetails().getEvent().getEvent_start_time() != null) {
            if (!feed.getFeedDetails().getEvent().getEvent_start_date().equalsIgnoreCase("")) {
                txtStartDate.setText(feed.getFeedDetails().getEvent().getEvent_start_date() + " " + App.getContext().getResources().getString(R.string.at) + " " + formatTimeFrom24HourTo12Hour(feed.getFeedDetails().getEvent().getEvent_start_time()));
            } else {
                txtStartDate.setText(App.getContext().getResources().getString(R.string.not_available));
            }
        } else {
            txtStartDate.setText(App.getContext().getResources().getString(R.string.not_available));
        }

        // Same rule as the start line, applied to the end date and end time.
        if (feed.getFeedDetails().getEvent().getEvent_end_date() != null && feed.getFeedDetails().getEvent().getEvent_end_time() != null) {
            if (!feed.getFeedDetails().getEvent().getEvent_end_date().equalsIgnoreCase("")) {
                txtEndDate.setText(feed.getFeedDetails().getEvent().getEvent_end_date() + " " + App.getContext().getResources().getString(R.string.at) + " " + formatTimeFrom24HourTo12Hour(feed.getFeedDetails().getEvent().getEvent_end_time()));
            } else {
                txtEndDate.setText(App.getContext().getResources().getString(R.string.not_available));
            }
        } else {
            txtEndDate.setText(App.getContext().getResources().getString(R.string.not_available));
        }


        if (!feed.getFeedDetails().getEvent().getLocation().equalsIgnoreCase("")) {
            txtEventLocation.setText(feed.getFeedDetails().getEvent().getLocation());
        } else {
            txtEventLocation.setText("");
        }
        txtEventLocation.setSelected(true);

        // formatDate gives month name and day separated by a space; splitting on the space puts
        // the month in txtCalendar and the day number in txtCalendarDate.
        if (!feed.getFeedDetails().getEvent().getEvent_start_date().equalsIgnoreCase("")) {
            String eventDate = formatDate(feed.getFeedDetails().getEvent().getEvent_start_date());
            String[] strings = eventDate.split(" ");
            txtCalendar.setText(strings[0]);
            txtCalendarDate.setText(strings[1]);
        } else {
            txtCalendarDate.setText(App.getContext().getResources().getString(R.string.na));
            txtCalendar.setText("");
        }

        //1 - yes    2-no     3-maybe
        int userReply = feed.getFeedDetails().getEventUserResponse();

        switch (userReply) {
            case 1:
                btnEventReplyYes.setBackgroundResource(R.drawable.ic_checked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_no_unchecked);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe_unchecked);

                // For a job answered yes, the event's stored user files become filePathList and
                // are listed. The submit item is shown after 600 ms on the main looper,
                // null-checked, because the options menu may not have been created yet at this
                // point in onCreate.
                if (feedType.equals("job")) {
                    tvUploadFiles.setVisibility(View.VISIBLE);
                    filePathList = feed.getFeedDetails().getEvent().getUserUploadedFiles();
                    setUserFileUploadedAdapter();
                    feed.getFeedDetails().getEvent().setEventResponse(1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Handler mainHandler = new Handler(Looper.getMainLooper());

                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (menuItemView != null) {
                                        menuItemView.setVisible(true);
                                    }
                                }
                            };
                            mainHandler.post(myRunnable);
                        }
                    }, 600);
                }
                break;
            // No and maybe only restore the icons and code; any other stored value, such as 0,
            // leaves all three unchecked and the event's response unchanged.
            case 2:
                btnEventReplyYes.setBackgroundResource(R.drawable.ic_yes_unchecked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_error);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe_unchecked);

                feed.getFeedDetails().getEvent().setEventResponse(2);
                break;
            case 3:
                btnEventReplyYes.setBackgroundResource(R.drawable.ic_yes_unchecked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_no_unchecked);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe);

                feed.getFeedDetails().getEvent().setEventResponse(3);
                break;
            default:
                btnEventReplyYes.setBackgroundResource(R.drawable.ic_yes_unchecked);
                btnEventReplyNo.setBackgroundResource(R.drawable.ic_no_unchecked);
                btnEventReplyMaybe.setBackgroundResource(R.drawable.ic_maybe_unchecked);
                break;
        }

        // Only events fill the pager with photos; other types get an empty list because their
        // attachments are shown in the file list instead.
        if (feedType.equals("event")) {
            customPagerAdapter = new CustomPagerAdapter(this, feed.getFeedDetails().getPhotos(), feedType);
            eventViewPager.setAdapter(customPagerAdapter);
        } else {
            customPagerAdapter= new CustomPagerAdapter(this, new ArrayList<FeedListResponse.PhotosUploaded>(), feedType);
            eventViewPager.setAdapter(customPagerAdapter);
        }

        // Long-press copies the trimmed location text to the clipboard and toasts; returning false
        // leaves the long click unconsumed.
        txtEventLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("EventLocation", txtEventLocation.getText().toString().trim());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(EventDetailActivity.this, App.getContext().getResources().getString(R.string.address_copied_to_clipboard), Toast.LENGTH_LONG).show();
                return false;
            }
        });

        // For assignments, the user's entry in repliedBy is found by comparing its userId with
        // SP.USER_ID() as a string; its files are copied into filePathList and the loop stops at
        // the first match, then the list is shown and submit is hidden if time is over.
        if (feed.getFeedDetails().getFeed_type().equals("assignment")) {
            List<Voter> repliedBy = feed.getFeedDetails().getRepliedBy();

            for (Voter voter : repliedBy) {
                if (voter.getUserId().equals(SP.USER_ID() + "")) {
                    List<FilesList> files = voter.getFiles();
                    for (FilesList filesList : files) {
                        if (filePathList==null) {
                            filePathList = new ArrayList<>();
                        }
                        filePathList.add(new FilesList(filesList.getFileName(), filesList.getFileExtension(), filesList.getFileUrl()));
                    }
                    break;
                }
            }
            setUserFileUploadedAdapter();

            if (isAssignmentTimeOver){
                btnSubmitEntry.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gallery chooser that allows several images; the result comes back under
     * SELECT_IMAGE_FROM_GALLERY and is handled by handleImageSelection.
     */
    private void selectImagesFromLocal() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)), RequestCodes.SELECT_IMAGE_FROM_GALLERY);
    }

    /**
     * Dialog opened from the upload control, offering gallery, camera and documents, with the
     * video option hidden; each choice dismisses the dialog and starts the matching activity.
     */
    private void showFilesUploadDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);
        TextView galleryText = (TextView) dialog.findViewById(R.id.txtSelectFromGallery);
        TextView takePhotoText = (TextView) dialog.findViewById(R.id.txtTakePhoto);
        TextView uploadFilesText = (TextView) dialog.findViewById(R.id.txtUploadFiles);
        TextView uploadVideosText = (TextView) dialog.findViewById(R.id.txtUploadVideos);

        takePhotoText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_take_photo, 0, 0, 0);
        galleryText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);
        uploadFilesText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_files, 0, 0, 0);

        takePhotoText.setVisibility(View.VISIBLE);
        galleryText.setVisibility(View.VISIBLE);
        uploadVideosText.setVisibility(View.GONE);

        galleryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImagesFromLocal();
                dialog.dismiss();
            }
        });
        takePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
                dialog.dismiss();
            }
        });
        uploadFilesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most 10 files in total, counting the ones already uploaded. The picker is
                // capped at the remaining count, so with 3 already added it allows 7 more.
                if (filePathList.size() < 10) {
                    FilePickerBuilder.getInstance()
                            .setMaxCount(10-filePathList.size())
                            .setActivityTheme(R.style.LibAppTheme)
                            .sortDocumentsBy(SortingTypes.name)
                            .enableDocSupport(true)
                            .pickFile(activity);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Alert!");
                    builder.setMessage(App.getContext().getResources().getString(R.string.you_have_already_added_ten_files));
                    builder.show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Wires the upload control, the submission-details link and the submit button; called once
     * from onCreate after initViews.
     */
    private void initActions() {
        tvUploadFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilesUploadDialog();
            }
        });

        tvSubmissionDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEventSubmissionsTabHost();
            }
        });

        btnSubmitEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only user types 5 and 6 may submit; any other type gets the
                // assignment_submission_alert toast.
                if (SP.USER_TYPE_ID() == 5 || SP.USER_TYPE_ID() == 6) {

                    // End date and end time joined by a space are parsed with "EEE, dd MMM, yyyy
                    // hh:mm:ss a" in the default locale; if now is after that instant submission
                    // stops. A parse failure is only printed, and the flow continues as if the
                    // deadline had not passed.
                    String endDate = feed.getFeedDetails().getEvent().getEvent_end_date() + " " + feed.getFeedDetails().getEvent().getEvent_end_time();
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM, yyyy hh:mm:ss a");
                    Date d = null;
                    try {
                        d = sdf.parse(endDate);

                        if (new Date().after(d)) {
                            Toast.makeText(EventDetailActivity.this, "Submission Date is over", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Mode 1 opens the answer editor with the previous answer, and its result
                    // triggers submitTapped; any other mode opens the single-file attachment
                    // dialog.
                    if (feed.getFeedDetails().getAssignmentMode()==1){
                        Intent intent = new Intent(EventDetailActivity.this, EnterAnswerActivity.class);

                        intent.putExtra("submittedAnswer", submittedAnswer);
                        startActivityForResult(intent, EnterAnswerActivityResult);
                    } else {
                        showMediaUploadDialog();
                    }
                } else {
                    Toast.makeText(EventDetailActivity.this, App.getContext().getResources().getString(R.string.assignment_submission_alert), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Single-file variant of the upload dialog used for assignment entries: the gallery opens the
     * library photo picker and documents open the doc picker, each capped at one file, with
     * results arriving under REQUEST_CODE_PHOTO and REQUEST_CODE_DOC.
     */
    private void showMediaUploadDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);
        TextView galleryText = (TextView) dialog.findViewById(R.id.txtSelectFromGallery);
        TextView takePhotoText = (TextView) dialog.findViewById(R.id.txtTakePhoto);
        TextView uploadFilesText = (TextView) dialog.findViewById(R.id.txtUploadFiles);
        TextView uploadVideosText = (TextView) dialog.findViewById(R.id.txtUploadVideos);

        takePhotoText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_take_photo, 0, 0, 0);
        galleryText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);
        uploadFilesText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_files, 0, 0, 0);
        uploadVideosText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_video, 0, 0, 0);

        takePhotoText.setVisibility(View.VISIBLE);
        galleryText.setVisibility(View.VISIBLE);
        uploadVideosText.setVisibility(View.GONE);

        galleryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> already_added = new ArrayList<>();

                for (FilesList filesList : filePathList) {
                    if (filesList.getFileExtension().equals("jpg") || filesList.getFileExtension().equals("jpeg") || filesList.getFileExtension().equals("png")) {
                        if (new File(filesList.getFileUrl()).exists()) {
                            already_added.add(filesList.getFileUrl());
                        }
                    }
                }
                FilePickerBuilder.getInstance()
                        .setActivityTheme(R.style.LibAppTheme)
                        .enableImagePicker(true)
                        .enableDocSupport(false)
                        .enableCameraSupport(false)
                        .setMaxCount(1)
                        .pickPhoto(EventDetailActivity.this);
                dialog.dismiss();
            }
        });

        takePhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
                dialog.dismiss();
            }
        });

        uploadFilesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> already_added = new ArrayList<>();

                for (FilesList filesList : filePathList) {
                    if (filesList.getFileExtension().equals("jpg") || filesList.getFileExtension().equals("jpeg") || filesList.getFileExtension().equals("png")) {

                    } else {
                        if (new File(filesList.getFileUrl()).exists()) {
                            already_added.add(filesList.getFileUrl());
                        }
                    }
                }

                FilePickerBuilder.getInstance()
                        .setActivityTheme(R.style.LibAppTheme)
                        .sortDocumentsBy(SortingTypes.name)
                        .enableDocSupport(true)
                        .setMaxCount(1)
                        .pickFile(EventDetailActivity.this);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Inserts an empty image row into MediaStore first so the camera writes the full-size photo to
     * that URI; the result comes back under request code 100.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");
        outputFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, 100);
    }

    /**
     * Resolves the camera URI to a file path, compresses it, stores the result as the pending file
     * (name, extension after the last dot, compressed URL) and opens the cropper on it.
     */
    private void onCaptureImageResult() {
        String imagePath = AppUtils.getRealPathFromURI(outputFileUri, this);
        File capturedFile = new File(new ImageCompressor(this).compressImage(imagePath));

        if (filePathList==null) {
            filePathList = new ArrayList<>();
        }

        String path = capturedFile.getAbsolutePath();
        File imgFile = new File(path);

        currentSelectedFile = new FilesList(imgFile.getName(),path.substring(path.lastIndexOf(".") + 1),new ImageCompressor(this).compressImage(path));

        openCropper(path);
    }

    private void openCropper(String path) {

        // FileProvider.getUriForFile needs an authority that matches a provider declared in the
        // manifest, otherwise it throws.
        Uri source = FileProvider.getUriForFile(this,"com.olivia.peltavio.fileprovider",new File(path));

        // The cropper's result arrives in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE,
        // where the pending file is uploaded.
        CropImage
                .activity(source)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);

    }

    /**
     * The submissions screen receives the item through its own static field, the same way this
     * activity does.
     */
    private void openEventSubmissionsTabHost() {
        EventSubmissionsTabHost.feed = feed;
        startActivity(new Intent(this, EventSubmissionsTabHost.class));
    }

    private void initViews() {

        eventViewPager = (ViewPager) findViewById(R.id.eventViewPager);

        txtEventName = (TextView) findViewById(R.id.txtEventName);
        txtEventLocation = (TextView) findViewById(R.id.txtEventLocation);
        txtCalendar = (TextView) findViewById(R.id.txtCalendar);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        txtEventDescription = (TextView) findViewById(R.id.txtEventDescription);
        listviewFilesUploaded = (NonScrollListView) findViewById(R.id.listviewFilesUploaded);
        listviewUsersFilesUploaded = (NonScrollListView) findViewById(R.id.listviewUsersFilesUploaded);
        llFilesLayout = (LinearLayout) findViewById(R.id.llFilesLayout);
        llUsersFilesLayout = (LinearLayout) findViewById(R.id.llUsersFilesLayout);
        llResponseButtons = (LinearLayout) findViewById(R.id.llResponseButtons);
        llAttending = (LinearLayout) findViewById(R.id.llAttending);
        btnEventReplyYes = (ImageView) findViewById(R.id.btnEventReplyYes);
        btnEventReplyNo = (ImageView) findViewById(R.id.btnEventReplyNo);
        btnEventReplyMaybe = (ImageView) findViewById(R.id.btnEventReplyMaybe);
        tvUploadFiles = (MaterialBadgeTextView) findViewById(R.id.tvUploadFiles);
        rlSubmissionCountContainer = (RelativeLayout) findViewById(R.id.rlSubmissionCountContainer);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        txtCalendarDate = (TextView) findViewById(R.id.txtCalendarDate);
        viewAttendingSeparator = findViewById(R.id.viewAttendingSeparator);
        txtAttending = (TextView) findViewById(R.id.txtAttending);
        tvSubmissionDetails = (TextView) findViewById(R.id.tvSubmissionDetails);
        tvSubmissionCount = (TextView) findViewById(R.id.tvSubmissionCount);
        llResponseButtonsContainer = (LinearLayout) findViewById(R.id.llResponseButtonsContainer);
        btnSubmitEntry = (Button) findViewById(R.id.btnSubmitEntry);
        submitButtonBottomLine = findViewById(R.id.submitButtonBottomLine);
    }

    /**
     * Parses with an English "EEEE, dd MMMM, yyyy" pattern and prints "MMMM d" in the device
     * locale, giving the month name, a space, and the day without a leading zero; onCreate splits
     * on that space.
     */
    private String formatDate(String dateString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("EEEE, dd MMMM, yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = inputFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM d", Locale.getDefault());
        return outputFormat.format(date);
    }

    /**
     * Checks the network, shows the sending indicator, and for non-assignment items drops all
     * files unless the response is 1, so a job answered maybe (3) is sent without files; then the
     * request is built and posted.
     */
    private void submitTapped() {
        if (AppUtils.isNetworkAvailable(EventDetailActivity.this)) {
            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.sending_reply), EventDetailActivity.this, false);

            if (!feedType.equalsIgnoreCase("assignment") && feed.getFeedDetails().getEvent().getEventResponse() != 1) {
                filePathList = new ArrayList<>();
            }

            buildRequest();
            Gson gson = new Gson();

            replyToEvent(gson.toJson(eventRequest));
        } else {
            AppUtils.showInternetError(EventDetailActivity.this);
        }
    }

    /**
     * Submit sends the reply; info opens the submissions tabs for assignments and the responders
     * dialog for other types; home returns the feed id exactly as back does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.submit_button:
                submitTapped();

                return true;

            case R.id.info:
                if (feedType.equalsIgnoreCase("assignment")) {
                    openEventSubmissionsTabHost();
                } else {
                    showResponsesDialog();
                }
                return true;

            case android.R.id.home:
                Intent intent = new Intent();
                intent.putExtra("singleFeedId", feedId);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Lists the item's repliedBy voters in a vertical RecyclerView inside an OK-only dialog.
     */
    private void showResponsesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(App.getContext().getResources().getString(R.string.responded_by));
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.voter_details_dialog_screen, null);
        builder.setView(dialogLayout);
        final VoterAdapter voterAdapter = new VoterAdapter(this, feed.getFeedDetails().getRepliedBy(), false);
        RecyclerView membersList = (RecyclerView) dialogLayout.findViewById(R.id.rvMembers);
        membersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        membersList.setItemAnimator(null);
        membersList.setAdapter(voterAdapter);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Item and event ids are parsed with Long.parseLong, which throws on non-numeric strings.
     * Assignments always send response 1; other types send the event's stored code. An empty file
     * list is sent as null, and a null list leaves the file field unset.
     */
    private void buildRequest() {
        eventRequest = new EventRequest();
        eventRequest.setFeedId(Long.parseLong(feed.getFeedDetails().getId()));
        eventRequest.setEventId(Long.parseLong(feed.getFeedDetails().getEvent().getId()));
        eventRequest.setFeedType(feedType);
        eventRequest.setUserId(SP.USER_ID());
        eventRequest.setSchoolId(SP.SCHOOL_ID());
        if (feedType.equalsIgnoreCase("assignment")) {
            eventRequest.setEventResponse(1);
        } else {
            eventRequest.setEventResponse(feed.getFeedDetails().getEvent().getEventResponse());
        }
        eventRequest.setComment(submittedAnswer);
        eventRequest.setAssignmentMode(feed.getFeedDetails().getAssignmentMode());
        if (filePathList != null) {
            if (filePathList.size() == 0) {
                eventRequest.setFile(null);
            } else {
                eventRequest.setFile(filePathList);
            }
        }
    }

    /**
     * Success needs an HTTP success, a body, and isOk true; the result with the feed id is set at
     * once, and the activity finishes when the alert is dismissed. Otherwise a non-empty server
     * message is shown, or the generic failure text, which is also used on network failure.
     */
    private void replyToEvent(String requestString) {
        PeltavioRestClient.getInstance().getApiService().replyToEvent(requestString).enqueue(new Callback<FeedDefaultResponse>() {
            @Override
            public void onResponse(Call<FeedDefaultResponse> call, Response<FeedDefaultResponse> response) {
                AppUtils.showLoadingIndicatorDialog(false, "", EventDetailActivity.this, true);
                if (response.isSuccessful() && response.body()!=null && response.body().isOk()) {
                    AppUtils.showAlert(null, App.getContext().getResources().getString(R.string.event_reply_success), EventDetailActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    // Marks the shared item as replied so the launching screen sees the change
                    // through the same static object.
                    EventDetailActivity.feed.getFeedDetails().setEvent_replied(true);
                    Intent intent = new Intent();
                    intent.putExtra("singleFeedId", feedId);
                    setResult(Activity.RESULT_OK, intent);
                } else if (response.body()!=null && AppUtils.stringNotEmpty(response.body().getMessage())){
                    AppUtils.showAlert(null, response.body().getMessage(), EventDetailActivity.this, null);
                }else {
                    AppUtils.showAlert(null, App.getContext().getResources().getString(R.string.event_reply_failure), EventDetailActivity.this, null);
                }
            }

            @Override
            public void onFailure(Call<FeedDefaultResponse> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, "", EventDetailActivity.this, true);
                AppUtils.showAlert(null, App.getContext().getResources().getString(R.string.event_reply_failure), EventDetailActivity.this, null);
            }
        });
    }

    /**
     * Submit starts hidden and is revealed by the reply buttons and the file list. Info is shown
     * only when the stored userTypeId is "3" or the stored userId equals the item author's id, and
     * at least one reply exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.submit_button, menu);

        menuItemView = menu.findItem(R.id.submit_button);
        menuItemView.setVisible(false);

        menuInfo = menu.findItem(R.id.info);

        if (AppUtils.sharedpreferences.getString("userTypeId", "").equals("3") || AppUtils.sharedpreferences.getString("userId", "").equals(feed.getUserDetails().getId())) {
            if (feed != null && feed.getFeedDetails().getRepliedBy().size()>0) {
                menuInfo.setVisible(true);
            }
        }
        return true;
    }

    /**
     * Matches on the exact stored URL string; entries that have been uploaded hold the server's
     * URL instead of the picked local path.
     */
    private boolean fileListContains(String filePath){

        if(filePathList != null) {
            for (FilesList list : filePathList) {
                if (list.getFileUrl().equals(filePath)) {
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }
    }

    /**
     * Sends the file as the multipart part "file" with the school id. A JSON body with isOk true
     * supplies the new URL in responseObject, which replaces the local path before the entry is
     * appended and the list rebuilt; otherwise the server's message or a generic error is shown.
     */
    private void uploadFileToServer(FilesList filesList){

        AppUtils.showLoadingIndicatorDialog(true,"Uploading...",this,true);
        MultipartBody.Part file = AppUtils.prepareFilePart("file", filesList.getFileUrl());

        PeltavioRestClient.getInstance().getApiService().singleFileUploadS3(SP.SCHOOL_ID(),file).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.body() == null) {
                    AppUtils.showLoadingIndicatorDialog(false, "Error while uploading file",EventDetailActivity.this,false);
                    return;
                }

                if (response.body().get("isOk").getAsBoolean()){
                    AppUtils.showLoadingIndicatorDialog(false, "Success!",EventDetailActivity.this,true);

                    String url = response.body().get("responseObject").getAsString();

                    filesList.setFileUrl(url);
                    filePathList.add(filesList);
                    setUserFileUploadedAdapter();
                }else{
                    if (AppUtils.stringNotEmpty(response.body().get("message").getAsString())){
                        AppUtils.showLoadingIndicatorDialog(false, response.body().get("message").getAsString(),EventDetailActivity.this,false);
                    } else {
                        AppUtils.showLoadingIndicatorDialog(false, "Error while uploading file",EventDetailActivity.this,false);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, "Error while uploading file",EventDetailActivity.this,false);
            }
        });
    }

    /**
     * A single pick, where the clip data is missing or has at most one item, adds the compressed
     * image to AppUtils.imagesAndCaptions. A multi-pick checks each clip item and stops at the
     * first non-image with a toast. Only when the single data URI resolved to a path is that image
     * made pending and cropped; nothing runs below JELLY_BEAN.
     */
    private void handleImageSelection(Intent imageReturnedIntent) {
        Uri selectedImage = imageReturnedIntent.getData();
        String imagePath = null;
        if (selectedImage != null) {
            imagePath = Filepath.getPath(activity, selectedImage);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Log.d("clip data", "" + imageReturnedIntent.getClipData());

            if (imagePath != null && (imageReturnedIntent.getClipData() == null || imageReturnedIntent.getClipData().getItemCount() <= 1)) {
                FeedListResponse.PhotosUploaded photo = new FeedListResponse.PhotosUploaded("", new ImageCompressor(activity).compressImage(imagePath));

                AppUtils.imagesAndCaptions.add(photo);
            } else {

                String path = null;
                ImageCompressor imageCompressor = new ImageCompressor(activity);
                for (int i = 0; i < imageReturnedIntent.getClipData().getItemCount(); i++) {
                    ClipData.Item item = imageReturnedIntent.getClipData().getItemAt(i);
                    path = FetchPath.getPath(activity, item.getUri());
                    if (AppUtils.stringNotEmpty(path) && checkForImage(path)) {
                        FeedListResponse.PhotosUploaded photo = new FeedListResponse.PhotosUploaded("", imageCompressor.compressImage(path));
                        AppUtils.imagesAndCaptions.add(photo);
                    } else {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.only_multiple_images_Allowed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }

            if (imagePath == null) {
                return;
            }
            currentSelectedFile = new FilesList(new File(imagePath).getName(), imagePath.substring(imagePath.lastIndexOf(".") + 1), new ImageCompressor(this).compressImage(imagePath));

            openCropper(imagePath);

        }
    }

    /**
     * Takes the lower-cased text after the file name's last dot and checks it against six image
     * types: "Scan.PNG" gives "png" and passes, while a name without a dot compares the whole
     * name, so "photo" fails.
     */
    private boolean checkForImage(String path) {
        String[] fileTypes = new String[]{"jpg", "jpeg", "png", "gif", "webp", "bmp"};

        File file = new File(path);
        String fileName = file.getName();

        String extn = fileName.toLowerCase().substring(fileName.lastIndexOf(".") + 1, fileName.length());

        return Arrays.asList(fileTypes).contains(extn);
    }

    /**
     * Dispatches each returned activity by request code; the branches are tested in order and only
     * the first match runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestCodes.SELECT_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
            attachmentTypeSelected = "photo";
            handleImageSelection(data);
        } else if (requestCode == EnterAnswerActivityResult) {

            if (data != null) {
                submittedAnswer = data.getStringExtra("submittedAnswer");

                if (submittedAnswer != null && !submittedAnswer.equals("") && resultCode == Activity.RESULT_OK) {
                    submitTapped();
                }
            }
        } else if (requestCode == 100) {
            // A cancelled camera leaves the inserted entry empty: remove it instead of cropping it.
            if (resultCode == RESULT_OK) {
                onCaptureImageResult();
            } else if (outputFileUri != null) {
                getContentResolver().delete(outputFileUri, null, null);
            }
        }else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A successful crop replaces the pending file's URL with the cropped file's path and
            // uploads it; a cancelled crop does nothing and leaves the pending file in place.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                if (resultUri!=null) {
                    String resultPath = resultUri.getPath();
                    if (AppUtils.stringNotEmpty(resultPath)) {
                        currentSelectedFile.setFileUrl(resultPath);
                        uploadFileToServer(currentSelectedFile);
                    }
                }
            }
        } else if (requestCode == FilePickerConst.REQUEST_CODE_PHOTO && resultCode == RESULT_OK && data != null) {
                // Each picked photo not already in the list becomes the pending file and opens the
                // cropper; with the dialog's max count of 1, one photo normally arrives.
                if (filePathList==null) {
                    filePathList = new ArrayList<>();
                }
                ImageCompressor imageCompressor = new ImageCompressor(this);
                for (String file : data.getStringArrayListExtra("SELECTED_PHOTOS")) {

                    if (!fileListContains(file)) {
                        currentSelectedFile = new FilesList(new File(file).getName(), file.substring(file.lastIndexOf(".") + 1), imageCompressor.compressImage(file));
                        openCropper(file);
                    }
                }

        } else if (requestCode == FilePickerConst.REQUEST_CODE_DOC && resultCode == RESULT_OK && data != null) {
            // Documents are not cropped: each picked path not already in the list is uploaded
            // directly, up to the limit the picker allowed (10 minus the existing count from the
            // upload dialog).
            if (filePathList==null) {
                filePathList = new ArrayList<>();
            }
            for (String file : data.getStringArrayListExtra("SELECTED_DOCS")) {
                if (!fileListContains(file)) {
                    FilesList filesList = new FilesList(new File(file).getName(), file.substring(file.lastIndexOf(".") + 1), file);
                    uploadFileToServer(filesList);
                }
            }
        }
    }

    /**
     * Rebuilds the user-files adapter over filePathList on every call, shows submit and the list,
     * and scrolls to the list after 500 ms so it has been laid out. A null or empty list only
     * hides submit.
     */
    private void setUserFileUploadedAdapter(){
        if (filePathList!=null && filePathList.size()>0){

            if (menuItemView!=null) {
                menuItemView.setVisible(true);
            }

            llUsersFilesLayout.setVisibility(View.VISIBLE);

            filesDisplayAdapter = new FilesDisplayAdapter(EventDetailActivity.this,filePathList,!isAssignmentTimeOver,true,new FilesDisplayAdapter.FileClickListener() {
                @Override
                public void onDeleteFileClicked(int pos) {

                    // When the last remaining entry is deleted, status records whether its URL is
                    // an existing local file: a local file hides submit, while a server URL, which
                    // File.exists reports false for, keeps submit visible after the list empties.
                    boolean status = true;

                    if (filePathList.size()==1) {
                        try {
                            File fileToDelete = new File(filePathList.get(0).getFileUrl());
                            status = fileToDelete.exists();
                        } catch (Exception e) {
                            status = true;
                        }
                    }

                    filePathList.remove(pos);
                    filesDisplayAdapter.notifyDataSetChanged();

                    if (filePathList.size()==0) {
                        if (status) {
                            llUsersFilesLayout.setVisibility(View.GONE);
                            menuItemView.setVisible(false);
                        }else {
                            llUsersFilesLayout.setVisibility(View.GONE);
                            menuItemView.setVisible(true);
                        }
                    } else {
                        menuItemView.setVisible(true);
                    }
                }
            });
            listviewUsersFilesUploaded.setAdapter(filesDisplayAdapter);

            scrollView.postDelayed(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(0, llUsersFilesLayout.getBottom());
                }
            }, 500);
        } else {
            if (menuItemView!=null) {
                menuItemView.setVisible(false);
            }
        }
    }

    /**
     * Removes the entry at pos from filePathList, refreshes the most recently set adapter, and
     * hides the list once it is empty; submit visibility is left unchanged.
     */
    @Override
    public void onDeleteFileClicked(int pos) {
        filePathList.remove(pos);
        filesDisplayAdapter.notifyDataSetChanged();

        if (filePathList.size()==0) {
            llUsersFilesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The input is parsed with "h:mm:ss a", so it must already carry an AM/PM marker. For example
     * "2:05:00 PM" becomes "02:05 PM"; any parse failure returns an empty string.
     */
    private String formatTimeFrom24HourTo12Hour(String timeInput) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm:ss a");
        Date date;
        String output = "";
        try {
            date = outputFormat.parse(timeInput);
            outputFormat = new SimpleDateFormat("hh:mm a");
            output = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed, which sets the result and finishes, before the
        // key event is passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the default back handling so every back exit returns RESULT_OK with the feed id,
     * letting the caller refresh that item.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("singleFeedId", feedId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Uploads each local file in a request as a raw Cloudinary resource off the main thread, then
     * posts the request with replyToEvent from onPostExecute on the main thread.
     */
    public class UploadToCloudinary extends AsyncTask<EventRequest,Integer,EventRequest>{


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(EventRequest eventRequest) {
            super.onPostExecute(eventRequest);
            Gson gson = new Gson();

            replyToEvent(gson.toJson(eventRequest));
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected EventRequest doInBackground(EventRequest... eventRequests) {

            EventRequest request = eventRequests[0];

            Cloudinary cloudinary = new Cloudinary(AppUtils.getConfig());

            try{
                // Entries whose URL is not an existing local file, such as already uploaded URLs,
                // are left as they are. Any exception ends the loop, and the request is still
                // returned and sent with the URLs it holds at that point.
                for (int i = 0; i<request.getFile().size();i++){
                    File file = new File(request.getFile().get(i).getFileUrl());
                    if(file.exists()){
                        Map uploadResult = cloudinary.uploader().upload(file, ObjectUtils.asMap("resource_type", "raw"));
                        // The local path is replaced by the upload's secure_url, so the server
                        // receives hosted URLs instead of device paths.
                        request.getFile().get(i).setFileUrl(uploadResult.get("secure_url").toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return request;
        }
    }
}
