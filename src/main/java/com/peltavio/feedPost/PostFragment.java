/*
 * Builds the compose screen shared by every post type and turns it into a queued upload.
 * onCreateView wires the title, message, diary picker, attachment picker and comments checkbox,
 * lets the subclass add views through addExtras, then pulls in content handed over through
 * ObjectMover, ObjectMoverHelper and AppUtils.imagesAndCaptions. Picked files, kept unique by
 * path, live in filePathList and are redrawn by showFiles. On the post button the checks run as
 * content, then diaries, then subclass extras; a post that passes is built, stored as a pending
 * database row keyed by the current time and handed to OfflineFeedUploader, and the screen closes.
 */
package com.peltavio.feedPost;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.feedPost.models.core.FeedPhoto;
import com.peltavio.feedPost.models.core.FeedPoll;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.core.FeedQuiz;
import com.peltavio.selectDiaries.SelectDiariesActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.ObjectMover;
import com.peltavio.utils.ObjectMoverHelper;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * What every post-type tab of ActivityFeedPosting shares: title, message, diaries, attachments,
 * comments switch, and queueing the post (sent by OfflineFeedUploader). A tab adds its own views
 * in addExtras, checks them in checkExtras and puts them into the post in fillPost.
 */
public abstract class PostFragment extends Fragment {

    /**
     * pickPhoto and pickFile are called without a request code, so these values have to match the
     * codes the picker library returns for photos and documents, or onActivityResult ignores the
     * result.
     */
    private static final int RESULT_IMAGE = 233;
    private static final int RESULT_FILE = 234;
    /**
     * Cached host activity, set at the start of onCreateView before any listener or helper uses
     * it.
     */
    protected Activity activity;
    protected EditText etPostTitle, etPostMessage;
    private TextView txtDiaries;
    private CheckBox checkboxDisabledComments;
    /**
     * Every attachment of the post; addFile keeps the paths unique, showFiles displays this very
     * list and buildPost reads it.
     */
    protected List<FilesList> filePathList = new ArrayList<>();
    private NonScrollListView listviewFiles;
    /**
     * Replaced on each showFiles call; the delete callback refreshes whichever adapter is current.
     */
    private FilesDisplayAdapter filesDisplayAdapter;

    /**
     * Each tab returns the type value that buildPost writes into the post.
     */
    protected abstract String postType();

    /**
     * Called once from onCreateView, before the listeners and shared content are set, with the
     * container the tab fills.
     */
    protected void addExtras(LayoutInflater inflater, LinearLayout llPostExtras) {
    }

    /**
     * Returns the message to show when the tab's own fields are not ready, else null.
     */
    protected String checkExtras() {
        return null;
    }

