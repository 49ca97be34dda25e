/*
 * Downloads a file's bytes in the background and writes them to the app's external Downloads
 * folder under the file's own name. It then opens the file through a content URI with an app that
 * handles its type. Each failure, from the HTTP call to the file write, ends in the same generic
 * error toast.
 */
package com.peltavio.documentViewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.retrofit.PeltavioRestClient;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches a remote file into the app's download folder and opens it with a viewer app.
 */
public class DownloadFileInteractorImplementor {

    public void download(final FilesList file, final Context context) {
        Toast.makeText(context, App.getContext().getResources().getString(R.string.downloading_the_image), Toast.LENGTH_SHORT).show();
        // enqueue returns at once. Retrofit on Android delivers these callbacks on the main
        // thread, so toasts and startActivity can be called directly inside them.
        PeltavioRestClient.getInstance().getApiService().downloadFileWithDynamicUrlSync(file.getFileUrl()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or an empty body writes no file.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The server's file name is used as is, so downloading the same name again
                    // overwrites the earlier file.
                    File saved = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), file.getFileName());
                    FileOutputStream out = new FileOutputStream(saved);
                    out.write(response.body().bytes());
                    out.close();
                    // The authority must match a FileProvider declared in the manifest. Otherwise
                    // getUriForFile throws and the catch shows the error toast.
                    Uri uri = FileProvider.getUriForFile(context, "com.olivia.peltavio.fileprovider", saved);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getFileExtension()));
                    // Grants the viewer read access to this single URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // resolveActivity returns null when no installed app handles the type;
                    // startActivity would throw in that case.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, App.getContext().getResources().getString(R.string.no_app_found_for_this_type_of_file), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
