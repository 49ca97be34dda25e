/*
 * Shows one image full screen, with the status bar and action bar hidden, by loading the URL from
 * the "imageUrl" intent extra into a TouchImageView.
 */
package com.peltavio.adminApproval.FeedApproval.activities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.TouchImageView;

public class ImageFullScreenView extends AppCompatActivity {
    private TouchImageView ivPhoto;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_full_screen_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ivPhoto = findViewById(R.id.ivPhoto);
        imageUrl = getIntent().getStringExtra("imageUrl");
        // A missing or empty URL leaves the view blank. Otherwise Picasso shows the placeholder
        // drawable until the image arrives.
        if (AppUtils.stringNotEmpty(imageUrl)) {
            Picasso.get().load(imageUrl).placeholder(AppCompatResources.getDrawable(this, R.drawable.image_placeholder)).into(ivPhoto);
        }
    }
}