    /**
     * Runs last in buildPost, so a tab can overwrite any field set before it, including the empty
     * dates and the empty poll and quiz lists.
     */
    protected void fillPost(FeedPost feedPost) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.post_compose_screen, container, false);
        activity = getActivity();
        // Without this the fragment's onCreateOptionsMenu is never called and the post button does
        // not show.
        setHasOptionsMenu(true);
        etPostTitle = (EditText) rootView.findViewById(R.id.etPostTitle);
        etPostMessage = (EditText) rootView.findViewById(R.id.etPostMessage);
        txtDiaries = (TextView) rootView.findViewById(R.id.txtDiaries);
        TextView txtAddFiles = (TextView) rootView.findViewById(R.id.txtAddFiles);
        checkboxDisabledComments = (CheckBox) rootView.findViewById(R.id.checkboxDisabledComments);
        listviewFiles = (NonScrollListView) rootView.findViewById(R.id.listviewFiles);
        // Tab views are added before shared content is loaded, so they exist by the time it
        // arrives.
        addExtras(inflater, (LinearLayout) rootView.findViewById(R.id.llPostExtras));

        txtDiaries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is read back from AppUtils in onResume when this screen returns.
                activity.startActivity(new Intent(activity, SelectDiariesActivity.class));
            }
        });
        // The chooser dialog hides its camera option, leaving gallery, video and document picks.
        txtAddFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // photos, videos or documents, as HomeworkFragment's upload choice
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.select_upload_type);
                // One listener serves both media choices: the tapped view's id turns on only the
                // image picker (gallery) or only the video picker.
                View.OnClickListener pickMedia = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FilePickerBuilder.getInstance()
                                .setActivityTheme(R.style.LibAppTheme)
                                .enableImagePicker(v.getId() == R.id.txtSelectFromGallery)
                                .enableVideoPicker(v.getId() == R.id.txtUploadVideos)
                                .pickPhoto(PostFragment.this);
                        dialog.dismiss();
                    }
                };
                ((TextView) dialog.findViewById(R.id.txtTakePhoto)).setVisibility(View.GONE);
                ((TextView) dialog.findViewById(R.id.txtSelectFromGallery)).setOnClickListener(pickMedia);
                ((TextView) dialog.findViewById(R.id.txtUploadVideos)).setOnClickListener(pickMedia);
                ((TextView) dialog.findViewById(R.id.txtUploadFiles)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Documents are listed sorted by name, and the result arrives under
                        // RESULT_FILE.
                        FilePickerBuilder.getInstance()
                                .setActivityTheme(R.style.LibAppTheme)
                                .sortDocumentsBy(SortingTypes.name)
                                .enableDocSupport(true)
                                .pickFile(PostFragment.this);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Runs after listviewFiles is found, because it ends by calling showFiles.
        takeSharedContent();
        return rootView;
    }

    /**
     * Text, files, a video or images shared from another app (MainActivity) land in the open tab.
     */
    private void takeSharedContent() {
        // Each handover key is cleared after use, so the same content is not added again when
        // another tab or screen opens.
        if (ObjectMover.getObjectForKey("sharedText") != null) {
            etPostMessage.setText(ObjectMover.getObjectForKey("sharedText").toString());
            ObjectMover.addObjectForKey(null, "sharedText");
        }
        // instanceof also rejects null, so only a real list is read; each element is turned into
        // its string path.
        if (ObjectMoverHelper.getObjectForKey("filePathList") instanceof List) {
            for (Object path : (List<?>) ObjectMoverHelper.getObjectForKey("filePathList")) {
                addFile(path.toString());
            }
            ObjectMoverHelper.addObjectForKey(null, "filePathList");
        }
        if (ObjectMoverHelper.getObjectForKey("videoPath") != null) {
            addFile(ObjectMoverHelper.getObjectForKey("videoPath").toString());
            ObjectMoverHelper.addObjectForKey(null, "videoPath");
        }
        // Shared images are added by path and the shared list is then cleared for the same reason.
        if (AppUtils.imagesAndCaptions != null && AppUtils.imagesAndCaptions.size() > 0) {
            for (FeedListResponse.PhotosUploaded photo : AppUtils.imagesAndCaptions) {
                addFile(photo.getPhotoUrl());
            }
            AppUtils.imagesAndCaptions.clear();
        }
        // The adapter is set even with no files, so later picks and deletes have one to refresh.
        showFiles();
    }

    /**
     * A path already present is skipped, so the same file picked twice stays a single attachment.
     */
    private void addFile(String path) {
        for (FilesList file : filePathList) {
            if (file.getFileUrl().equals(path)) {
                return;
            }
        }
        // Example: "/sdcard/a/notes.v2.PDF" gives the name "notes.v2.PDF" and the extension "PDF";
        // a path with no dot gets the whole path as its extension, because lastIndexOf returns -1
        // and substring starts at 0.
        filePathList.add(new FilesList(new File(path).getName(), path.substring(path.lastIndexOf(".") + 1), path));
    }

    private void showFiles() {
        // Deleting removes the entry from filePathList itself, so the post built later no longer
        // carries it.
        filesDisplayAdapter = new FilesDisplayAdapter(activity, filePathList, true, false, new FilesDisplayAdapter.FileClickListener() {
            @Override
            public void onDeleteFileClicked(int position) {
                filePathList.remove(position);
                filesDisplayAdapter.notifyDataSetChanged();
            }
        });
        listviewFiles.setAdapter(filesDisplayAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data and foreign request codes are ignored.
        if (resultCode == Activity.RESULT_OK && data != null && (requestCode == RESULT_FILE || requestCode == RESULT_IMAGE)) {
            // Documents and photos come back under different extra keys, chosen by the request
            // code.
            ArrayList<String> paths = data.getStringArrayListExtra(requestCode == RESULT_FILE ? "SELECTED_DOCS" : "SELECTED_PHOTOS");
            if (paths != null) {
                for (String path : paths) {
                    addFile(path);
                }
            }
            // The list is redrawn even when no path came back.
            showFiles();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, so a choice made in SelectDiariesActivity shows as a
        // comma-joined list of names, and otherwise the placeholder label shows.
        if (AppUtils.selectedDiariesListNames != null && AppUtils.selectedDiariesListNames.size() > 0) {
            txtDiaries.setText(android.text.TextUtils.join(", ", AppUtils.selectedDiariesListNames));
        } else {
            txtDiaries.setText(App.getContext().getResources().getString(R.string.Diaries_plus));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post_button, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.post_button) {
            // Computed first, but its message shows only if the content and diary checks pass.
            String extrasMessage = checkExtras();
            // Example: with no files, a blank title is refused even when the message is filled;
            // with any file attached, both fields may be blank.
            if (filePathList.size() == 0 && (etPostTitle.getText().toString().trim().equals("") || etPostMessage.getText().toString().trim().equals(""))) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.submitting_an_empty_post), Toast.LENGTH_SHORT).show();
            } else if (AppUtils.selectedDiariesList == null || AppUtils.selectedDiariesList.size() == 0) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.select_diary_event), Toast.LENGTH_SHORT).show();
            } else if (extrasMessage != null) {
                Toast.makeText(activity, extrasMessage, Toast.LENGTH_SHORT).show();
            } else {
                // The millisecond time serves as both the post's uniqueId and the database row
                // key.
                long uniqueId = Calendar.getInstance().getTimeInMillis();
                String json = new Gson().toJson(buildPost(uniqueId));
                // The row is stored before any sending, so the post stays queued if the send
                // fails; sendPending then sends every pending row of this user, not just this one.
                AppUtils.databaseHandler.insertOfflineFeedToDB(json, uniqueId, "pending", AppUtils.sharedpreferences.getString("userId", ""));
                OfflineFeedUploader.sendPending();
                // The screen closes at once while the upload completes in the background.
                activity.finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the post from the form and the stored ids, with empty defaults that a tab can replace
     * in fillPost.
     */
    private FeedPost buildPost(long uniqueId) {
        FeedPost feedPost = new FeedPost();
        feedPost.setUniqueId(uniqueId);
        feedPost.setType(postType());
        feedPost.setTitle(etPostTitle.getText().toString().trim());
        feedPost.setDescription(etPostMessage.getText().toString().trim());
        // Stored ids are strings: a missing key parses as 0, while a non-numeric value throws
        // NumberFormatException.
        feedPost.setAcademicYearId(Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "0")));
        feedPost.setSchoolId(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "0")));
        feedPost.setUserId(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "0")));
        // The checkbox disables comments, so its state is inverted.
        feedPost.setCommentsEnabled(!checkboxDisabledComments.isChecked());
        feedPost.setSelectedDiaries(AppUtils.selectedDiariesList);
        feedPost.setSharedLink("");
        feedPost.setVideoId("");
        feedPost.setFromDate("");
        feedPost.setToDate("");
        feedPost.setLocation("");

        List<FeedPhoto> photos = new ArrayList<>();
        List<FeedPhoto> files = new ArrayList<>();
        // Each attachment keeps its local path, which OfflineFeedUploader checks for existence
        // before uploading.
        for (FilesList file : filePathList) {
            FeedPhoto item = new FeedPhoto();
            item.setCaption("");
            item.setExtension(file.getFileExtension());
            item.setName(file.getFileName());
            item.setPath(file.getFileUrl());
            // Case is ignored: "JPG" counts as a photo, while "pdf" or "mp4" counts as a file.
            if (Arrays.asList("jpg", "jpeg", "png", "webp").contains(file.getFileExtension().toLowerCase())) {
                photos.add(item);
            } else {
                files.add(item);
            }
        }
        // Example: one photo and two PDFs give "photo", only PDFs give "file", and no attachments
        // give an empty string.
        feedPost.setAttachmentType(photos.size() > 0 ? "photo" : files.size() > 0 ? "file" : "");
        feedPost.setFeedPhotoList(photos);
        feedPost.setFeedFileList(files);
        feedPost.setFeedPollList(new ArrayList<FeedPoll>());
        feedPost.setFeedQuizList(new ArrayList<FeedQuiz>());
        fillPost(feedPost);
        return feedPost;
    }

    /**
     * Date then time picker; the text shows the choice and the tag keeps it as "d-M-yyyy h:mm am",
     * the form AppUtils.compareDates and the server read.
     */
    protected void pickDateTime(final TextView target) {
        final Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                // The time dialog opens only after a date is set, starts at the current time and
                // uses a 12-hour clock.
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        Calendar picked = Calendar.getInstance();
                        // Seconds are zeroed, while milliseconds keep the value from getInstance.
                        picked.set(year, month, day, hour, minute, 0);
                        // The shown text follows the device locale, while the tag always uses
                        // English, lowercased, so its am or pm marker has one fixed form.
                        target.setText(new SimpleDateFormat("d MMM yyyy, h:mm a", Locale.getDefault()).format(picked.getTime()));
                        target.setTag(new SimpleDateFormat("d-M-yyyy h:mm a", Locale.ENGLISH).format(picked.getTime()).toLowerCase());
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked, but the time is not limited, so an earlier hour of
        // today can still be chosen.
        datePickerDialog.getDatePicker().setMinDate(now.getTimeInMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Start and end picked and in order; returns the message of AppUtils.compareDates otherwise.
     */
    protected String checkDates(TextView txtFromDate, TextView txtToDate) {
        // Tags are checked rather than texts, since only a completed date-and-time pick sets them.
        if (txtFromDate.getTag() == null) {
            return App.getContext().getResources().getString(R.string.event_start_time_empty);
        }
        if (txtToDate.getTag() == null) {
            return App.getContext().getResources().getString(R.string.event_end_time_empty);
        }
        // Code 0 passes and returns null, codes 1 to 3 each give their own message, and any other
        // code falls to the default message.
        switch (AppUtils.compareDates(txtFromDate.getTag().toString(), txtToDate.getTag().toString(), "dd-MM-yyyy hh:mm a")) {
            case 0:
                return null;
            case 1:
                return App.getContext().getResources().getString(R.string.start_time_is_lesser_than_current_time);
            case 2:
                return App.getContext().getResources().getString(R.string.end_time_is_lesser_than_current_time);
            case 3:
                return App.getContext().getResources().getString(R.string.start_greater_than_end_error);
            default:
                return App.getContext().getResources().getString(R.string.start_end_equal_error);
        }
    }
}
