/*
 * Lets the user write a message with a subject, a body, recipients and one kind of attachment
 * (photos, documents or a single video), then sends it as a multipart request through the app's
 * REST client. Recipient ids and names live in shared preferences under "recipientList" and
 * "recipientNames": onCreate seeds them from the intent, every onResume reads them back into the
 * fields, and onDestroy clears them, so anything stored under those keys while another screen is
 * in front shows up here on return. Picker results arrive in onActivityResult, which fills one of
 * three path lists and sets attachmentTypeSelected, and the preview helpers swap the visible
 * layouts to match. Sending runs from the options menu through sendMessage, which validates the
 * form, to uploadMessage, which adds file parts only from the list that attachmentTypeSelected
 * names. The inner AsyncTask can upload the same files to Cloudinary first, filling fileDetailList
 * and then calling uploadMessage itself.
 */
package com.peltavio.chatScreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.cloudinary.Cloudinary;
import com.cloudinary.ProgressCallback;
import com.cloudinary.utils.ObjectUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedPost.FilesUploadedListAdapter;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.messages.models.ComposeMessageRequest;
import com.peltavio.messages.models.FileDetail;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FetchPath;
import com.peltavio.utils.Filepath;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.RequestCodes;
import com.peltavio.peltavio.chatScreen.AddRecipients;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComposeNewMessage extends AppCompatActivity implements View.OnClickListener
{
    /**
     * imgFirstImage sits in the single-image layout, and imgSecondImage and imgThirdImage sit in
     * the double-image layout; showImages fills them by photo count.
     */
    private ImageView imgSecondImage, imgFirstImage, imgThirdImage, imgUploadImageOrFile, imgUploadAddress, imgCancelLocation;
    private LinearLayout linearLayoutSingleImage, linearLayoutDoubleImage, linearLayoutFilesUpload, linearLayoutVideoView;
    /**
     * Content Uri of the MediaStore row that cameraIntent creates for the camera to write into.
     * The camera and crop branches of onActivityResult read the photo from here rather than from
     * the returned intent.
     */
    private Uri outputFileUri;
    /**
     * Paths of compressed photos, in pick order. Used for the previews and for the "photo" parts
     * in uploadMessage.
     */
    private List<String> mFilePathListAnnouncement;
    /**
     * Recipient id string kept in step with the "recipientList" preference. Empty means no
     * recipient, and sendMessage refuses to send.
     */
    private String selectedRecipients = "";
    /**
     * Scratch path set by gallery and crop handling and again by sendMessage. The background video
     * upload reads it, so it must point at the video by then.
     */
    private String selectedFilePath;
    private TextView txtImageCount, txtInboxDesignation, txtLocationAdded, txtAddRecipients;
    private NonScrollListView listviewFilesUploaded;
    private CircleImageView imgInboxProfilePic;
    /**
     * Document paths (the picker allows up to 5), video paths (the picker allows 1), and the
     * recipient names shown on the add-recipients label.
     */
    private List<String> filesUploadedPathList, videoUploadedPathList, recipientNameList;
    /**
     * attachmentTypeSelected is "photo", "file", "video" or "" and decides which list
     * uploadMessage and the upload task read. The other three hold values from the most recent
     * Cloudinary upload.
     */
    private String attachmentTypeSelected, publicId, heightOfImage, widthOfImage;
    /**
     * Written by the upload loops and read by their progress callbacks, so each callback can
     * report "attachment n of total".
     */
    private int currentlyUploadingAttachmentNo, totalUploadableAttachmentsCount;
    private TextView txtFeedPostUsername;
    /**
     * Filled by UploadToCloudinary and passed into the request by uploadMessage. It stays null
     * until that task runs.
     */
    private List<FileDetail> fileDetailList;
    private VideoView videoViewUpload;
    /**
     * Created on the first showProgress call and reused afterwards.
     */
    private Dialog pdProgress;
    private EditText etSubject, etMessage;
    private boolean isFromUserProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_new_message);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.new_message));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // initUI must run first: it finds etSubject and the preview views that the steps below
        // use.
        initUI();

        if (getIntent() != null) {
            String subject = getIntent().getStringExtra("messageSubject");

            if (AppUtils.stringNotEmpty(subject)) {
                etSubject.setText(subject);
            }

            // Only a launch from a user profile brings preset recipient ids and names. Every other
            // path starts with no recipients.
            isFromUserProfile = getIntent().getBooleanExtra("fromUserProfile", false);

            if (isFromUserProfile) {
                selectedRecipients = getIntent().getStringExtra("recipientId");
                recipientNameList = getIntent().getStringArrayListExtra("recipientNames");
            } else {
                recipientNameList = new ArrayList<>();
            }
        } else {
            recipientNameList = new ArrayList<>();
        }

        //storing to shared preferences for handling onResume
        SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
        // onResume runs right after onCreate and overwrites selectedRecipients and
        // recipientNameList from these keys, so writing the intent values here is what keeps them.
        // For example, names ["Ann","Bo"] are stored as the JSON text ["Ann","Bo"].
        editor.putString("recipientList", selectedRecipients);
        editor.putString("recipientNames", new Gson().toJson(recipientNameList));
        editor.apply();

        // These listeners are replaced by the empty ones set below, because a view keeps only its
        // last click listener.
        initActions();
        setTextForAddRecipient();

        imgUploadImageOrFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilesUploadDialog();
            }
        });

        // Tapping the photo previews does nothing: these empty listeners replace the activity
        // listener that initActions set.
        linearLayoutSingleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        linearLayoutDoubleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A stored photo URL is loaded with Picasso, which shows the noimage drawable until it
        // arrives. An empty stored value shows the plain profile placeholder instead.
        if (!AppUtils.sharedpreferences.getString("userProfilePhoto", "").equalsIgnoreCase("")) {
            Picasso.get().load(AppUtils.sharedpreferences.getString("userProfilePhoto", "")).placeholder(AppCompatResources.getDrawable(this, R.drawable.noimage)).into(imgInboxProfilePic);

        } else {
            imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        }

        txtFeedPostUsername.setText(AppUtils.sharedpreferences.getString("name", App.getContext().getResources().getString(R.string.not_available)));
        txtFeedPostUsername.setFocusable(true);
        txtInboxDesignation.setText(AppUtils.sharedpreferences.getString("designation", App.getContext().getResources().getString(R.string.not_available)));

        // Started without waiting for a result. The chosen recipients come back through the shared
        // preferences that onResume reads.
        txtAddRecipients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ComposeNewMessage.this, AddRecipients.class).putExtra("selectedRecipients", selectedRecipients));
            }
        });

        // While the message field has focus, the parent is asked not to intercept touches, so
        // drags scroll the field's own text rather than the surrounding container. Returning false
        // lets the EditText still handle the event. A generic ACTION_SCROLL event gives
        // interception back to the parent and is consumed.
        etMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (etMessage.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch(event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Registers the activity as click listener on both photo layouts. onActivityResult's callers
     * in onCreate overwrite these right afterwards.
     */
    private void initActions() {
        linearLayoutSingleImage.setOnClickListener(this);
        linearLayoutDoubleImage.setOnClickListener(this);
    }

    /**
     * The send item hides the keyboard and, if the network is up, shows the progress dialog before
     * sendMessage; each validation failure there hides the dialog again. Home hides the keyboard
     * and finishes, and onDestroy then clears the shared recipient keys.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.send_button:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                if (AppUtils.isNetworkAvailable(this)) {
                    showProgress();
                    sendMessage();
                } else {
                    AppUtils.showInternetError(this);
                }

                return true;

            case android.R.id.home:
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    imm2.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finds the views, hides all four attachment previews and resets the lists and strings to
     * empty values. Later code calls size() and equals() on them without null checks.
     */
    private void initUI()
    {
        linearLayoutSingleImage = findViewById(R.id.linearLayoutSingleImage);
        linearLayoutDoubleImage = findViewById(R.id.linearLayoutDoubleImage);
        linearLayoutFilesUpload = findViewById(R.id.linearLayoutFilesUpload);
        linearLayoutVideoView   = findViewById(R.id.linearLayoutVideoView);
        imgFirstImage = findViewById(R.id.imgFirstImage);
        imgSecondImage = findViewById(R.id.imgSecondImage);
        imgThirdImage = findViewById(R.id.imgThirdImage);
        imgUploadImageOrFile = findViewById(R.id.imgUploadImageOrFile);
        imgUploadAddress = findViewById(R.id.imgUploadAddress);
        imgCancelLocation = findViewById(R.id.imgCancelLocation);
        imgUploadImageOrFile.setImageResource(R.drawable.ic_attached_file);
        txtInboxDesignation = findViewById(R.id.txtInboxDesignation);
        txtImageCount = findViewById(R.id.txtImageCount);
        txtLocationAdded = findViewById(R.id.txtLocationAdded);
        imgInboxProfilePic = findViewById(R.id.imgInboxProfilePic);
        txtAddRecipients = findViewById(R.id.txtAddRecipients);
        listviewFilesUploaded = findViewById(R.id.listviewFilesUploaded);
        videoViewUpload = findViewById(R.id.videoViewUpload);
        txtFeedPostUsername = findViewById(R.id.txtFeedPostUsername);
        linearLayoutSingleImage.setVisibility(View.GONE);
        linearLayoutDoubleImage.setVisibility(View.GONE);
        linearLayoutFilesUpload.setVisibility(View.GONE);
        linearLayoutVideoView.setVisibility(View.GONE);
        imgUploadImageOrFile.setVisibility(View.VISIBLE);
        filesUploadedPathList = new ArrayList<>();
        attachmentTypeSelected = "";
        mFilePathListAnnouncement = new ArrayList<>();
        videoUploadedPathList = new ArrayList<>();
        publicId = "";
        heightOfImage = "";
        widthOfImage = "";
        imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        etSubject = findViewById(R.id.etSubject);
        etMessage = findViewById(R.id.etMessage);
    }

    /**
     * Shows the first name plus a count of the rest. For example ["Ann","Bo","Cy"] gives "Ann + 2
     * " followed by the "other" string, one name shows alone, and an empty list shows the
     * add-recipients prompt.
     */
    private void setTextForAddRecipient()
    {
        if(recipientNameList.size() > 0){

            if(recipientNameList.size() > 1){
                txtAddRecipients.setText(recipientNameList.get(0)+ " + " + ((recipientNameList.size()-1) +" "+ App.getContext().getResources().getString(R.string.other)));
            } else {
                txtAddRecipients.setText(recipientNameList.get(0));
            }
        } else {
            txtAddRecipients.setText(App.getContext().getResources().getString(R.string.add_recipients));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All result handling is inside one try. Any exception, such as a bad path, is swallowed,
        // and the screen is left as far as the handling got.
        try {
            if (requestCode == RequestCodes.SELECT_IMAGE_FROM_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
                attachmentTypeSelected = "photo";
                handleImageSelection(data);
            }else if (requestCode == FilePickerConst.REQUEST_CODE_PHOTO) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A new list replaces the old one, so the video picked last is the only video.
                    videoUploadedPathList = new ArrayList<>();
                    attachmentTypeSelected = "video";
                    videoUploadedPathList.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));

                    File videoFile = new File(videoUploadedPathList.get(0));
                    // Integer division truncates twice. For example, 25,690,000 bytes gives 25,087
                    // KB and then 24 MB, so a limit of 24 accepts it; only a truncated size
                    // strictly above the limit is refused.
                    long fileSizeInKb = videoFile.length() / 1024;
                    long fileSizeInMb = fileSizeInKb / 1024;
                    int videoSizeLimit = AppUtils.calculateVideoSizeLimit();

                    if(fileSizeInMb > videoSizeLimit) {
                        Toast.makeText(ComposeNewMessage.this, App.getContext().getResources().getString(R.string.video_too_large) + videoSizeLimit + " MB", Toast.LENGTH_LONG).show();
                        refuseVideo();
                    } else {
                        handleVideoUpload(videoUploadedPathList.get(0));
                    }
                }
            } else if (requestCode == FilePickerConst.REQUEST_CODE_DOC) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker was seeded with the current documents, so its result is the full
                    // selection and replaces the list rather than adding to it.
                    filesUploadedPathList.clear();
                    filesUploadedPathList.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    attachmentTypeSelected = "file";
                    showFilesUploadedList();
                }
            } else if (requestCode == 100)
            {
                // This matches the request code used in cameraIntent. The photo is read from the
                // outputFileUri field rather than from the returned intent, so data may be null
                // here. The cropper then reports back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                // A cancelled camera removes the empty entry cameraIntent made.
                if (resultCode != Activity.RESULT_OK) {
                    getContentResolver().delete(outputFileUri, null, null);
                    return;
                }
                attachmentTypeSelected = "photo";
                CropImage.activity(outputFileUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
            }

            // This is a separate if, not part of the chain above: the crop screen started by the
            // camera branch reports back here on a later call.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
            {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == Activity.RESULT_OK)
                {
                    Uri resultUri = result.getUri();
                    if (resultUri != null) {
                        // A cropped photo replaces every photo picked before, so the list holds
                        // just this one compressed image.
                        selectedFilePath = new ImageCompressor(this).compressImage(resultUri.getPath());
                        mFilePathListAnnouncement.clear();
                        mFilePathListAnnouncement.add(selectedFilePath);
                        showImages(mFilePathListAnnouncement);
                    }
                }
            }

        } catch (Exception e)
        {
            //do nothing
        }
    }

    /**
     * A single pick arrives in getData, several arrive in the clip data. Both paths compress each
     * image and add it to the existing photos rather than replacing them. Nothing is added on SDK
     * levels below Jelly Bean.
     */
    private void handleImageSelection(Intent intent) {
        Uri uri = intent.getData();
        selectedFilePath = null;
        if (uri != null) {
            selectedFilePath = Filepath.getPath(this, uri);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Log.d("clip data", "" + intent.getClipData());
            // A one-item clip data still counts as a single pick, so the getData path is used.
            if (selectedFilePath != null && (intent.getClipData() == null || intent.getClipData().getItemCount() <= 1))
            {
                mFilePathListAnnouncement.add(new ImageCompressor(this).compressImage(selectedFilePath));
                showImages(mFilePathListAnnouncement);
            } else {
                for (int i = 0; i < intent.getClipData().getItemCount(); i++)
                {
                    String filePath = FetchPath.getPath(this, intent.getClipData().getItemAt(i).getUri());

                    // The first non-image stops the loop with a toast. Images added before it stay
                    // in the list, but the preview is refreshed only when the loop finishes.
                    if (!checkForImage(filePath)) {
                        Toast.makeText(this, App.getContext().getResources().getString(R.string.only_multiple_images_Allowed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mFilePathListAnnouncement.add(new ImageCompressor(this).compressImage(filePath));
                }
                showImages(mFilePathListAnnouncement);
            }
        }
    }

    /**
     * Takes the text after the last dot, lower-cased, and checks it against the allowed formats.
     * For example "IMG_1.JPG" gives "jpg" and is accepted, and "notes.pdf" gives "pdf" and is
     * refused. A name without a dot gives lastIndexOf -1, so the whole name is compared. A null
     * path makes new File throw, and the caller's catch absorbs it.
     */
    private boolean checkForImage(String filenamePath)
    {
        String[] formats = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};

        File f=new File(filenamePath);
        String fileName = f.getName();
        String extension= fileName.toLowerCase().substring(fileName.lastIndexOf(".")+1, fileName.length());

        if(Arrays.asList(formats).contains(extension))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Clears the document and video lists so that photos become the only attachment kind, then
     * lays out the previews by count. One photo uses the single layout, two use the double layout,
     * and three use both. More than three also shows a badge, so five paths show "+2".
     */
    private void showImages(List<String> mFilePathList)
    {
        filesUploadedPathList.clear();
        videoUploadedPathList.clear();
        videoViewUpload.setVisibility(View.GONE);
        linearLayoutFilesUpload.setVisibility(View.GONE);

        switch (mFilePathList.size()) {
            case 1:
                linearLayoutVideoView.setVisibility(View.GONE);
                linearLayoutSingleImage.setVisibility(View.VISIBLE);
                linearLayoutDoubleImage.setVisibility(View.GONE);
                txtImageCount.setVisibility(View.GONE);
                Bitmap bm = BitmapFactory.decodeFile(mFilePathList.get(0));
                imgFirstImage.setImageBitmap(bm);
                break;

            case 2:
                linearLayoutSingleImage.setVisibility(View.GONE);
                linearLayoutDoubleImage.setVisibility(View.VISIBLE);
                linearLayoutVideoView.setVisibility(View.GONE);
                txtImageCount.setVisibility(View.GONE);
                bm = BitmapFactory.decodeFile(mFilePathList.get(0));
                imgSecondImage.setImageBitmap(bm);
                bm = BitmapFactory.decodeFile(mFilePathList.get(1));
                imgThirdImage.setImageBitmap(bm);
                break;

            case 3:
                linearLayoutSingleImage.setVisibility(View.VISIBLE);
                linearLayoutVideoView.setVisibility(View.GONE);
                linearLayoutDoubleImage.setVisibility(View.VISIBLE);
                txtImageCount.setVisibility(View.GONE);
                bm = BitmapFactory.decodeFile(mFilePathList.get(0));
                imgFirstImage.setImageBitmap(bm);
                bm = BitmapFactory.decodeFile(mFilePathList.get(1));
                imgSecondImage.setImageBitmap(bm);
                bm = BitmapFactory.decodeFile(mFilePathList.get(2));
                imgThirdImage.setImageBitmap(bm);
                break;

            default:
                linearLayoutSingleImage.setVisibility(View.VISIBLE);
                linearLayoutDoubleImage.setVisibility(View.VISIBLE);
                linearLayoutVideoView.setVisibility(View.GONE);
                bm = BitmapFactory.decodeFile(mFilePathList.get(0));
                imgFirstImage.setImageBitmap(bm);
                bm = BitmapFactory.decodeFile(mFilePathList.get(1));
                imgSecondImage.setImageBitmap(bm);
                bm = BitmapFactory.decodeFile(mFilePathList.get(2));
                imgThirdImage.setImageBitmap(bm);
                txtImageCount.setVisibility(View.VISIBLE);
                txtImageCount.setText("+" + (mFilePathList.size() - 3));
                break;
        }
    }

    /**
     * Passes the photo paths to the listing screen. The cast holds because the list is always
     * created as an ArrayList.
     */
    private void openImageListingScreen() {
        Intent intent = new Intent(ComposeNewMessage.this, ImagesListingScreen.class);
        intent.putStringArrayListExtra("mFilePathList", (ArrayList<String>) mFilePathListAnnouncement);
        intent.putExtra("fromFeedList", false);
        startActivity(intent);
    }

    /**
     * ACTION_GET_CONTENT with EXTRA_ALLOW_MULTIPLE returns one image in getData or several in the
     * clip data. handleImageSelection covers both under SELECT_IMAGE_FROM_GALLERY.
     */
    private void selectImagesFromLocal()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)), RequestCodes.SELECT_IMAGE_FROM_GALLERY);
    }

    /**
     * Each of the four options starts its picker and then dismisses the dialog. The document
     * picker is limited to 5 files and seeded with the current documents so earlier picks show as
     * selected. The video picker is limited to 1.
     */
    private void showFilesUploadDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);

        TextView txtSelectFromGallery = dialog.findViewById(R.id.txtSelectFromGallery);
        TextView txtTakePhoto = dialog.findViewById(R.id.txtTakePhoto);
        TextView txtUploadFiles = dialog.findViewById(R.id.txtUploadFiles);
        TextView txtUploadVideos  = dialog.findViewById(R.id.txtUploadVideos);

        txtTakePhoto.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_take_photo, 0, 0, 0);
        txtSelectFromGallery.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);
        txtUploadFiles.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_files, 0, 0, 0);
        txtUploadVideos.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_video, 0, 0, 0);

        txtSelectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImagesFromLocal();
                dialog.dismiss();
            }
        });

        txtTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
                dialog.dismiss();
            }
        });

        txtUploadFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast of filesUploadedPathList holds because every assignment to that field
                // creates an ArrayList.
                FilePickerBuilder.getInstance().setMaxCount(5)
                        .setSelectedFiles((ArrayList<String>) filesUploadedPathList)
                        .setActivityTheme(R.style.LibAppTheme)
                        .sortDocumentsBy(SortingTypes.name)
                        .enableDocSupport(true)
                        .pickFile(ComposeNewMessage.this);
                dialog.dismiss();
            }
        });

        txtUploadVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setSelectedFiles((ArrayList<String>) videoUploadedPathList)
                        .setActivityTheme(R.style.LibAppTheme)
                        .enableVideoPicker(true)
                        .enableImagePicker(false)
                        .pickPhoto(ComposeNewMessage.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The extension is taken from the last dot and includes the dot. ".3gp" and ".mpg" are refused
     * in any letter case. A path without a dot makes substring(-1) throw, and onActivityResult's
     * catch absorbs it. An accepted video clears the photo and document lists and shows the video
     * preview.
     */
    private void handleVideoUpload(String fileFullPath)
    {
        String fileExtension = fileFullPath.substring(fileFullPath.lastIndexOf("."));

        if(fileExtension.equalsIgnoreCase(".3gp"))
        {
            // Skips the toast while the activity is finishing. The refusal itself still happens.
            if(!isFinishing()) {
                Toast.makeText(ComposeNewMessage.this, App.getContext().getResources().getString(R.string.video_not_supported), Toast.LENGTH_SHORT).show();
            }
            refuseVideo();
        }
        else if(fileExtension.equalsIgnoreCase(".mpg"))
        {
            if(!isFinishing()){
                Toast.makeText(ComposeNewMessage.this, App.getContext().getResources().getString(R.string.mpg_not_supported), Toast.LENGTH_SHORT).show();
            }
            refuseVideo();
        }
        else
        {
            // The video replaces any photos or documents, as they replace a video.
            mFilePathListAnnouncement.clear();
            filesUploadedPathList.clear();
            linearLayoutDoubleImage.setVisibility(View.GONE);
            linearLayoutSingleImage.setVisibility(View.GONE);
            linearLayoutFilesUpload.setVisibility(View.GONE);
            linearLayoutVideoView.setVisibility(View.VISIBLE);
            videoViewUpload.setVisibility(View.VISIBLE);

            try {
                MediaController mediaController = new MediaController(ComposeNewMessage.this);
                mediaController.setAnchorView(videoViewUpload);
                videoViewUpload.setMediaController(mediaController);
                // Errors from setting up playback are only logged, and the preview stays visible.
                videoViewUpload.setVideoURI(Uri.parse(fileFullPath));
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            // Starts playback once the player is prepared, so the preview plays without a tap.
            videoViewUpload.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoViewUpload.start();
                }
            });
        }
    }

    /**
     * A refused video is not sent, and its preview goes. Photos or documents chosen before it are
     * still sent.
     */
    private void refuseVideo() {
        videoUploadedPathList.clear();
        linearLayoutVideoView.setVisibility(View.GONE);
        // Falls back to whatever attachment is left. For example, two photos give "photo", no
        // photos and one document give "file", and neither gives "".
        attachmentTypeSelected = mFilePathListAnnouncement.size() > 0 ? "photo" : filesUploadedPathList.size() > 0 ? "file" : "";
    }

    /**
     * Drops any video and shows the document list. Photo paths stay in mFilePathListAnnouncement,
     * but uploadMessage reads only the "file" list while that type is selected.
     */
    private void showFilesUploadedList() {
        videoUploadedPathList.clear();
        videoViewUpload.setVisibility(View.GONE);
        linearLayoutDoubleImage.setVisibility(View.GONE);
        linearLayoutSingleImage.setVisibility(View.GONE);
        linearLayoutFilesUpload.setVisibility(View.VISIBLE);
        linearLayoutVideoView.setVisibility(View.GONE);

        FilesUploadedListAdapter attachmentsListAdapter = new FilesUploadedListAdapter(ComposeNewMessage.this, filesUploadedPathList);
        listviewFilesUploaded.setAdapter(attachmentsListAdapter);
    }

    /**
     * Inserts an empty MediaStore image row to get a Uri the camera can write into. Request code
     * 100 matches the camera branch in onActivityResult.
     */
    private void cameraIntent()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");

        outputFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, 100);
    }

    /**
     * Turns outputFileUri into a file path, compresses the image and makes it the only photo. It
     * shows the photo in the single layout and hides the other previews and the attach button.
     */
    private void onCaptureImageResult()
    {
        mFilePathListAnnouncement.clear();
        String selectedImagePath = AppUtils.getRealPathFromURI(outputFileUri, ComposeNewMessage.this);
        String compressedImagePath = new ImageCompressor(this).compressImage(selectedImagePath);
        File f = new File(compressedImagePath);
        Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
        mFilePathListAnnouncement.add(f.getAbsolutePath());

        linearLayoutSingleImage.setVisibility(View.VISIBLE);
        imgFirstImage.setImageBitmap(bm);
        linearLayoutVideoView.setVisibility(View.GONE);
        linearLayoutFilesUpload.setVisibility(View.GONE);
        linearLayoutDoubleImage.setVisibility(View.GONE);
        imgUploadImageOrFile.setVisibility(View.GONE);
    }

    /**
     * The inflated menu provides the send_button item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.send_button, menu);
        return true;
    }

    /**
     * Runs every time the screen comes to the front, including right after onCreate, and reloads
     * the recipient ids and names from shared preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();

        selectedRecipients = AppUtils.sharedpreferences.getString("recipientList", "");

        Gson gson = new Gson();
        String json = AppUtils.sharedpreferences.getString("recipientNames", null);

        // A missing key, such as after onDestroy stores null (which removes it), gives an empty
        // name list instead of null.
        if (json != null) {
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            recipientNameList = gson.fromJson(json, type);
        } else {
            recipientNameList = new ArrayList<>();
        }

        setTextForAddRecipient();
    }

    /**
     * Checks run in order: recipients, subject, then message. Each failure shows a toast and hides
     * the progress dialog, and trim() makes whitespace-only text count as empty.
     */
    private void sendMessage() {
        if(!AppUtils.stringNotEmpty(selectedRecipients)){
            Toast.makeText(ComposeNewMessage.this, App.getContext().getResources().getString(R.string.please_add_atleast_one_recipient), Toast.LENGTH_SHORT).show();
            hideProgress();
            return;
        }

        if(!AppUtils.stringNotEmpty(etSubject.getText().toString().trim())){
            Toast.makeText(ComposeNewMessage.this, App.getContext().getResources().getString(R.string.please_enter_subject), Toast.LENGTH_SHORT).show();
            hideProgress();
            return;
        }

        // The two branches below differ only in the loading indicator and the extra network check;
        // both end in uploadMessage.
        if(AppUtils.stringNotEmpty(etMessage.getText().toString().trim())) {
            Toast.makeText(ComposeNewMessage.this, App.getContext().getResources().getString(R.string.sending_message), Toast.LENGTH_SHORT).show();

            // If attachments exist, selectedFilePath takes the first path, choosing photos first,
            // then files, then video.
            if (mFilePathListAnnouncement.size() > 0 || filesUploadedPathList.size() > 0 || videoUploadedPathList.size() > 0) {
                if (mFilePathListAnnouncement.size() > 0) {
                    selectedFilePath = mFilePathListAnnouncement.get(0);
                } else if (filesUploadedPathList.size() > 0) {
                    selectedFilePath = filesUploadedPathList.get(0);
                } else if (videoUploadedPathList.size() > 0) {
                    selectedFilePath = videoUploadedPathList.get(0);
                }

                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.sending_message), ComposeNewMessage.this, false);
                uploadMessage();
            } else {
                // Without attachments, the network is checked again before sending.
                if (AppUtils.isNetworkAvailable(ComposeNewMessage.this)) {
                    uploadMessage();
                } else {
                    AppUtils.showInternetError(ComposeNewMessage.this);
                }
            }
        } else {
            Toast.makeText(ComposeNewMessage.this, App.getContext().getResources().getString(R.string.please_enter_message), Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    }

    /**
     * Builds the request from the stored user, school and academic-year ids, the trimmed subject
     * and body, the recipient string and fileDetailList. Multipart parts come only from the list
     * named by attachmentTypeSelected, so "" sends none.
     */
    public void uploadMessage() {
        ComposeMessageRequest request = new ComposeMessageRequest(
                AppUtils.sharedpreferences.getString("userId", ""),
                AppUtils.sharedpreferences.getString("schoolId", ""),
                AppUtils.sharedpreferences.getString("academicYearId", ""),
                etSubject.getText().toString().trim(),
                etMessage.getText().toString().trim(),
                selectedRecipients,
                fileDetailList);

        List filesList = new ArrayList<>();

        if (attachmentTypeSelected.equals("photo")) {
            // Parts are named by index: two photos become "photo0" and "photo1".
            for (int i = 0; i < mFilePathListAnnouncement.size(); i++)
                filesList.add(AppUtils.prepareFilePart("photo" + i, mFilePathListAnnouncement.get(i)));
        } else if (attachmentTypeSelected.equals("file")) {
            for (int i = 0; i < filesUploadedPathList.size(); i++)
                filesList.add(AppUtils.prepareFilePart("file" + i, filesUploadedPathList.get(i)));
        } else if (attachmentTypeSelected.equals("video")) {
            // Only the first video path is sent. The picker allows at most one.
            filesList.add(AppUtils.prepareFilePart("video", videoUploadedPathList.get(0)));
        }

        // The call is enqueued, so the callbacks run later on the main thread.
        PeltavioRestClient.getInstance().getApiService().sendMessage(request, filesList).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The progress dialog is hidden on every reply, successful or not.
                hideProgress();

                if (response.isSuccessful() && response.body() != null) {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.message_sent), ComposeNewMessage.this, true);
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // Only an "isOk" true flag in the body logs the analytics event and closes
                        // the screen.
                        if (jsonObject.has("isOk") && jsonObject.getBoolean("isOk")) {
                            FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics,ComposeNewMessage.this,getClass().getSimpleName(),"compose_message");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // finish() above makes isFinishing true, so this error indicator appears only
                    // when isOk was missing or false or the body did not parse.
                    if (!isFinishing()) {
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), ComposeNewMessage.this, false);
                    }
                } else {
                    // A non-2xx status or an empty body.
                    Toast.makeText(ComposeNewMessage.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), ComposeNewMessage.this, false);
                }
            }

            // Covers network errors and replies that could not be converted.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgress();
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), ComposeNewMessage.this, false);
            }
        });
    }

    /**
     * No view id is handled, so a click here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
        }
    }

    /**
     * Clears the shared recipient state so the next compose screen starts empty. Storing null
     * removes "recipientNames", which onResume treats as an empty list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //reset to empty.
        SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
        editor.putString("recipientList", "");
        editor.putString("recipientNames", null);
        editor.apply();
    }

    /**
     * doInBackground uploads each attachment of the selected type to Cloudinary and records its
     * URL in fileDetailList. onPostExecute then runs on the main thread and calls uploadMessage so
     * the request carries those URLs. onPreExecute and onProgressUpdate only call super, so
     * published progress is not shown.
     */
    public class UploadToCloudinary extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // The message is sent only if the network is still up after the uploads. Any
                // exception here is ignored.
                if (AppUtils.isNetworkAvailable(ComposeNewMessage.this)) {
                    AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.upload_complete), 100, false, false);
                    uploadMessage();
                } else {
                    AppUtils.showInternetError(ComposeNewMessage.this);
                }
            } catch (Exception e) {
                //do nothing
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The client is built from the config that AppUtils.getConfig supplies.
                Cloudinary cloudinary = new Cloudinary(AppUtils.getConfig());
                // A fresh list on each run, so running again does not duplicate entries.
                fileDetailList = new ArrayList<>();

                if (attachmentTypeSelected.equals("photo")) {
                    // The total is set before the loop so progress can read as "n of total". The
                    // plural text is used for more than one photo.
                    totalUploadableAttachmentsCount = mFilePathListAnnouncement.size();

                    AppUtils.showUploadProgressInNotificationBar(App.getContext(),
                            101, totalUploadableAttachmentsCount > 1 ? App.getContext().getResources().getString(R.string.uploading_attachments) :
                                    App.getContext().getResources().getString(R.string.uploading_attachment),
                            100, true, true);
                    try {
                        for (int i = 0; i < mFilePathListAnnouncement.size(); i++) {
                            // One-based, so the first photo reports 1.
                            currentlyUploadingAttachmentNo = i + 1;

                            Map upload = cloudinary.uploader().upload(
                                    mFilePathListAnnouncement.get(i), ObjectUtils.emptyMap(), new ProgressCallback() {
                                        @Override
                                        public void onProgress(long bytesUploaded, long totalBytes) {
                                            // The percentage for the current file. For example,
                                            // 512 of 2,048 bytes gives 0.25, times 100, so 25.
                                            publishProgress(currentlyUploadingAttachmentNo, totalUploadableAttachmentsCount, (int) (((float) bytesUploaded / totalBytes) * 100));
                                        }
                                    });
                            // publicId takes the secure_url value. These three fields are
                            // overwritten on each pass, so after the loop they hold the last
                            // photo's values.
                            publicId = upload.get("secure_url").toString();
                            widthOfImage = upload.get("width").toString();
                            heightOfImage = upload.get("height").toString();
                            // FileDetail takes the URL, then the height, then the width.
                            fileDetailList.add(new FileDetail(upload.get("secure_url").toString(), upload.get("height").toString(), upload.get("width").toString()));
                        }

                    } catch (Exception e) {
                        // A failed upload ends the loop. Details already added for earlier photos
                        // stay in fileDetailList.
                        e.printStackTrace();
                    }
                } else if (attachmentTypeSelected.equals("file")) {
                    AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, "Uploading attachments", 100, true, true);
                    try {
                        totalUploadableAttachmentsCount = filesUploadedPathList.size();

                        for (int i = 0; i < filesUploadedPathList.size(); i++) {
                            currentlyUploadingAttachmentNo = i + 1;

                            // Documents go up as "raw" resources, so no size is recorded and
                            // height and width are empty.
                            Map upload = cloudinary.uploader().upload(
                                    filesUploadedPathList.get(i), ObjectUtils.asMap("resource_type", "raw"),
                                    new ProgressCallback() {
                                        @Override
                                        public void onProgress(long bytesUploaded, long totalBytes) {
                                            publishProgress(currentlyUploadingAttachmentNo, totalUploadableAttachmentsCount, (int) (((float) bytesUploaded / totalBytes) * 100));
                                        }
                                    });
                            publicId = upload.get("secure_url").toString();
                            fileDetailList.add(new FileDetail(upload.get("secure_url").toString(), "", ""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (attachmentTypeSelected.equals("video")) {
                    AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, "Uploading attachments", 100, true, true);
                    try {
                        // The video is read from selectedFilePath, not from videoUploadedPathList.
                        // It is uploaded as a video resource with the hevc codec option and no
                        // progress callback.
                        Map upload = cloudinary.uploader().upload(selectedFilePath, ObjectUtils.asMap("resource_type", "video", "codecs", "hevc"));
                        publicId = upload.get("secure_url").toString();
                        fileDetailList.add(new FileDetail(upload.get("secure_url").toString(), "", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
            // The task always returns null, and onPostExecute still runs after any failure above.
            return null;
        }
    }

    /**
     * Creates the dialog once and shows the same instance on each send.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(ComposeNewMessage.this, ComposeNewMessage.this);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only while the activity is not finishing and the dialog is showing. Any exception
     * from dismiss is ignored.
     */
    public void hideProgress() {
        try {
            if (!isFinishing() && pdProgress != null && pdProgress.isShowing()) {
                pdProgress.dismiss();
            }
        } catch (Exception e) {
            //do nothing
        }
    }
}
