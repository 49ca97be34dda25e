/*
 * Shows one image full-screen in a TouchImageView and, when the caller passes showDownload true
 * and a non-empty imageUrl, offers download and share actions in the options menu. onCreate reads
 * the imageUrl extra, picks how to load it and, for relative paths, rewrites the imageUrl field to
 * the full library URL, which download and share then reuse. Both actions reload the image through
 * Picasso into a Target kept in a field. Download saves it as a JPEG under external storage; share
 * writes a PNG to the app's pictures folder and sends its FileProvider Uri.
 */
package com.peltavio.feedPost;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ImageZoomActivity extends AppCompatActivity {

    private TouchImageView ivImage;
    private String imageUrl;
    private MenuItem menuDownload, menuShare;
    private boolean showDownload = false;
    // Picasso holds a Target only weakly, so the pending download and share targets are kept here.
    private Target downloadTarget, shareTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.zoom_image));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ivImage = findViewById(R.id.ivImage);
        // The placeholder shows until Picasso delivers the real image.
        ivImage.setImageResource(R.drawable.noimage);

        if (getIntent() != null) {
            imageUrl = getIntent().getStringExtra("imageUrl");
            // Defaults to false, which hides both download and share.
            showDownload = getIntent().getBooleanExtra("showDownload", false);
        }

        // A missing or empty URL only ever shows the placeholder.
        if (imageUrl != null && !imageUrl.equals("")) {

            // Uses the same classification as the list adapter. Remote URLs load directly,
            // "storage" and other absolute paths load as local files, and anything else is
            // prefixed with photoLibraryUrl, which download and share then use too.
            if (imageUrl.contains("cloudinary") || imageUrl.contains("institution")) {
                Picasso.get().load(imageUrl).placeholder(AppCompatResources.getDrawable(this, R.drawable.noimage)).into(ivImage);

            } else if (imageUrl.contains("storage") || imageUrl.startsWith("/")) {
                File file = new File(imageUrl);
                Picasso.get()
                        .load(file)
                        .placeholder(AppCompatResources.getDrawable(this, R.drawable.noimage))
                        .into(ivImage);

            } else {
                // The field itself is rewritten, so download, share and the file name below all
                // work on the full URL, e.g. "abc/p.jpg" becomes photoLibraryUrl + "abc/p.jpg".
                imageUrl = WebServiceURLS.photoLibraryUrl + imageUrl;
                Picasso.get().load(imageUrl)
                        .placeholder(AppCompatResources.getDrawable(this, R.drawable.noimage)).into(ivImage);
            }
        } else {
            Picasso.get().load(R.drawable.noimage).into(ivImage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Every case breaks to the super call below rather than returning true.
                finish();
                break;
            case R.id.menuDownload:

                // The image name is the last "/" segment cut at its first dot, e.g.
                // "dir/sub/photo.v2.jpg" gives "photo"; split drops trailing empty strings, so
                // "dir/photo/" still gives "photo".
                List<String> imageUrlsList = Arrays.asList(imageUrl.split("\\/"));
                String imageNameWithExtension = imageUrlsList.get(imageUrlsList.size() - 1);
                String imageName = Arrays.asList(imageNameWithExtension.split("\\.")).get(0);
                imageFileDownLoad(imageUrl, imageName);
                break;
            case R.id.menuShare:
                shareImage(imageUrl);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);

        menuDownload = menu.findItem(R.id.menuDownload);
        menuDownload.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_download_image));

        menuShare = menu.findItem(R.id.menuShare);
        menuShare.setIcon(AppCompatResources.getDrawable(this, R.drawable.ta_share));

        // Both items are hidden unless showDownload is set; with showDownload true and an empty
        // URL, visibility stays as the menu resource declares it.
        if (!showDownload) {
            menuDownload.setVisible(false);
            menuShare.setVisible(false);

        } else {
            if (imageUrl != null && !imageUrl.equals("")) {
                menuDownload.setVisible(true);
                menuShare.setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void imageFileDownLoad(final String imageUrl, final String imageName) {

        // Checks run in order: empty URL, then network; the loading dialog opens before the
        // request and is closed by the Target callbacks.
        if (!imageUrl.equalsIgnoreCase("")) {

            if (AppUtils.isNetworkAvailable(this)) {
                try {
                    AppUtils.showLoadingIndicatorDialog(true,
                            App.getContext().getResources().getString(R.string.downloading_the_image) + "..", ImageZoomActivity.this, false);

                    downloadImage(imageUrl, imageName);

                } catch (final Exception e) {
                    e.printStackTrace();
                    // The toast is posted to the main looper so it shows on the UI thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.image_save_exception_text), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                AppUtils.showInternetError(ImageZoomActivity.this);
            }
        } else {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.image_currently_not_available_please_try_again_later), Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadImage(String imageUrl, final String imageName) {

        if (!imageUrl.equalsIgnoreCase("")) {
            // A relative URL already got its photoLibraryUrl prefix in onCreate.
            Picasso.get()
                    .load(imageUrl)
                    .into(downloadTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            try {
                                String file_path = Environment.getExternalStorageDirectory().toString();
                                // Files go under the external storage root plus FOLDER_NAME,
                                // creating the folder on first use.
                                File dir = new File(file_path + WebServiceURLS.FOLDER_NAME);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }

                                // The file name comes from the menu handler with ".jpg" added, so
                                // saving an image with the same name replaces the earlier file.
                                String filenameWithExtension = imageName + ".jpg";

                                File file = new File(dir, filenameWithExtension);
                                FileOutputStream fOut = new FileOutputStream(file);
                                // Saved as JPEG at quality 90 whatever the source format was.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                                fOut.flush();
                                fOut.close();

                                // The dialog is closed with the success message on the main
                                // thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        AppUtils.showLoadingIndicatorDialog(false,
                                                App.getContext().getResources().getString(R.string.image_save_txt),
                                                ImageZoomActivity.this, true);
                                    }
                                });

                            } catch (Exception e) {
                                // Any failure while writing closes the dialog with the save error
                                // message.
                                AppUtils.showLoadingIndicatorDialog(false,
                                        App.getContext().getResources().getString(R.string.image_save_exception_text),
                                        ImageZoomActivity.this, false);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            // A failed load closes the dialog with the not-available message.
                            AppUtils.showLoadingIndicatorDialog(false,
                                    App.getContext().getResources().getString(R.string.image_currently_not_available_please_try_again_later),
                                    ImageZoomActivity.this, false);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });

        } else {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.image_currently_not_available_please_try_again_later), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImage(String imageUrl) {

        if (!imageUrl.equalsIgnoreCase("")) {
            Picasso.get()
                    .load(imageUrl)
                    .into(shareTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            // The stream extra is null when getLocalBitmapUri could not write the
                            // file.
                            intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                            // The read grant lets the receiving app open the content Uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            startActivity(Intent.createChooser(intent, "Share Image"));
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });

        } else {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.image_currently_not_available_please_try_again_later), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as a PNG into the app-specific pictures folder and returns its
     * FileProvider Uri, or null on IOException. The timestamp makes each share a new file, and the
     * quality argument has no effect for PNG.
     */
    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImageShared_" + System.currentTimeMillis() +".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(this, "com.olivia.peltavio.fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
}
