/*
 * Plays a video full screen from the URL in the "videoUrl" intent extra, with standard media
 * controls. A progress dialog covers preparation, and the video loops once it starts.
 */
package com.peltavio.adminApproval.FeedApproval.activities;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

public class VideoFullScreen extends AppCompatActivity {

    private MediaController mediaControls;

    private Dialog pdProgress;
    private RelativeLayout rlVideoView;
    private VideoView videoView;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_full_screen);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initViews();
        // Without a non-empty URL the screen stays blank and no progress dialog appears.
        if (AppUtils.stringNotEmpty(getIntent().getStringExtra("videoUrl"))) {
            mediaControls = new MediaController(this);
            // Anchoring to the VideoView positions the control bar over the video.
            mediaControls.setAnchorView(videoView);
            videoUrl = getIntent().getStringExtra("videoUrl");
            videoView.setMediaController(mediaControls);
            videoView.setVideoURI(Uri.parse(videoUrl));
            showProgress();
            // Preparation runs asynchronously. This listener ends the wait by dismissing the
            // dialog, turning on looping and starting playback.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    hideProgress();
                    mediaPlayer.setLooping(true);
                    videoView.start();
                }
            });
        }

    }

    private void initViews() {
        videoView = findViewById(R.id.videoView);
        rlVideoView = findViewById(R.id.rlVideoView);
    }

    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            // Cancelable, so the back key can close the dialog while preparation is still pending.
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Does nothing if the dialog was never created or was already dismissed, for example after
        // the user cancelled it.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }


}
