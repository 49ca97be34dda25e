/*
 * Hosts ImageListingAdapter over a photo list from the intent, either as a view-only gallery
 * (fromFeedList true) or as an editor for photos picked for a post. In editor mode submit copies
 * the edited list into the shared AppUtils.imagesAndCaptions and finishes, while back and up ask
 * before discarding. Image edits go to the crop activity: onEditImageClicked remembers the row
 * position, and onActivityResult writes the cropped file path back into that row and rebinds the
 * list.
 */
package com.peltavio.feedPost;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagesListingScreen extends AppCompatActivity implements ImageListingAdapter.ImageClickListener {
    private ListView listviewImagesListing;
    private boolean isFromFeedList;
    private List<FeedListResponse.PhotosUploaded> photosList;
    private ImageListingAdapter imageListingAdapter;
    /**
     * Row whose image is being cropped; set before the crop starts and read when its result
     * returns.
     */
    private int imagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_listing_layout);

        listviewImagesListing = findViewById(R.id.listviewImagesListing);

        // Replaced by the intent extra whenever an intent is present.
        photosList = new ArrayList<>();
        if (getIntent() != null) {
            isFromFeedList = getIntent().getBooleanExtra("fromFeedList", false);
            // The extra must be an ArrayList of PhotosUploaded for this cast to succeed.
            photosList = (ArrayList<FeedListResponse.PhotosUploaded>) getIntent().getSerializableExtra("mFilePathList");
        }

        if (getSupportActionBar() != null) {

            if (isFromFeedList) {
                getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.images));

            } else {
                getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.selected_images));
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // isFromFeedList doubles as the adapter's readOnly flag.
        imageListingAdapter = new ImageListingAdapter(ImagesListingScreen.this, photosList,
                isFromFeedList);
        listviewImagesListing.setAdapter(imageListingAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                showAlertForSavingOrDiscardingChanges();
                return true;

            case R.id.submit_button:
                // Clearing first leaves the shared list holding exactly this screen's photos and
                // captions, with no leftovers from an earlier session.
                AppUtils.imagesAndCaptions.clear();
                AppUtils.imagesAndCaptions.addAll(photosList);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showAlertForSavingOrDiscardingChanges() {

        // Only editor mode asks before leaving, since view-only mode has no changes to lose.
        if (!isFromFeedList) {
            new AlertDialog.Builder(this)
                    .setTitle(App.getContext().getResources().getString(R.string.alert))
                    .setMessage(App.getContext().getResources().getString(R.string.changes_discarded))

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton(App.getContext().getResources().getString(R.string.cntue), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Continuing finishes without copying to imagesAndCaptions, so the
                            // edits are dropped.
                            finish();
                        }
                    })
                    .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(R.drawable.peltavio).show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.submit_button, menu);
        // Submit is hidden in view-only mode, where nothing can be edited.
        if (isFromFeedList) {
            MenuItem mItem = menu.findItem(R.id.submit_button);
            mItem.setVisible(false);

        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only crop results are handled; other request codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                if (resultUri != null) {
                    // The file path of the cropped result replaces photoUrl, and edit mode loads
                    // it as a local file on rebind.
                    photosList.get(imagePosition).setPhotoUrl(resultUri.getPath());
                    imageListingAdapter.refreshAdapter(photosList);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, result.getError().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEditImageClicked(int position, Uri imageUri) {

        // The position is stored because the crop result arrives later through onActivityResult
        // without it.
        this.imagePosition = position;
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same confirm-or-finish path as the up button.
        showAlertForSavingOrDiscardingChanges();
    }
}
