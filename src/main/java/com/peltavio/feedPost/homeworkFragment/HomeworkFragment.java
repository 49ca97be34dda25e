/*
 * Builds the screen for writing an assignment post. The post holds a title, a message, start and
 * end date-times, attached photos and files, an optional location and the diaries kept in shared
 * AppUtils lists. Camera, photo picker, document picker and location screen results come back
 * through onActivityResult, which merges them into filePathList. The date and time dialogs build a
 * display string and a sending string for each end of the range. The post menu item checks all of
 * this. A new post is then stored as a pending offline row for OfflineFeedUploader; when editMode
 * and feed were set before the view was created, an edit request goes to the server instead.
 */
package com.peltavio.feedPost.homeworkFragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.customDialog.AutoFitEditText;
import com.peltavio.customDialog.AutoFitEditTextUtil;
import com.peltavio.feedEdit.models.request.EditHomeworkRequest;
import com.peltavio.feedEdit.models.response.EditHomeworkResponse;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.feedPost.OfflineFeedUploader;
import com.peltavio.feedPost.announcementFragment.LocationPickerActivity;
import com.peltavio.feedPost.models.core.FeedPhoto;
import com.peltavio.feedPost.models.core.FeedPoll;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.core.FeedQuiz;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.selectDiaries.SelectDiariesActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FetchPath;
import com.peltavio.utils.Filepath;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.NonScrollListView;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps its working state in fields and also reads and writes static lists on AppUtils. State left
 * there by one instance stays visible to the next until onCreateView resets the image list or
 * onDestroy clears it.
 */
public class HomeworkFragment extends Fragment {

    /**
     * Request codes that onActivityResult uses to tell the camera, photo picker, document picker
     * and location screen results apart. RESULT_PLACE_ERROR is compared with the result code, not
     * the request code.
     */
    private static final int CAMERA_REQUEST = 100;
    private static final int RESULT_IMAGE = 233;
    private static final int RESULT_FILE = 234;
    private static final int RESULT_CITY = 1;
    private static final int RESULT_PLACE_ERROR = 2;
    /**
     * Set in onAttach, which runs before onCreateView, so every dialog, toast and intent built
     * from it here has a host; it is null before attachment.
     */
    private Activity activity;

    private ImageView imgSecondImage, imgUploadImageOrFile, imgUploadAddress, imgLocationUpload, imgThirdImage, imgFirstImage, imgCancelLocation;
    private LinearLayout linearLayoutSingleImage, linearLayoutDoubleImage, linearlayoutLocationAdded, llAssignmentType;
    private EditText editTextHomeworkTitle;
    private AutoFitEditText editTextPostMessage;
    private TextView txtImageCount, txtToDateSelected, txtFromDateSelected, txtFirstDiary, txtSecondDiary, txtThirdDiary, txtFeedPostUsername, txtLocationAdded, tvAssignmentType;
    /**
     * Each end of the range keeps two strings. The AndTime one is shown in the view: formatDate
     * output, the R.string.at text and the time. The ForSending one goes into requests and the
     * date check, for example 5-3-yyyy 3:05 pm, with day and month unpadded.
     */
    private String fromDateAndTime, fromDateForSending, toDateAndTime, toDateForSending;
    /**
     * MediaStore entry created by cameraIntent. onActivityResult reads it back after a capture, or
     * deletes it when the camera returns without a photo.
     */
    private Uri outputFileUri;
    private CircleImageView imgInboxProfilePic;
    private CheckBox checkboxSmsEnabled, checkboxDisabledCommentsEnabled;
    /**
     * Attachments in display order. In edit mode, entries loaded from the feed carry server URLs,
     * while picked or captured entries carry local paths. editFeed and the picker preselection
     * tell the two apart by whether the path exists as a local file.
     */
    private List<FilesList> filePathList = new ArrayList<>();
    private NonScrollListView listviewUsersFilesUploaded;
    private FilesDisplayAdapter filesDisplayAdapter;
    private RelativeLayout rlTopView;
    private LinearLayout llUsersFilesLayout;
    /**
     * Both public fields must be set before the fragment's view is created, because initUI reads
     * editMode and onViewCreated reads feed only once.
     */
    public FeedListResponse.FeedArrayList feed;
    public boolean editMode = false;
    /**
     * Created on first use by showProgress and reused for later requests.
     */
    private Dialog pdProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI must run before any listener is attached, since every view field below is
        // assigned there.
        View rootView = inflater.inflate(R.layout.homework_screen, container, false);
        initUI(rootView);
        // Starts the shared image list empty for this screen; showImages, ImagesListingScreen and
        // the post check all read this same list.
        AppUtils.imagesAndCaptions = new ArrayList<>();

        // Without this, onCreateOptionsMenu is not called and the post button never appears.
        setHasOptionsMenu(true);
        // Fills the diary labels from names already in the shared list; onResume repeats this
        // after the user returns from selecting.
        showDiariesList();

