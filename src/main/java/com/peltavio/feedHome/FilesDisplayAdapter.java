/*
 * Lists attached files as rows with a type icon, a name and an optional remove button, and opens a
 * file when its row is tapped. Rows come either from ready-made FilesList objects or from plain
 * paths, which are split into name, extension and full path. getView binds each row, wiring the
 * remove button to the FileClickListener by position and, when rows are openable, the whole row to
 * openFileFromUrl. That method sends the file to an in-app image or document screen, a download,
 * or a system viewer through openFile, depending on what its URL contains. refreshAdapter and
 * updateAdapter swap the backing list and redraw.
 */
package com.peltavio.feedHome;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.FeedApproval.activities.ImageFullScreenView;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.documentViewer.DownloadFileInteractorImplementor;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilesDisplayAdapter extends BaseAdapter {

    private List<FilesList> fileList;
    private Context context;
    private final String[] imageExtensions = new String[]{"jpg", "jpeg", "png", "webp"};
    private LayoutInflater inflater;
    /**
     * isEditable shows or hides the remove button on every row; openable decides whether tapping a
     * row tries to open the file at all.
     */
    private boolean isEditable, openable;
    private FileClickListener listener;
    /**
     * These view fields are reassigned on each getView call, so they only ever point at the row
     * bound last; the click handlers do not read them.
     */
    private TextView txtFileUploadedName;
    private ImageView imgCancelFileUploadSelection;
    private ImageView imgFileUpload;
    private RelativeLayout rlFileLayout;

    public FilesDisplayAdapter(Context context, List<FilesList> fileList, boolean isEditable, boolean openable, FileClickListener listener) {
        this.context = context;
        this.isEditable = isEditable;
        this.listener = listener;
        this.openable = openable;
        this.fileList = fileList;
    }

    /**
     * Builds rows from raw paths. A path that throws while being split is skipped silently, so the
     * list can end up shorter than imagesSelected and positions reported to the listener refer to
     * this list, not the input.
     */
    public FilesDisplayAdapter(List<String> imagesSelected, Context context, boolean isEditable, boolean openable, FileClickListener listener) {
        this.context = context;
        this.isEditable = isEditable;
        this.listener = listener;
        this.openable = openable;
        this.fileList = new ArrayList<FilesList>();
        for (String filePath : imagesSelected) {
            try {
                // The extension is everything after the last dot, e.g. "/sdcard/a/report.pdf"
                // gives name "report.pdf" and extension "pdf"; with no dot lastIndexOf returns -1,
                // so "notes" yields the whole string "notes" as extension.
                fileList.add(new FilesList(new File(filePath).getName(), filePath.substring(filePath.lastIndexOf(".") + 1), filePath));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int i) {
        return fileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The inflater is fetched once on first use and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row view is reused as is, so every attribute below must be set each time or
        // the previous row's state would show through.
        if (view == null)
            view = inflater.inflate(R.layout.file_upload_list_item, viewGroup,
                    false);

        txtFileUploadedName = (TextView) view.findViewById(R.id.txtFileUploadedName);
        imgCancelFileUploadSelection = (ImageView) view.findViewById(R.id.imgCancelFileUploadSelection);
        imgFileUpload = (ImageView) view.findViewById(R.id.imgFileUpload);
        rlFileLayout = (RelativeLayout) view.findViewById(R.id.rlFileLayout);

        imgCancelFileUploadSelection.setImageResource(R.drawable.cancel_files);

        if (isEditable) {
            imgCancelFileUploadSelection.setVisibility(View.VISIBLE);
        } else {
            imgCancelFileUploadSelection.setVisibility(View.GONE);
        }
        // Icons are chosen by substring match on the extension, checked in this order, and
        // matching is case-sensitive, so "PDF" matches none of these branches.
        if (AppUtils.stringNotEmpty(fileList.get(position).getFileExtension())) {
            if (fileList.get(position).getFileExtension().contains("pdf")) {
                imgFileUpload.setImageResource(R.drawable.pdf);
            }
            else if (fileList.get(position).getFileExtension().contains("doc")) {
                imgFileUpload.setImageResource(R.drawable.doc);
            }
            else if (fileList.get(position).getFileExtension().contains("docx")) {
                imgFileUpload.setImageResource(R.drawable.doc);
            }
            else if (fileList.get(position).getFileExtension().contains("ppt")) {
                imgFileUpload.setImageResource(R.drawable.ppt);
            }
            else if (fileList.get(position).getFileExtension().contains("pptx")) {
                imgFileUpload.setImageResource(R.drawable.ppt);
            }
            else if (fileList.get(position).getFileExtension().contains("xls")) {
                imgFileUpload.setImageResource(R.drawable.xls);
            }
            else if (fileList.get(position).getFileExtension().contains("xlsx")) {
                imgFileUpload.setImageResource(R.drawable.xls);
            }
            else if (fileList.get(position).getFileExtension().contains("csv")) {
                imgFileUpload.setImageResource(R.drawable.csv);
            }
            else if (fileList.get(position).getFileExtension().contains("txt")) {
                imgFileUpload.setImageResource(R.drawable.txt);
            }
            else if (fileList.get(position).getFileExtension().contains("jpg") ||
                    fileList.get(position).getFileExtension().contains("jpeg") ||
                    fileList.get(position).getFileExtension().contains("png") ||
                    fileList.get(position).getFileExtension().contains("webp")) {
                imgFileUpload.setImageResource(R.drawable.jpeg);
            }
        }
        txtFileUploadedName.setText(fileList.get(position).getFileName());
        // The listener gets the row position captured at bind time, so the caller is expected to
        // remove that index and then refresh the adapter.
        imgCancelFileUploadSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteFileClicked(position);
            }
        });
        // Without openable no click listener is set here, but a recycled view may still carry one
        // set while binding an earlier row.
        if (openable) {
            rlFileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   openFileFromUrl(fileList.get(position));
                }
            });
        }
        return view;
    }

    /**
     * Needs getFileUrl and getFileExtension to be non-null, since both are called directly.
     */
    private void openFileFromUrl(FilesList selectedFile) {

        // Routing order matters: URLs containing "cloudinary" or "institution" are checked before
        // relative paths containing "peltavio", and anything else (such as an absolute local path
        // in the app's own folder) is treated as a local file path.
        if (selectedFile.getFileUrl().contains("cloudinary") || selectedFile.getFileUrl().contains("institution")) {

            // Unlike the icon choice, this is an exact, case-sensitive comparison, so "JPG" or
            // "image/jpeg" goes to the download path instead of the full-screen viewer.
            if (selectedFile.getFileExtension().equals("jpeg") ||
                    selectedFile.getFileExtension().equals("jpg") ||
                    selectedFile.getFileExtension().equals("png") ||
                    selectedFile.getFileExtension().equals("webp")
            ) {
                Intent intent = new Intent(context, ImageFullScreenView.class);
                intent.putExtra("imageUrl", selectedFile.getFileUrl());
                context.startActivity(intent);
            } else {
                // Every non-image file under these hosts is handed to the download interactor
                // together with the context.
                DownloadFileInteractorImplementor downloadFileInteractorImplementor = new DownloadFileInteractorImplementor();
                downloadFileInteractorImplementor.download(selectedFile, context);
            }

        } else if (selectedFile.getFileUrl().contains("peltavio") && !selectedFile.getFileUrl().startsWith("/")) {
            Intent intent = new Intent(context, DocumentViewer.class);
            // Relative server paths are resolved by prefixing the base URL and "/photolibrary/",
            // e.g. "peltavio/x.pdf" becomes BASE_URL + "/photolibrary/peltavio/x.pdf".
            intent.putExtra("documentUrl", WebServiceURLS.BASE_URL + "/photolibrary/" + selectedFile.getFileUrl());
            context.startActivity(intent);
        } else {
            // The name, not the extension, is passed on because openFile picks the MIME type from
            // the file name.
            openFile(new File(selectedFile.getFileUrl()), selectedFile.getFileName());
        }
    }

    /**
     * Wraps the local file in a content URI from FileProvider so another app can read it, then
     * grants read permission on the intent.
     */
    private void openFile(File file, String selectedDocumentName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(context, "com.olivia.peltavio.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setDataAndType replaces the data set by the constructor; if no branch matches, the
        // intent keeps the URI with no MIME type, and the lookup below decides whether any app
        // accepts it.
        if (selectedDocumentName.contains(".docx") || selectedDocumentName.contains(".doc")) {
            // Word document
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.olivia.peltavio.fileprovider", file), "application/msword");
        } else if (selectedDocumentName.contains(".xls") || selectedDocumentName.contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.olivia.peltavio.fileprovider", file), "application/vnd.ms-excel");
        } else if (selectedDocumentName.contains(".pdf")) {
            // PDF file
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.olivia.peltavio.fileprovider", file), "application/pdf");
        } else if (selectedDocumentName.contains(".ppt") || selectedDocumentName.contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.olivia.peltavio.fileprovider", file), "application/vnd.ms-powerpoint");
        } else if (selectedDocumentName.contains(".txt")) {
            // Text file
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.olivia.peltavio.fileprovider", file), "text/plain");
        } else if (selectedDocumentName.contains(".mp3") || selectedDocumentName.contains("m4a")) {
            // Audio file
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.olivia.peltavio.fileprovider", file), "audio/*");
        } else if (selectedDocumentName.contains(".mp4")) {
            // Video files
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.olivia.peltavio.fileprovider", file), "video/*");
        }

        // Only activities that can handle this intent as a default action are counted; with none,
        // a toast is shown instead of starting an activity that would fail to resolve.
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos.size() == 0) {
            Toast.makeText(context, App.getContext().getResources().getString(R.string.no_app_found_for_this_type_of_file), Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * The given list is held by reference, not copied, so later changes to it by the caller show
     * up here on the next redraw.
     */
    public void refreshAdapter(List<FilesList> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    /**
     * Same splitting as the path constructor, but without the try, so a path that throws here
     * propagates to the caller.
     */
    public void updateAdapter(List<String> strings) {
        this.fileList = new ArrayList<FilesList>();
        for (String filePath : strings) {
            fileList.add(new FilesList(new File(filePath).getName(), filePath.substring(filePath.lastIndexOf(".") + 1), filePath));
        }
        notifyDataSetChanged();
    }

    public interface FileClickListener {
        void onDeleteFileClicked(int fileNo);
    }

}
