/*
 * Shows one exam question inside TakeExamActivity and records the candidate's answer into that
 * activity's examOptionsSelected list, which holds one entry per question. The question HTML is
 * rendered in a WebView and reloaded when it comes back with an empty title; a short tap opens a
 * zoomable copy, and the options go to ExaminationOptionsAdapter with any saved choice
 * preselected. For subjective questions the fragment offers either file uploads or a typed answer.
 * Files come from a picker or the camera, images pass through a cropper, and onActivityResult
 * hands each file to uploadFileToServer, which fills the answer entry. onAttach must store the
 * activity before onCreate runs, and the arguments must come from newInstance.
 */
package com.peltavio.newexaminationmodule.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.newexaminationmodule.activities.TakeExamActivity;
import com.peltavio.newexaminationmodule.adapters.ExaminationOptionsAdapter;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.response.core.ExamQuestionsData;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.NonScrollRecyclerView;
import com.peltavio.utils.SP;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionsFragment extends Fragment {
    /**
     * The question being shown, read from the arguments in onCreate and used by every later step.
     */
    private ExamQuestionsData examQuestionsData;
    private ExaminationOptionsAdapter adapter;
    private TakeExamActivity takeExamActivity;
    private int examinationId;
    private WebView tvLabel;
    private NonScrollRecyclerView recyclerQuestionsAndOptions;
    private Activity activity;
    private Button btnUploadFiles;
    private NonScrollListView listviewFilesUploaded;

    private FilesDisplayAdapter filesDisplayAdapter;
    /**
     * Files listed for this question; each index matches the same index in the answer entry's file
     * URL list, so deletes remove the same position from both.
     */
    private List<FilesList> filePathList = new ArrayList<>();
    /**
     * Holds the picked or captured image across the cropper round trip, so the crop result in
     * onActivityResult knows which file to upload.
     */
    private FilesList currentSelectedFile;
    /**
     * Set by cameraIntent and read by onCaptureImageResult once the camera returns with request
     * code 100.
     */
    private Uri outputFileUri;
    private EditText etAnswer;
    private RelativeLayout rlAnswerContainer;
    private TextView tvWordCount;
    /**
     * The LengthFilter installed by setCharLimit, or null when none is active; removeFilter only
     * clears filters when this is set.
     */
    private InputFilter filter;
    /**
     * Number of characters inserted by the latest edit, written in onTextChanged and read in
     * afterTextChanged to detect a paste.
     */
    private int inputTextCount;
    /**
     * Answer text captured before each edit, restored when a paste is rejected.
     */
    private String textBefore = "";
    /**
     * Taps on the question shorter than this many milliseconds (down to up) count as clicks that
     * open the zoomed view.
     */
    private static final int MAX_CLICK_DURATION = 150;
    private long startClickTime;
    /**
     * Set by performAutoClick so the touch listener lets that synthetic event pass without timing
     * it or opening the zoom dialog.
     */
    private boolean automaticClicked = false;


    /**
     * Builds the fragment with the question stored under "QUESTION_DATA", which onCreate reads
     * back; creating the fragment any other way leaves getArguments null.
     */
    public static QuestionsFragment newInstance(ExamQuestionsData examQuestionsData) {
        QuestionsFragment questionFragment = new QuestionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("QUESTION_DATA", examQuestionsData);
        questionFragment.setArguments(args);
        return questionFragment;
    }

    /**
     * Loads the question and parses the exam id from the host activity; this relies on onAttach
     * having already stored the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.examQuestionsData = (ExamQuestionsData) getArguments().getSerializable("QUESTION_DATA");
        try {
            this.examinationId = Integer.parseInt(((TakeExamActivity) activity).examinationId);
        } catch (Exception e) {
            // Any failure, such as a missing activity or a non-numeric id, sets the id to -90
            // instead of stopping creation.
            this.examinationId = -90;
        }
    }

    /**
     * Binds the views, sets up the question WebView and its tap handling, builds the options list
     * with any saved choice, and then sets up either uploads or a typed answer for subjective
     * questions.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.exam_viewpager_item, container, false);
        takeExamActivity = (TakeExamActivity) activity;
        tvLabel = rootView.findViewById(R.id.txtExamQuestion);
        etAnswer = rootView.findViewById(R.id.etAnswer);
        btnUploadFiles = rootView.findViewById(R.id.btnUploadFiles);
        listviewFilesUploaded = rootView.findViewById(R.id.listviewFilesUploaded);
        recyclerQuestionsAndOptions = rootView.findViewById(R.id.recyclerQuestionsAndOptions);
        rlAnswerContainer = rootView.findViewById(R.id.rlAnswerContainer);
        tvWordCount = rootView.findViewById(R.id.tvWordCount);
        tvLabel.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Hardware layers from KitKat on, software layers below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            tvLabel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            tvLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        tvLabel.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        tvLabel.getSettings().setJavaScriptEnabled(true);
        // The question body is loaded as inline HTML with an empty base URL, so nothing is fetched
        // by URL for the page itself.
        tvLabel.loadDataWithBaseURL("", examQuestionsData.getQuestionBody(), "text/html", "UTF-8", "");
        tvLabel.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Reloads whenever the loaded page reports a title that is non-null but empty; a
                // null title leaves the page as it is.
                if (view.getTitle() != null) {
                    if (view.getTitle().equals("")) {
                        //No title found, reload the page
                        view.reload();
                    }
                }
            }

            @Override
            public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // After a load error, the same empty-title check runs one second later on the main
                // thread, giving the page time to settle before any reload.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getTitle() != null && view.getTitle().equals("")) {
                            //No title found, reload the page
                            view.reload();
                        }
                    }
                }, 1000);
            }
        });
        // Times each touch from down to up; returning false in every branch leaves the WebView's
        // own scrolling and link handling intact.
        tvLabel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The first event after performAutoClick is skipped and clears the flag, so later
                // real taps are timed normally.
                if (automaticClicked) {
                    automaticClicked = false;
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    // For example, down at t=1000 ms and up at t=1100 ms gives 100 ms, under 150,
                    // so the tap is audited and the zoom dialog opens; a 400 ms press or a drag
                    // does neither.
                    if (clickDuration < MAX_CLICK_DURATION) {
                        takeExamActivity.logQuestionAudit("question_clicked");
                        showQuestionZoomedDialog(activity, examQuestionsData.getQuestionBody());
                    }
                }
                return false;
            }
        });
        recyclerQuestionsAndOptions.setLayoutManager(new LinearLayoutManager(activity));
        recyclerQuestionsAndOptions.setItemAnimator(new DefaultItemAnimator());

        // Stays -1 when there is no saved entry or no option id matches, so the adapter shows
        // nothing selected.
        int selectedPosition = -1;
        ExamOptionsSelected examOptionsSelected = getCurrentQuestionOption();
        if (examOptionsSelected != null) {
            for (int i = 0; i < examQuestionsData.getOptions().size(); i++) {
                // Option ids are parsed as integers. With ids "11","12","13" and a saved option id
                // of 12, selectedPosition becomes 1; if ids repeat, the last match wins.
                if (Integer.parseInt(examQuestionsData.getOptions().get(i).getOptionId()) == examOptionsSelected.getQuestionOptionId()) {
                    selectedPosition = i;
                }
            }
        }
        // The adapter receives the activity's shared answer list, so choosing an option updates
        // the entries directly.
        adapter = new ExaminationOptionsAdapter(examQuestionsData.getOptions(),
                takeExamActivity.examOptionsSelected, activity, selectedPosition, examinationId);
        recyclerQuestionsAndOptions.setAdapter(adapter);

        // The type check ignores case; for other types the upload and answer views stay as the
        // layout defines them.
        if (examQuestionsData.getQuestionType().toLowerCase().equals("subjective")) {
            if (examQuestionsData.allowUploadFile()) {
                btnUploadFiles.setVisibility(View.VISIBLE);
                listviewFilesUploaded.setVisibility(View.VISIBLE);
                // Rebuilt from the saved entry's URLs, so the restored list has the same order as
                // the entry's file list.
                filePathList = new ArrayList<>();
                if (examOptionsSelected != null) {
                    for (String url : examOptionsSelected.getFileUrlList()) {
                        // Name is the text after the last '/', extension the text after the last
                        // '.'; for "docs/report.pdf" this gives "report.pdf" and "pdf", and a URL
                        // with no '.' yields the whole URL as its extension.
                        filePathList.add(new FilesList(url.substring(url.lastIndexOf("/") + 1), url.substring(url.lastIndexOf(".") + 1), url));
                    }
                }

                // The adapter's delete callback removes the same position from the entry at the
                // activity's currentItem and from the local list, then sets the blank flag to "1"
                // once no files remain.
                filesDisplayAdapter = new FilesDisplayAdapter(getActivity(), filePathList, true, true, new FilesDisplayAdapter.FileClickListener() {
                    @Override
                    public void onDeleteFileClicked(int pos) {
                        takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).getFileUrlList().remove(pos);
                        filePathList.remove(pos);
                        filesDisplayAdapter.notifyDataSetChanged();
                        takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem)
                                .setIsBlankSubmit(filePathList.size() > 0 ? "0" : "1");
                    }
                });
                listviewFilesUploaded.setAdapter(filesDisplayAdapter);
                // The flag goes to this question's own entry (not the page shown). A failure is
                // reported to the server with the index and exam id instead of failing view creation.
                try {
                    getCurrentQuestionOption().setIsBlankSubmit(filePathList.size() > 0 ? "0" : "1");
                } catch (Exception e) {
                    AppUtils.sendExceptionToServer(e, "takeExamActivity.currentItem: " + takeExamActivity.currentItem + " ||  Exam Id: " + examinationId);
                }
            } else {
                // Shows the counter as 0 out of the word limit until a saved answer or typing
                // changes it.
                tvWordCount.setText("0" + "/" + examQuestionsData.getWordLimit());
                rlAnswerContainer.setVisibility(View.VISIBLE);
                // Runs before any text is set, so the selection and paste blocking is already in
                // place when the saved answer appears.
                disableCopyPaste();
                // The saved answer is restored before the watcher is attached, so the paste rule
                // cannot revert it; the counter is set here instead.
                if (examOptionsSelected != null && AppUtils.stringNotEmpty(examOptionsSelected.getSubjectiveAnswer())) {
                    etAnswer.setText(examOptionsSelected.getSubjectiveAnswer());
                    tvWordCount.setText(countWords(examOptionsSelected.getSubjectiveAnswer()) + "/" + examQuestionsData.getWordLimit());
                }
                // From here on every edit goes through textWatcher, which enforces the word limit
                // and the paste rule and saves the answer.
                etAnswer.addTextChangedListener(textWatcher);
            }
        }

        // The upload button gets its listener for every question type; it can only be seen when
        // uploads are allowed.
        btnUploadFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaUploadDialog();
            }
        });
        return rootView;
    }

    /**
     * Finds this question's entry in the activity's answer list by comparing question ids, parsing
     * this question's id as an integer; returns null when none matches, and the last match if
     * several do.
     */
    private ExamOptionsSelected getCurrentQuestionOption() {
        ExamOptionsSelected examOptionsSelected = null;
        for (ExamOptionsSelected optionsSelected : takeExamActivity.examOptionsSelected) {
            if (optionsSelected.getQuestionId() == Integer.parseInt(examQuestionsData.getQuestionId())) {
                examOptionsSelected = optionsSelected;
            }
        }
        return examOptionsSelected;
    }


    /**
     * Enforces the word limit before each edit, reverts pastes after it, and writes the trimmed
     * answer, word count and blank flag into this question's entry.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saved on every edit so afterTextChanged can restore it if the change counts as a
            // paste.
            textBefore = etAnswer.getText().toString();
            boolean exceedsLimit = (countWords(s.toString())) >= examQuestionsData.getWordLimit();
            // count == 0 means nothing is being replaced, only inserted. With a limit of 3 and "a
            // b c" already typed, the count is 3 >= 3, so a LengthFilter of length 5 freezes the
            // length; a deletion (count > 0) lifts it.
            if (count == 0 && exceedsLimit) {
                setCharLimit(etAnswer, etAnswer.getText().length());
            } else {
                removeFilter(etAnswer);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The number of new characters, for example 1 for a keystroke and the whole clip
            // length for a paste.
            inputTextCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The answer is saved into this question's entry of examOptionsSelected, so an
            // absent or empty list skips saving.
            if (takeExamActivity != null && takeExamActivity.examOptionsSelected != null && takeExamActivity.examOptionsSelected.size() != 0) {
                // When copy-paste is not allowed, an edit inserting more than 10 characters at
                // once is undone. The watcher is removed around setText so the restore does not
                // re-enter this method, and the cursor moves to the end.
                if (!examQuestionsData.allowCopyPaste() && inputTextCount > 10) {
                    etAnswer.removeTextChangedListener(textWatcher);
                    etAnswer.setText(textBefore);
                    etAnswer.setSelection(textBefore.length());
                    etAnswer.addTextChangedListener(textWatcher);
                }
                // Runs after any revert, so the saved answer is always the text now in the field,
                // trimmed.
                String answer = etAnswer.getText().toString().trim();
                getCurrentQuestionOption().setSubjectiveAnswer(answer);
                int countWords = countWords(answer);
                tvWordCount.setText(countWords + "/" + examQuestionsData.getWordLimit());
                // "0" marks an answer with at least one word and "1" a blank one, matching the
                // flag the upload path writes.
                getCurrentQuestionOption().setIsBlankSubmit(countWords > 0 ? "0" : "1");
            }
        }
    };


    /**
     * Only acts when the question disallows copy-paste; it removes the selection menu, long-press
     * and selection, and the insertion handle.
     */
    private void disableCopyPaste() {
        if (!examQuestionsData.allowCopyPaste()) {
            etAnswer.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning false here stops the selection action mode from starting, so the
                    // cut, copy and paste menu never appears.
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
            etAnswer.setLongClickable(false);
            etAnswer.setTextIsSelectable(false);
            // Re-applied on each ACTION_DOWN, because the editor object can be created or reset
            // after the view is set up.
            etAnswer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        try {
                            // Turn off the insertion handle of the text editor via reflection
                            Field editor = TextView.class.getDeclaredField("mEditor");
                            editor.setAccessible(true);
                            Object editorObject = editor.get(view);
                            Field showCursor = Class.forName("android.widget.Editor").getDeclaredField("mInsertionControllerEnabled");
                            showCursor.setAccessible(true);
                            showCursor.set(editorObject, false);
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                    // Returning false keeps normal focus and cursor placement working.
                    return false;
                }
            });
        }
    }

    /**
     * Counts runs of non-whitespace: "  hello   world " trims to "hello   world" and splits into 2
     * words.
     */
    private int countWords(String s) {
        String trim = s.trim();
        // Needed because splitting an empty string gives one element, which would count as one
        // word.
        if (trim.isEmpty()) return 0;
        return trim.split("\\s+").length; // separate string around whitespace
    }

    /**
     * Replaces every filter on the field with a single cap of max characters.
     */
    private void setCharLimit(EditText et, int max) {
        filter = new InputFilter.LengthFilter(max);
        et.setFilters(new InputFilter[]{filter});
    }

    /**
     * Clears all of the field's filters, but only when setCharLimit installed one, so repeated
     * calls cost nothing.
     */
    private void removeFilter(EditText et) {
        if (filter != null) {
            et.setFilters(new InputFilter[0]);
            filter = null;
        }
    }

    /**
     * Offers gallery, camera and document choices, with videos hidden; each choice dismisses the
     * dialog and starts its own flow, whose result returns to this fragment's onActivityResult.
     */
    private void showMediaUploadDialog() {
        final Dialog mediaUploadDialog = new Dialog(getActivity());
        mediaUploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mediaUploadDialog.setContentView(R.layout.select_upload_type);

        final TextView textView_fromGallery = (TextView) mediaUploadDialog.findViewById(R.id.txtSelectFromGallery);
        final TextView textView_takePhotoWithCamera = (TextView) mediaUploadDialog.findViewById(R.id.txtTakePhoto);
        final TextView txtUploadFiles = (TextView) mediaUploadDialog.findViewById(R.id.txtUploadFiles);
        final TextView txtUploadVideos = (TextView) mediaUploadDialog.findViewById(R.id.txtUploadVideos);

        textView_takePhotoWithCamera.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_take_photo, 0, 0, 0);
        textView_fromGallery.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);
        txtUploadFiles.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_files, 0, 0, 0);
        txtUploadVideos.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_video, 0, 0, 0);

        textView_takePhotoWithCamera.setVisibility(View.VISIBLE);
        textView_fromGallery.setVisibility(View.VISIBLE);
        txtUploadVideos.setVisibility(View.GONE);

        textView_fromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects listed images whose path exists as a local file. Extensions are
                // compared exactly, so only lowercase "jpg", "jpeg" and "png" count as images
                // here.
                ArrayList<String> imagePathList = new ArrayList<String>();
                for (FilesList fl : filePathList) {
                    if (fl.getFileExtension().equals("jpg") || fl.getFileExtension().equals("jpeg") || fl.getFileExtension().equals("png")) {
                        File file = new File(fl.getFileUrl());
                        if (file.exists()) imagePathList.add(fl.getFileUrl());
                    }
                }

                // A single image may be picked; the result arrives with
                // FilePickerConst.REQUEST_CODE_PHOTO.
                FilePickerBuilder.getInstance().setActivityTheme(R.style.LibAppTheme)
                        .setSelectedFiles(imagePathList)
                        .enableImagePicker(true)
                        .enableDocSupport(false)
                        .enableCameraSupport(false)
                        .enableVideoPicker(false)
                        .setMaxCount(1)
                        .pickPhoto(QuestionsFragment.this);
                mediaUploadDialog.dismiss();
            }
        });

        textView_takePhotoWithCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
                mediaUploadDialog.dismiss();
            }
        });

        txtUploadFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local list hides the field of the same name, which is why the loop names
                // the field through QuestionsFragment.this.
                ArrayList<String> filePathList = new ArrayList<String>();
                for (FilesList fl : QuestionsFragment.this.filePathList) {
                    if (!fl.getFileExtension().equals("jpg") && !fl.getFileExtension().equals("jpeg") && !fl.getFileExtension().equals("png")) {
                        File file = new File(fl.getFileUrl());
                        if (file.exists()) {
                            filePathList.add(fl.getFileUrl());
                        }
                    }
                }

                // A single document, sorted by name; the result arrives with
                // FilePickerConst.REQUEST_CODE_DOC.
                FilePickerBuilder.getInstance().setActivityTheme(R.style.LibAppTheme)
                        .setSelectedFiles(filePathList)
                        .sortDocumentsBy(SortingTypes.name)
                        .enableDocSupport(true)
                        .setMaxCount(1)
                        .pickFile(QuestionsFragment.this);

                mediaUploadDialog.dismiss();
            }
        });

        mediaUploadDialog.show();
    }


    /**
     * Starts the camera with request code 100 and a MediaStore URI as its output.
     */
    private void cameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");
        // Inserting a new MediaStore image row gives the camera a URI to write to; the URI is kept
        // so the result can be found afterwards.
        outputFileUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, 100);
    }

    /**
     * Turns the captured photo into a compressed local file, makes it the current selection and
     * sends it to the cropper; the upload happens only after cropping succeeds.
     */
    private void onCaptureImageResult() {
        String filePath = AppUtils.getRealPathFromURI(outputFileUri, getActivity());
        String compressedFilePath = new ImageCompressor(getActivity()).compressImage(filePath);
        File compressedFile = new File(compressedFilePath);
        if (filePathList == null) filePathList = new ArrayList<>();
        String actualFilePath = compressedFile.getAbsolutePath();
        // The URL given here is replaced by the cropped file's path when the crop result arrives.
        currentSelectedFile = new FilesList(new File(actualFilePath).getName(),
                actualFilePath.substring(actualFilePath.lastIndexOf(".") + 1), new ImageCompressor(getActivity()).compressImage(actualFilePath));
        // Crops the compressed copy, not the raw capture.
        openCropper(actualFilePath);
    }


    /**
     * Shows the question HTML in a dialog with built-in zoom controls; it cannot be cancelled by
     * back or outside taps, so only the cancel image closes it, and it uses the same empty-title
     * reload handling as the main view.
     */
    public void showQuestionZoomedDialog(Activity activity, String questionBody) {
        final Dialog dialogZoomedQuestion = new Dialog(activity);
        dialogZoomedQuestion.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogZoomedQuestion.setCancelable(false);
        dialogZoomedQuestion.setContentView(R.layout.show_exam_question);
        final WebView tvLabel = dialogZoomedQuestion.findViewById(R.id.txtExamQuestionZoomed);
        tvLabel.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            tvLabel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            tvLabel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tvLabel.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        tvLabel.getSettings().setBuiltInZoomControls(true);
        tvLabel.loadDataWithBaseURL("", questionBody, "text/html", "UTF-8", "");
        tvLabel.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (view.getTitle() != null && view.getTitle().equals("")) {
                    //No title found, reload the page
                    view.reload();
                }
            }

            @Override
            public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getTitle() != null && view.getTitle().equals("")) {
                            //No title found, reload the page
                            view.reload();
                        }
                    }
                }, 1000);
            }
        });
        ImageView imgCancel = dialogZoomedQuestion.findViewById(R.id.imgCancel);
        imgCancel.setImageResource(R.drawable.ic_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogZoomedQuestion.dismiss();
            }
        });
        dialogZoomedQuestion.show();
    }

    /**
     * Stores the activity before onCreate and onCreateView, which cast it to TakeExamActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Sends a synthetic ACTION_SCROLL event at (10, 10) to the question WebView; it does nothing
     * before the view exists.
     */
    public void performAutoClick() {
        if (tvLabel != null) {
            MotionEvent motionEventScroll = MotionEvent.obtain(
                    0L,
                    0L,
                    MotionEvent.ACTION_SCROLL,
                    10f,
                    10f,
                    .5f,
                    5.0f,
                    0,
                    1f,
                    1f,
                    0,
                    0);
            // Set just before dispatch so the touch listener skips this event.
            automaticClicked = true;
            tvLabel.dispatchTouchEvent(motionEventScroll);
        }
    }


    /**
     * Uploads one file as the multipart part "file" for the school from SP.SCHOOL_ID(). On
     * success, the local path goes into the displayed list and the URL string returned in
     * "responseObject" goes into the entry at the activity's currentItem, keeping the two lists
     * index-aligned.
     */
    private void uploadFileToServer(final FilesList file) {
        AppUtils.showLoadingIndicatorDialog(true, "Uploading...", getActivity(), true);
        MultipartBody.Part body = AppUtils.prepareFilePart("file", file.getFileUrl());
        PeltavioRestClient.getInstance().getApiService().singleFileUploadS3(SP.SCHOOL_ID(), body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Success requires a body whose "isOk" is true; anything else falls through to the
                // error messages.
                if (response.body() != null && response.body().get("isOk").getAsBoolean()) {
                    AppUtils.showLoadingIndicatorDialog(false, "Success!", getActivity(), true);
                    filePathList.add(file);
                    filesDisplayAdapter.notifyDataSetChanged();
                    // Stores the server's URL rather than the local path, so a later restore in
                    // onCreateView rebuilds the list from server URLs.
                    takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem)
                            .addFileToList(response.body().get("responseObject").getAsString());
                    takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem)
                            .setIsBlankSubmit(filePathList.size() > 0 ? "0" : "1");
                } else {
                    // Shows the server's "message" when it is present and non-empty, otherwise a
                    // generic upload error.
                    if (response.body() != null && AppUtils.stringNotEmpty(response.body().get("message").getAsString()))
                        AppUtils.showLoadingIndicatorDialog(false, response.body().get("message").getAsString(), getActivity(), false);
                    else
                        AppUtils.showLoadingIndicatorDialog(false, "Error while uploading file", getActivity(), false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures get the same generic error, and the lists are
                // left unchanged.
                AppUtils.showLoadingIndicatorDialog(false, "Error while uploading file", getActivity(), false);
            }
        });


    }

    /**
     * Wraps the local file in a FileProvider URI and opens the cropper with guidelines on; the
     * result returns to this fragment with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void openCropper(String url) {
        Uri imageUri = FileProvider.getUriForFile(getActivity(), "com.olivia.peltavio.fileprovider",
                new File(url));
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(getActivity(), this);

    }


    /**
     * Sends each successful result on by request code: camera (100) to onCaptureImageResult,
     * documents straight to upload, photos to the cropper, and crop results to upload. Cancelled
     * results fall through, and any exception ends in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Camera capture result
            if (resultCode == Activity.RESULT_OK && requestCode == 100) {

                onCaptureImageResult();

            } else if (resultCode == Activity.RESULT_OK && requestCode == FilePickerConst.REQUEST_CODE_DOC) {
                if (filePathList == null) filePathList = new ArrayList<>();
                ArrayList<String> docPaths = data.getStringArrayListExtra("SELECTED_DOCS");

                // Paths already listed are skipped; new ones are uploaded one by one and appear in
                // the list only when their upload succeeds.
                for (String docPath : docPaths) {
                    if (!fileListContains(docPath)) {
                        uploadFileToServer(new FilesList(new File(docPath).getName(),
                                docPath.substring(docPath.lastIndexOf(".") + 1), docPath));
                    }
                }
                // Runs before any upload finishes; each successful upload refreshes the adapter
                // again.
                filesDisplayAdapter.notifyDataSetChanged();

            } else if (resultCode == Activity.RESULT_OK && requestCode == FilePickerConst.REQUEST_CODE_PHOTO) {
                ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photoPaths.size() > 0) {
                    if (filePathList == null) filePathList = new ArrayList<>();
                    ImageCompressor imageCompressor = new ImageCompressor(getActivity());
                    // The picker allows only one photo, so in practice one crop is started; the
                    // compressed path is kept until the crop replaces it.
                    for (String photoPath : photoPaths) {
                        if (!fileListContains(photoPath)) {
                            currentSelectedFile = new FilesList(new File(photoPath).getName(),
                                    photoPath.substring(photoPath.lastIndexOf(".") + 1), imageCompressor.compressImage(photoPath));
                            openCropper(photoPath);
                        }
                    }
                    filesDisplayAdapter.notifyDataSetChanged();
                }

            } else if (resultCode == Activity.RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropped image's path replaces the pending file's URL, and that file is then
                // uploaded; a null URI or empty path uploads nothing.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();
                if (resultUri != null) {
                    String resultPath = resultUri.getPath();
                    if (AppUtils.stringNotEmpty(resultPath)) {
                        currentSelectedFile.setFileUrl(resultPath);
                        uploadFileToServer(currentSelectedFile);
                    }

                }
            }
        } catch (Exception e) {
            // Any failure in these branches, such as a missing extras list, is shown as a generic
            // error instead of crashing.
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Exact string match against each listed URL; a null list counts as not containing the path.
     */
    private boolean fileListContains(String path) {
        if (filePathList != null) {
            for (FilesList file : filePathList) {
                if (file.getFileUrl().equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }
}