        // All three diary labels open the same selection screen, whichever one shows the names or
        // the summary.
        txtFirstDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectDiaries();
            }
        });
        txtSecondDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectDiaries();
            }
        });
        txtThirdDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectDiaries();
            }
        });

        // The attach button opens the dialog that offers gallery, camera and document pickers.
        imgUploadImageOrFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImagesFromLocal();
            }
        });

        // Both preview rows open the same listing screen over the shared image list.
        linearLayoutSingleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageListingScreen();
            }
        });
        linearLayoutDoubleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageListingScreen();
            }
        });
        llAssignmentType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAssignmentTypes();
            }
        });
        // From and To share datePicker; the string passed decides which pair of date fields the
        // dialogs overwrite.
        txtFromDateSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker("From");
            }
        });

        txtToDateSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker("To");
            }
        });
        imgUploadAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start the location picker
                Intent intent = new Intent(activity, LocationPickerActivity.class);
                // The chosen address returns through onActivityResult under RESULT_CITY.
                startActivityForResult(intent, RESULT_CITY);
            }
        });

        imgCancelLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text matters because editFeed and buildRequestJSON send
                // txtLocationAdded's trimmed text, so an empty string means the post has no
                // location.
                linearlayoutLocationAdded.setVisibility(View.GONE);
                txtLocationAdded.setText("");
                imgUploadAddress.setVisibility(View.VISIBLE);
            }
        });

        // An empty stored URL shows the local placeholder; otherwise Picasso loads the URL and
        // shows the noimage drawable while loading.
        if (!AppUtils.sharedpreferences.getString("userProfilePhoto", "").equalsIgnoreCase("")) {
            Picasso
                    .get()
                    .load(AppUtils.sharedpreferences.getString("userProfilePhoto", ""))
                    .placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage))
                    .into(imgInboxProfilePic);
        } else {
            imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        }

        // Falls back to the not_available text when no name is stored.
        txtFeedPostUsername.setText(AppUtils.sharedpreferences.getString("name", App.getContext().getResources().getString(R.string.not_available)));
        txtFeedPostUsername.setFocusable(true);

        return rootView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // feed is only set for editing, so a new post skips all of this and keeps the empty
        // sending strings from initUI.
        if (feed != null) {
            FeedListResponse.EventPosting event = feed.getFeedDetails().getEvent();

            editTextHomeworkTitle.setText(event.getEvent_title());
            editTextPostMessage.setText(event.getEvent_content());

            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                // the times go out as "h:mm am/pm", the form the post check and the server read
                SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
                // Date and time are joined with a space and must together match dd-MMM-yyyy
                // HH:mm:ss, a 24-hour time with seconds. The English locale makes the month
                // abbreviations parse the same on every device.
                Date start = simpleDateFormat.parse(event.getFormattedStartDate() + " " + event.getFormattedStartTime());
                Date end = simpleDateFormat.parse(event.getFormattedEndDate() + " " + event.getFormattedEndTime());

                Calendar c = Calendar.getInstance();
                c.setTime(start);

                // Rebuilds the same strings datePicker and timePicker would produce, so an
                // unchanged edit is sent in the same form. Calendar.MONTH is zero-based, hence the
                // plus one. For example, day 5 of March at 15:05 becomes 5-3-yyyy 3:05 pm.
                fromDateAndTime = formatDate(c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1));
                fromDateForSending = c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
                fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " +
                        timeFormat.format(start).toLowerCase();
                fromDateForSending = fromDateForSending + " " + timeFormat.format(start).toLowerCase();
                txtFromDateSelected.setText(fromDateAndTime);

                c.setTime(end);

                toDateAndTime = formatDate(c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1));
                toDateForSending = c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
                toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " +
                        timeFormat.format(end).toLowerCase();
                toDateForSending = toDateForSending + " " + timeFormat.format(end).toLowerCase();

                txtToDateSelected.setText(toDateAndTime);
            } catch (Exception ex) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }

            // Replaces the list with the feed's uploaded photos, keeping the server URL as
            // fileUrl; editFeed later sends these entries back as they are because no local file
            // exists at those URLs.
            filePathList = new ArrayList<>();
            for (FeedListResponse.PhotosUploaded photo : feed.getFeedDetails().getPhotos()) {
                filePathList.add(new FilesList(photo.getFileName(), photo.getFileExtension(), photo.getPhotoUrl()));
            }
            setUserFileUploadedAdapter();

            // The location row is shown only for a non-empty stored location; otherwise it stays
            // hidden as initUI left it.
            if (AppUtils.stringNotEmpty(feed.getFeedDetails().getEvent().getLocation())) {
                linearlayoutLocationAdded.setVisibility(View.VISIBLE);
                txtLocationAdded.setText(feed.getFeedDetails().getEvent().getLocation());
            }
        }
    }

    /**
     * The chosen item's title becomes the label. For a new post, buildRequestJSON sends 0 when the
     * label is file upload in any letter case, and 1 otherwise.
     */
    private void showAssignmentTypes() {
        PopupMenu popup = new PopupMenu(getActivity(), llAssignmentType);
        popup.getMenuInflater().inflate(R.menu.popup_assignment_type, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                tvAssignmentType.setText(item.getTitle());
                return true;
            }
        });
        popup.show();
    }

    /**
     * Runs inside onCreateView, after onAttach, so activity is already set when passed to
     * AutoFitEditTextUtil.
     */
    private void initUI(View view) {

        editTextPostMessage = (AutoFitEditText) view.findViewById(R.id.editTextHomeworkMessage);
        editTextPostMessage.setEnabled(true);
        editTextPostMessage.setFocusableInTouchMode(true);
        editTextPostMessage.setFocusable(true);
        editTextPostMessage.setEnableSizeCache(false);
        editTextPostMessage.setMaxHeight(330);
        editTextPostMessage.setMinTextSize(40);
        editTextPostMessage.setLines(5);
        editTextPostMessage.setSingleLine(false);
        AutoFitEditTextUtil.setNormalization(activity, view, editTextPostMessage);

        editTextHomeworkTitle = (EditText) view.findViewById(R.id.editTextHomeworkTitle);
        linearLayoutSingleImage = (LinearLayout) view.findViewById(R.id.linearLayoutSingleImage);
        linearLayoutDoubleImage = (LinearLayout) view.findViewById(R.id.linearLayoutDoubleImage);
        LinearLayout linearLayoutUploadSelection = (LinearLayout) view.findViewById(R.id.linearLayoutUploadSelection);
        linearlayoutLocationAdded = (LinearLayout) view.findViewById(R.id.linearlayoutLocationAdded);
        llAssignmentType = (LinearLayout) view.findViewById(R.id.llAssignmentType);


        imgFirstImage = (ImageView) view.findViewById(R.id.imgFirstImage);
        imgSecondImage = (ImageView) view.findViewById(R.id.imgSecondImage);
        imgThirdImage = (ImageView) view.findViewById(R.id.imgThirdImage);
        imgUploadImageOrFile = (ImageView) view.findViewById(R.id.imgUploadImageOrFile);
        imgUploadAddress = (ImageView) view.findViewById(R.id.imgUploadAddress);
        imgCancelLocation = (ImageView) view.findViewById(R.id.imgCancelLocation);


        txtImageCount = (TextView) view.findViewById(R.id.txtImageCount);
        txtFromDateSelected = (TextView) view.findViewById(R.id.txtFromDateSelected);
        txtToDateSelected = (TextView) view.findViewById(R.id.txtToDateSelected);
        imgInboxProfilePic = (CircleImageView) view.findViewById(R.id.imgInboxProfilePic);
        txtLocationAdded = (TextView) view.findViewById(R.id.txtLocationAdded);
        tvAssignmentType = (TextView) view.findViewById(R.id.tvAssignmentType);


        txtFromDateSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_circular_clock,0,0,0);
        txtToDateSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_circular_clock,0,0,0);

        imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        checkboxSmsEnabled = (CheckBox) view.findViewById(R.id.checkboxSmsEnabled);
        checkboxDisabledCommentsEnabled = (CheckBox) view.findViewById(R.id.checkboxDisabledCommentsEnabled);
        txtFirstDiary = (TextView) view.findViewById(R.id.txtFirstDiary);
        txtSecondDiary = (TextView) view.findViewById(R.id.txtSecondDiary);
        txtThirdDiary = (TextView) view.findViewById(R.id.txtThirdDiary);
        txtFeedPostUsername = (TextView) view.findViewById(R.id.txtFeedPostUsername);
        llUsersFilesLayout = (LinearLayout) view.findViewById(R.id.llUsersFilesLayout);
        listviewUsersFilesUploaded = (NonScrollListView) view.findViewById(R.id.listviewUsersFilesUploaded);

        // Previews start hidden; showImages reveals rows once the shared list has entries.
        linearLayoutSingleImage.setVisibility(View.GONE);
        linearLayoutDoubleImage.setVisibility(View.GONE);
        linearlayoutLocationAdded.setVisibility(View.GONE);

        imgCancelLocation.setImageResource(R.drawable.cancel_files);
        imgUploadImageOrFile.setImageResource(R.drawable.ic_attached_file);
        imgUploadAddress.setImageResource(R.drawable.ic_add_location);
        imgLocationUpload = (ImageView) view.findViewById(R.id.imgLocationUpload);
        imgLocationUpload.setImageResource(R.drawable.ic_add_location);

        // Reads editMode at view creation, so setting it later does not hide the top view.
        if (editMode) {
            rlTopView = (RelativeLayout) view.findViewById(R.id.rlTopView);
            rlTopView.setVisibility(View.GONE);
        }
        // Empty sending strings are what the post check treats as no date chosen, and they produce
        // the start-time or end-time toast.
        fromDateForSending = "";
        toDateForSending = "";

        // The SMS box is disabled in both branches, so the user can never toggle it. The stored
        // flag decides whether it shows checked at full opacity or unchecked at 0.6, and
        // buildRequestJSON sends that checked state.
        if (AppUtils.sharedpreferences.getBoolean("hasSmsHomework", false)) {
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(true);
            checkboxSmsEnabled.setAlpha(1);
        } else {
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(false);
            checkboxSmsEnabled.setAlpha((float) 0.6);
        }
    }

    /**
     * Builds a new adapter over the same list object on each call, so the delete callback edits
     * filePathList itself. With an empty list nothing changes here; the section is hidden only by
     * the callback when its last entry is removed.
     */
    private void setUserFileUploadedAdapter() {
        if (filePathList != null && filePathList.size() > 0) {
            llUsersFilesLayout.setVisibility(View.VISIBLE);
            filesDisplayAdapter = new FilesDisplayAdapter(getActivity(), filePathList, true, true, new FilesDisplayAdapter.FileClickListener() {
                @Override
                public void onDeleteFileClicked(int position) {
                    // position is the index into filePathList as shown by the adapter, which
                    // displays the list in order.
                    filePathList.remove(position);
                    filesDisplayAdapter.notifyDataSetChanged();
                    if (filePathList.size() == 0) {
                        llUsersFilesLayout.setVisibility(View.GONE);
                    }
                }
            });
            listviewUsersFilesUploaded.setAdapter(filesDisplayAdapter);
        }
    }

    /**
     * Exact string match on fileUrl. It lets re-picked paths be skipped, and a null list counts as
     * containing nothing.
     */
    private boolean fileListContains(String path) {
        if (filePathList != null) {
            for (FilesList files : filePathList) {
                if (files.getFileUrl().equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The camera, document and photo branches need RESULT_OK. The location branch handles its own
     * result codes. The last branch cleans up a camera request that did not return RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_REQUEST) {
            try {
                onCaptureImageResult();
            } catch (Exception ex) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == RESULT_FILE) {
            try {
                if (filePathList == null) {
                    filePathList = new ArrayList<>();
                }
                // Paths already in the list are skipped, so current files handed to the picker as
                // preselected cannot be added twice. Entries are only added here; removal goes
                // through the adapter's delete button.
                for (String path : data.getStringArrayListExtra("SELECTED_DOCS")) {
                    if (!fileListContains(path)) {
                        File file = new File(path);
                        // The extension is the text after the last dot: /x/notes.pdf gives pdf. A
                        // path with no dot gives lastIndexOf -1, so substring(0) returns the whole
                        // path.
                        filePathList.add(new FilesList(file.getName(), path.substring(path.lastIndexOf(".") + 1), path));
                    }
                }
                setUserFileUploadedAdapter();
            } catch (Exception ex) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == RESULT_IMAGE) {
            try {
                // An empty selection leaves the list and its view untouched.
                if (data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {

                    if (filePathList == null) {
                        filePathList = new ArrayList<>();
                    }
                    for (String path : data.getStringArrayListExtra("SELECTED_PHOTOS")) {
                        if (!fileListContains(path)) {
                            File file = new File(path);
                            filePathList.add(new FilesList(file.getName(), path.substring(path.lastIndexOf(".") + 1), path));
                        }
                    }
                    setUserFileUploadedAdapter();
                }
            } catch (Exception ex) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == RESULT_CITY) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    // Get the user's selected place from the Intent.
                    linearlayoutLocationAdded.setVisibility(View.VISIBLE);
                    // The location screen returns the address text under the ADDRESS extra;
                    // editFeed and buildRequestJSON later read it back from this view.
                    txtLocationAdded.setText(data.getStringExtra("ADDRESS"));
                } else if (resultCode == RESULT_PLACE_ERROR) {
                    // TODO: Handle the error.
                    Log.i("Error", PlaceAutocomplete.getStatus(activity, data).getStatusMessage());
                }
            } catch (Exception ex) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == CAMERA_REQUEST && outputFileUri != null) {
            // A cancelled camera removes the empty entry cameraIntent made.
            activity.getContentResolver().delete(outputFileUri, null, null);
        }
    }

    private void handleImageSelection(Intent data) {

        String filePath = null;

        if (null != data.getData()) {
            filePath = Filepath.getPath(activity, data.getData());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Log.d("clip data", "" + data.getClipData());
            if (filePath != null && (data.getClipData() == null || data.getClipData().getItemCount() <= 1)) {
                ImageCompressor imageCompressor = new ImageCompressor(activity);
                AppUtils.imagesAndCaptions.add(new FeedListResponse.PhotosUploaded("", imageCompressor.compressImage(filePath)));
                showImages(AppUtils.imagesAndCaptions);
            } else {
                ImageCompressor imageCompressor = new ImageCompressor(activity);
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    String path = null;
                    path = FetchPath.getPath(activity, data.getClipData().getItemAt(i).getUri());
                    if (path != null) {
                        if (!checkForImage(path)) {
                            Toast.makeText(activity,
                                    App.getContext().getResources().getString(R.string.only_multiple_images_Allowed), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        } else
                            AppUtils.imagesAndCaptions.add(new FeedListResponse.PhotosUploaded("", imageCompressor.compressImage(path)));
                    }
                }
                showImages(AppUtils.imagesAndCaptions);
            }
        }
    }

    /**
     * Compares the lowercased text after the last dot with the listed types. IMG.JPG gives jpg and
     * passes; a name with no dot is compared whole and fails; an empty path fails before any
     * parsing.
     */
    private boolean checkForImage(String filePath) {
        if (!AppUtils.stringNotEmpty(filePath))
            return false;
        boolean isImage = false;
        String[] imageTypeExtensions = new String[]{"jpg", "jpeg", "png", "gif", "webp", "bmp"};
        File file = new File(filePath);
        String fileName = file.getName();
        String extension = fileName.toLowerCase().substring(fileName.lastIndexOf(".") + 1, fileName.length());
        if (Arrays.asList(imageTypeExtensions).contains(extension))
            isImage = true;
        return isImage;
    }

    /**
     * Chooses preview rows by count. The single row shows imgFirstImage, and the double row shows
     * imgSecondImage and imgThirdImage. A count badge appears only when there are more than three
     * images.
     */
    private void showImages(List<FeedListResponse.PhotosUploaded> photosUploadedList) {

        if (photosUploadedList.size() == 0) {
            linearLayoutSingleImage.setVisibility(View.GONE);
            linearLayoutDoubleImage.setVisibility(View.GONE);
            txtImageCount.setVisibility(View.GONE);
        } else if (photosUploadedList.size() == 1) {
            linearLayoutSingleImage.setVisibility(View.VISIBLE);
            linearLayoutDoubleImage.setVisibility(View.GONE);
            txtImageCount.setVisibility(View.GONE);

            Bitmap bitmap = BitmapFactory.decodeFile(photosUploadedList.get(0).getPhotoUrl());
            imgFirstImage.setImageBitmap(bitmap);

        } else if (photosUploadedList.size() == 2) {

            linearLayoutSingleImage.setVisibility(View.GONE);
            linearLayoutDoubleImage.setVisibility(View.VISIBLE);
            txtImageCount.setVisibility(View.GONE);

            Bitmap secondBitmap = BitmapFactory.decodeFile(photosUploadedList.get(0).getPhotoUrl());
            imgSecondImage.setImageBitmap(secondBitmap);

            Bitmap thirdBitmap = BitmapFactory.decodeFile(photosUploadedList.get(1).getPhotoUrl());
            imgThirdImage.setImageBitmap(thirdBitmap);

        } else if (photosUploadedList.size() == 3) {

            linearLayoutSingleImage.setVisibility(View.VISIBLE);
            linearLayoutDoubleImage.setVisibility(View.VISIBLE);
            txtImageCount.setVisibility(View.GONE);

            Bitmap bitmap = BitmapFactory.decodeFile(photosUploadedList.get(0).getPhotoUrl());
            imgFirstImage.setImageBitmap(bitmap);

            Bitmap secondBitmap = BitmapFactory.decodeFile(photosUploadedList.get(1).getPhotoUrl());
            imgSecondImage.setImageBitmap(secondBitmap);

            Bitmap thirdBitmap = BitmapFactory.decodeFile(photosUploadedList.get(2).getPhotoUrl());
            imgThirdImage.setImageBitmap(thirdBitmap);

        } else {
            linearLayoutSingleImage.setVisibility(View.VISIBLE);
            linearLayoutDoubleImage.setVisibility(View.VISIBLE);

            Bitmap bitmap = BitmapFactory.decodeFile(photosUploadedList.get(0).getPhotoUrl());
            imgFirstImage.setImageBitmap(bitmap);

            Bitmap secondBitmap = BitmapFactory.decodeFile(photosUploadedList.get(1).getPhotoUrl());
            imgSecondImage.setImageBitmap(secondBitmap);

            Bitmap thirdBitmap = BitmapFactory.decodeFile(photosUploadedList.get(2).getPhotoUrl());
            imgThirdImage.setImageBitmap(thirdBitmap);

            txtImageCount.setVisibility(View.VISIBLE);
            txtImageCount.setText("+" + (photosUploadedList.size() - 3));
        }

    }

    /**
     * Hands the shared image list to the listing screen; fromFeedList false marks it as opened
     * while composing.
     */
    private void openImageListingScreen() {
        Intent intent = new Intent(activity, ImagesListingScreen.class);
        intent.putExtra("mFilePathList", (Serializable) AppUtils.imagesAndCaptions);
        intent.putExtra("fromFeedList", false);
        startActivity(intent);
    }

    private void selectImagesFromLocal() {
        showMediaUploadDialog();
    }


    /**
     * Inserts an empty MediaStore image row first and passes its URI as EXTRA_OUTPUT, so the
     * camera writes the full image there. The URI is kept in outputFileUri for onActivityResult.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");
        outputFileUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    private void onCaptureImageResult() {
        // Resolves the file behind the MediaStore URI, then adds a compressed copy. The extension
        // comes from the compressed file's path, not the original capture.
        String filePath = AppUtils.getRealPathFromURI(outputFileUri, getActivity());
        ImageCompressor imageCompressor = new ImageCompressor(getActivity());
        File file = new File(imageCompressor.compressImage(filePath));

        if (filePathList == null) {
            filePathList = new ArrayList<>();
        }

        String path = file.getAbsolutePath();
        filePathList.add(new FilesList(new File(path).getName(), path.substring(path.lastIndexOf(".") + 1), path));
        setUserFileUploadedAdapter();
    }

    /**
     * Offers gallery, camera and document picking; the video option stays hidden for assignments.
     */
    private void showMediaUploadDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);

        TextView txtSelectFromGallery = (TextView) dialog.findViewById(R.id.txtSelectFromGallery);
        TextView txtTakePhoto = (TextView) dialog.findViewById(R.id.txtTakePhoto);
        TextView txtUploadFiles = (TextView) dialog.findViewById(R.id.txtUploadFiles);
        TextView txtUploadVideos = (TextView) dialog.findViewById(R.id.txtUploadVideos);
        txtTakePhoto.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_take_photo, 0, 0, 0);
        txtSelectFromGallery.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);
        txtUploadFiles.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_files, 0, 0, 0);
        txtUploadVideos.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_video, 0, 0, 0);

        txtTakePhoto.setVisibility(View.VISIBLE);
        txtSelectFromGallery.setVisibility(View.VISIBLE);
        txtUploadVideos.setVisibility(View.GONE);

        txtSelectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preselects only attachments that exist locally with a jpg, jpeg or png
                // extension. Server entries are left out because no local file exists for them.
                // The comparison is case-sensitive, so JPG falls into the document group instead.
                ArrayList<String> arrayList = new ArrayList<>();
                for (FilesList file : filePathList) {
                    if ((file.getFileExtension().equals("jpg") || file.getFileExtension().equals("jpeg") || file.getFileExtension().equals("png"))) {
                        File localFile = new File(file.getFileUrl());
                        if (localFile.exists()) {
                            arrayList.add(file.getFileUrl());
                        }
                    }
                }

                // Images only, with the picker's own camera off. The result comes back through
                // onActivityResult as the SELECTED_PHOTOS list under RESULT_IMAGE.
                FilePickerBuilder.getInstance().setActivityTheme(R.style.LibAppTheme)
                        .setSelectedFiles(arrayList)
                        .enableImagePicker(true)
                        .enableDocSupport(false)
                        .enableCameraSupport(false)
                        .enableVideoPicker(false)
                        .pickPhoto(HomeworkFragment.this);
                dialog.dismiss();
            }
        });

        txtTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraIntent();
                dialog.dismiss();
            }
        });

        txtUploadFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exact complement of the gallery filter, so every existing local attachment
                // is preselected in one picker or the other.
                ArrayList<String> arrayList = new ArrayList<>();
                for (FilesList file : filePathList) {
                    if (!(file.getFileExtension().equals("jpg") || file.getFileExtension().equals("jpeg") || file.getFileExtension().equals("png"))) {
                        File localFile = new File(file.getFileUrl());
                        if (localFile.exists()) {
                            arrayList.add(file.getFileUrl());
                        }
                    }
                }
                // Documents sorted by name; the result comes back as the SELECTED_DOCS list under
                // RESULT_FILE.
                FilePickerBuilder.getInstance()
                        .setActivityTheme(R.style.LibAppTheme)
                        .setSelectedFiles(arrayList)
                        .sortDocumentsBy(SortingTypes.name)
                        .enableDocSupport(true)
                        .pickFile(HomeworkFragment.this);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Picking a date overwrites both strings for that end of the range with the date part only,
     * then opens timePicker, which appends the time. Choosing a new date therefore drops any
     * earlier time.
     */
    private void datePicker(final String fromOrTo) {

        // The dialog opens on today's date.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                if (fromOrTo.equalsIgnoreCase("From")) {
                    // dayOfMonth 5 and monthOfYear 2 give a display of 5th plus the month
                    // abbreviation and a sending value of 5-3-yyyy. Month is zero-based, hence the
                    // plus one.
                    fromDateAndTime = formatDate(dayOfMonth + "-" + (monthOfYear + 1));
                    fromDateForSending = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                } else if (fromOrTo.equalsIgnoreCase("To")) {
                    toDateAndTime = formatDate(dayOfMonth + "-" + (monthOfYear + 1));
                    toDateForSending = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                }

                timePicker(fromOrTo);
            }
        }, year, month, day);

        now.add(Calendar.DAY_OF_YEAR, 0);
        // Days before today cannot be selected, so neither end of the range can start on a past
        // day.
        datePickerDialog.getDatePicker().setMinDate(now.getTimeInMillis());

        datePickerDialog.show();

    }

    /**
     * Opens on the current time in 12-hour mode, then appends the chosen time to the date strings
     * that datePicker just built.
     */
    private void timePicker(final String fromOrTo) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog tpd = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Pads single-digit minutes, so 7 becomes 07. Hours are never padded.
                String m = String.valueOf(minute);
                if (minute <= 9) {
                    m = "0" + minute;
                }
                // Converts 24-hour input to the lowercase 12-hour form that onViewCreated also
                // produces. 15:05 gives 3:05 pm, 12:30 gives 12:30 pm, 0:07 gives 12:07 am and
                // 9:40 gives 9:40 am.
                if (hour > 12) {
                    if (fromOrTo.equalsIgnoreCase("From")) {
                        fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + (hour - 12) + ":" + m + " pm";
                        fromDateForSending = fromDateForSending + " " + (hour - 12) + ":" + m + " pm";
                        txtFromDateSelected.setText(fromDateAndTime);
                    } else if (fromOrTo.equalsIgnoreCase("To")) {
                        toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + (hour - 12) + ":" + m + " pm";
                        toDateForSending = toDateForSending + " " + (hour - 12) + ":" + m + " pm";
                        txtToDateSelected.setText(toDateAndTime);
                    }
                } else if (hour == 12) {
                    if (fromOrTo.equalsIgnoreCase("From")) {
                        fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " 12:" + m + " pm";
                        fromDateForSending = fromDateForSending + " " + "12:" + m + " pm";
                        txtFromDateSelected.setText(fromDateAndTime);
                    } else if (fromOrTo.equalsIgnoreCase("To")) {
                        toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " 12:" + m + " pm";
                        toDateForSending = toDateForSending + " " + "12:" + m + " pm";
                        txtToDateSelected.setText(toDateAndTime);
                    }
                } else if (hour < 12) {
                    if (hour == 0) {
                        if (fromOrTo.equalsIgnoreCase("From")) {
                            fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " 12:" + m + " am";
                            fromDateForSending = fromDateForSending + " " + "12:" + m + " am";
                            txtFromDateSelected.setText(fromDateAndTime);
                        } else if (fromOrTo.equalsIgnoreCase("To")) {
                            toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " 12:" + m + " am";
                            toDateForSending = toDateForSending + " " + "12:" + m + " am";
                            txtToDateSelected.setText(toDateAndTime);
                        }
                    } else {
                        if (fromOrTo.equalsIgnoreCase("From")) {
                            fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + (hour) + ":" + m + " am";
                            fromDateForSending = fromDateForSending + " " + (hour) + ":" + m + " am";
                            txtFromDateSelected.setText(fromDateAndTime);
                        } else if (fromOrTo.equalsIgnoreCase("To")) {
                            toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + hour + ":" + m + " am";
                            toDateForSending = toDateForSending + " " + (hour) + ":" + m + " am";
                            txtToDateSelected.setText(toDateAndTime);
                        }
                    }
                }
            }
        }, hour, minute, false);
        tpd.show();

    }

    /**
     * Takes a day-month string such as 21-3 and returns a day with an ordinal suffix plus the
     * month abbreviation in the device locale. Only day and month are parsed, so the year never
     * reaches the output.
     */
    private String formatDate(String fromToDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM", Locale.getDefault());
        Date parsedDate = null;

        try {
            parsedDate = sdf.parse(fromToDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reformatting with dd-MM pads the day to two digits, so 3-3 becomes 03-03 before the
        // suffix tests.
        String dayAndMonth = sdf.format(parsedDate);

        // startsWith is applied to the whole dd-MM string, but it still tests the day because the
        // day comes first. 21 gives 21st, 12 gives 12th because it starts with 12, 3 gives 3rd,
        // and 13 gives 13th.
        if (dayAndMonth.split("-")[0].endsWith("1") && !dayAndMonth.startsWith("11"))
            sdf = new SimpleDateFormat("d'st' MMM", Locale.getDefault());
        else if (dayAndMonth.split("-")[0].endsWith("2") && !dayAndMonth.startsWith("12"))
            sdf = new SimpleDateFormat("d'nd' MMM", Locale.getDefault());
        else if (dayAndMonth.split("-")[0].endsWith("3") && !dayAndMonth.startsWith("13"))
            sdf = new SimpleDateFormat("d'rd' MMM", Locale.getDefault());
        else
            sdf = new SimpleDateFormat("d'th' MMM", Locale.getDefault());


        return sdf.format(parsedDate);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post_button, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Checks run in order and only the first failure is toasted: content, diaries, then both
     * dates. Only after all pass does the post or edit go ahead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.post_button) {
            // Blocks the post only when the shared image list is empty and either the title or the
            // message is blank. With any shared image present, blank text passes; filePathList is
            // not counted here.
            if (AppUtils.imagesAndCaptions.size() <= 0 && (editTextPostMessage.getText().toString().trim().equalsIgnoreCase("") || editTextHomeworkTitle.getText().toString().trim().equalsIgnoreCase(""))) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.submitting_an_empty_post), Toast.LENGTH_SHORT).show();
            } else if ((AppUtils.selectedDiariesList.size() <= 0) && !editMode) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.select_diary_event), Toast.LENGTH_SHORT).show();
            } else if (AppUtils.stringNotEmpty(fromDateForSending) && AppUtils.stringNotEmpty(toDateForSending)) {

                // Both sending strings are compared in the d-M-yyyy h:mm am/pm form that the date
                // and time dialogs build; only a result of 0 lets the post continue.
                int result = AppUtils.compareDates(fromDateForSending, toDateForSending, "dd-MM-yyyy hh:mm a");

                if (result == 0) {

                    if (editMode) {
                        editFeed();
                    } else {
                        // A new post is only queued locally and the screen closes without waiting
                        // for any upload.
                        insertFeedsToDB();

                        if (activity != null) {
                            activity.finish();
                        }
                    }

                } else {
                    // Codes 1 to 4 each show their own toast; any other nonzero value shows
                    // nothing and leaves the screen open.
                    switch (result) {
                        case 1:
                            Toast.makeText(activity, App.getContext().getResources().getString(R.string.start_time_is_lesser_than_current_time), Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(activity, App.getContext().getResources().getString(R.string.end_time_is_lesser_than_current_time), Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(activity, App.getContext().getResources().getString(R.string.start_greater_than_end_error), Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            Toast.makeText(activity, App.getContext().getResources().getString(R.string.start_end_equal_error), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            } else if (!AppUtils.stringNotEmpty(fromDateForSending)) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.event_start_time_empty), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.event_end_time_empty), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void editFeed() {
        EditHomeworkRequest request = new EditHomeworkRequest();
        // The feed's id string must parse as a long, both here and again when the success result
        // is built.
        request.setFeedId(Long.parseLong(feed.getFeedDetails().getId()));
        request.setTitle(editTextHomeworkTitle.getText().toString().trim());
        request.setDescription(editTextPostMessage.getText().toString().trim());
        // The assignment mode is copied from the original feed; the popup label is not used when
        // editing.
        request.setAssignmentMode(feed.getFeedDetails().getAssignmentMode());
        request.setToDate(toDateForSending);
        request.setFromDate(fromDateForSending);
        request.setLocation(txtLocationAdded.getText().toString().trim());

        List<FilesList> filesList = new ArrayList<>();
        List<MultipartBody.Part> mFileParts = new ArrayList<>();

        // Local files are uploaded as parts, already uploaded ones are sent back in the request
        for (int i = 0; i < filePathList.size(); i++) {
            if (new File(filePathList.get(i).getFileUrl()).exists()) {
                // Part names use the index in the whole list, so a list holding a server entry
                // followed by a local file sends a single part named file1.
                mFileParts.add(AppUtils.prepareFilePart("file" + i, filePathList.get(i).getFileUrl()));
            } else {
                filesList.add(filePathList.get(i));
            }
        }
        request.setFilesList(filesList);

        // The progress dialog cannot be cancelled, so the screen stays blocked until either
        // callback hides it.
        showProgress();

        PeltavioRestClient
                .getInstance()
                .getApiService()
                .editAssessment(request, mFileParts)
                .enqueue(new Callback<EditHomeworkResponse>() {
                    @Override
                    public void onResponse(Call<EditHomeworkResponse> call, Response<EditHomeworkResponse> response) {
                        // The user may have left the screen meanwhile; there is nothing to update then.
                        if (getActivity() == null) {
                            return;
                        }
                        hideProgress();
                        // Success needs an HTTP success code, a body and its ok flag. The caller
                        // then receives RESULT_OK with the feed id and the screen closes.
                        if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                            Toast.makeText(getActivity(), "Feed Edited Successfully", Toast.LENGTH_SHORT).show();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("feedId", Long.parseLong(feed.getFeedDetails().getId()));
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            getActivity().finish();
                        } else if (response.body() != null && response.body().getMessage() != null) {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<EditHomeworkResponse> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        hideProgress();
                        Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Creates the dialog only once and reuses it for later requests.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(getActivity(), getActivity());
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Requires an attached fragment, since getActivity is dereferenced; the network callbacks
     * check this before calling. Nothing is dismissed once the activity is finishing.
     */
    public void hideProgress() {
        if (!getActivity().isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing() && !getActivity().isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }

    /**
     * The runnable is posted to the current thread's looper, so it runs on a later pass, after
     * onOptionsItemSelected has returned and finish has been requested. The views are read at that
     * point.
     */
    private void insertFeedsToDB() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The same millisecond value goes into the JSON and the database row, which ties
                // the stored description to its row.
                long uniqueId = Calendar.getInstance().getTimeInMillis();
                FeedPost feedPost = buildRequestJSON(uniqueId);
                String description = new Gson().toJson(feedPost);
                // The whole post is stored as JSON with status pending under the current user id,
                // and sendPending is asked to process pending rows.
                AppUtils.databaseHandler.insertOfflineFeedToDB(description, uniqueId, "pending", AppUtils.sharedpreferences.getString("userId", ""));
                OfflineFeedUploader.sendPending();
            }
        });

    }

    /**
     * Reads the current view state at call time. The stored academicYearId, schoolId and userId
     * must be integer strings, since parseInt throws on the empty default.
     */
    private FeedPost buildRequestJSON(long uniqueId) {
        FeedPost feedPost = new FeedPost();
        feedPost.setUniqueId(uniqueId);
        feedPost.setAttachmentType("photo");
        feedPost.setAcademicYearId(Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
        // Comments are enabled exactly when checkboxDisabledCommentsEnabled is unchecked.
        feedPost.setCommentsEnabled(!checkboxDisabledCommentsEnabled.isChecked());
        feedPost.setDescription(editTextPostMessage.getText().toString().trim());
        feedPost.setAssignmentType(tvAssignmentType.getText().toString().toLowerCase().equals("file upload") ? 0 : 1);

        List<FeedPhoto> feedPhotoList = new ArrayList<>();
        // Every attachment, documents included, goes into the photo list with an empty caption,
        // matching the photo attachment type; the separate file list is sent empty.
        for (int i = 0; i < filePathList.size(); i++) {
            FeedPhoto item = new FeedPhoto();
            item.setCaption("");
            item.setExtension(filePathList.get(i).getFileExtension());
            item.setName(filePathList.get(i).getFileName());
            item.setPath(filePathList.get(i).getFileUrl());
            feedPhotoList.add(item);
        }

        // Poll and quiz lists each carry one default object.
        FeedPoll feedPoll = new FeedPoll();
        List<FeedPoll> feedPollList = new ArrayList<>();
        feedPollList.add(feedPoll);

        FeedQuiz feedQuiz = new FeedQuiz();
        List<FeedQuiz> feedQuizList = new ArrayList<>();
        feedQuizList.add(feedQuiz);

        feedPost.setFeedFileList(new ArrayList<>());
        feedPost.setFeedPhotoList(feedPhotoList);
        feedPost.setFeedPollList(feedPollList);
        feedPost.setFeedQuizList(feedQuizList);

        feedPost.setFromDate(fromDateForSending);
        feedPost.setLocation(txtLocationAdded.getText().toString().trim());
        feedPost.setSchoolId(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")));
        feedPost.setSelectedDiaries(AppUtils.selectedDiariesList);
        feedPost.setSharedLink("");
        feedPost.setSmsEnabled(checkboxSmsEnabled.isChecked());
        feedPost.setTitle(editTextHomeworkTitle.getText().toString().trim());
        feedPost.setToDate(toDateForSending);
        feedPost.setType("assignment");
        feedPost.setUserId(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")));
        feedPost.setVideoId("");
        return feedPost;
    }

    private void showDiariesList() {
        // Shows up to two diary names. From three names on, the third label becomes a count of the
        // rest, so the layout never grows past three labels.
        if (AppUtils.selectedDiariesListNames.size() == 0) {
            txtFirstDiary.setText(App.getContext().getResources().getString(R.string.Diaries_plus));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.GONE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() == 1) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.GONE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() == 2) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setText(AppUtils.selectedDiariesListNames.get(1));
            txtSecondDiary.setVisibility(View.VISIBLE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() > 2) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtSecondDiary.setText(AppUtils.selectedDiariesListNames.get(1));

            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setText(AppUtils.selectedDiariesListNames.get(1));
            txtSecondDiary.setVisibility(View.VISIBLE);
            // One extra diary uses the singular text and more use the plural: three names give +1
            // with other_diary, five give +3 with other_diaries.
            if ((AppUtils.selectedDiariesListNames.size() - 2) == 1)
                txtThirdDiary.setText("+" + (AppUtils.selectedDiariesListNames.size() - 2) + " " + App.getContext().getResources().getString(R.string.other_diary));
            else
                txtThirdDiary.setText("+" + (AppUtils.selectedDiariesListNames.size() - 2) + " " + App.getContext().getResources().getString(R.string.other_diaries));
            txtThirdDiary.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads both shared lists on every return, so changes made to them while another screen
        // was in front appear here.
        showDiariesList();
        if (AppUtils.imagesAndCaptions != null) {
            showImages(AppUtils.imagesAndCaptions);
        }
    }

    private void openSelectDiaries() {
        // Started through the activity without a request code, so no result comes back here; the
        // new selection is picked up in onResume.
        Intent intent = new Intent(activity, SelectDiariesActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared image list object so the next screen that reads it starts with no
        // images.
        AppUtils.imagesAndCaptions.clear();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so code running before getActivity is convenient, including initUI during
        // onCreateView, has a Context to work with.
        this.activity = activity;
    }

}
