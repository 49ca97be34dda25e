/*
 * A RecyclerView adapter that shows curated videos as rows with a name, a description and a
 * thumbnail built from the video's YouTube id and loaded by Picasso. The constructor reads the
 * user's privileges once from shared preferences, and the share button checks them through
 * canCreateDiaryEntry. Tapping a thumbnail plays the video in the YouTube standalone player, or
 * opens the URL with a view intent when that player service is unavailable. The share button opens
 * the feed-posting screen with the video link and name, or shows a toast when the user may not
 * post. refreshAdapter swaps in a new list and redraws every row.
 */
package com.peltavio.teachingassistant.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.teachingassistant.models.response.core.CuratedVideo;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SearchView query callbacks both return false, so a SearchView that uses this listener keeps
 * its default handling and no filtering happens here.
 */
public class TeachingAssistantVideoListAdapter extends RecyclerView.Adapter<TeachingAssistantVideoListAdapter.MyViewHolder> implements SearchView.OnQueryTextListener, View.OnClickListener {

    /**
     * Held by reference, not copied: getItemCount and binding read this list directly, so replace
     * it through refreshAdapter so the rows are redrawn.
     */
    private List<CuratedVideo> videoList;
    /**
     * Must be an Activity, because binding casts it to Activity to measure the screen and to build
     * the player intent.
     */
    private Context context;
    private SearchView editsearch;
    /**
     * Never null once the constructor ends, so canCreateDiaryEntry can loop over it without a
     * check.
     */
    private List<UserPrivileges> userPrivileges;

    public TeachingAssistantVideoListAdapter(List<CuratedVideo> videoList, Context context) {
        this.videoList = videoList;
        this.context = context;
        userPrivileges = new ArrayList<>();
        // Replaces the empty list made on the line above with the privileges stored as JSON in
        // shared preferences. Gson gives null when none are stored; that means no privileges.
        userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());
        if (userPrivileges == null) {
            userPrivileges = new ArrayList<>();
        }
    }

    /**
     * Replaces the whole list and redraws every row through notifyDataSetChanged, with no
     * item-level diff.
     */
    public void refreshAdapter(List<CuratedVideo> videoList) {
        this.videoList = videoList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teaching_assistant_videolist_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.imgShareToFeed.setImageResource(R.drawable.ta_share);
        final CuratedVideo curatedVideo = videoList.get(position);
        if (!curatedVideo.getVideoName().equalsIgnoreCase("")) {
            holder.txtVideoName.setText(curatedVideo.getVideoName());
        }
        // The description is cleared when it is empty so that a recycled row does not keep the
        // previous video's text.
        if (!curatedVideo.getDescription().equalsIgnoreCase("")) {
            holder.txtVideoDescription.setText(curatedVideo.getDescription());
        } else {
            holder.txtVideoDescription.setText("");
        }
        // The duration view is hidden on every bind, so no row shows it.
        holder.txtVideoDuration.setVisibility(View.GONE);
        if (!curatedVideo.getVideoUrl().equalsIgnoreCase("")) {
            final int deviceWidth = AppUtils.getDeviceWidth((Activity) context);
            // The thumbnail spans the full screen width and 40% of the screen height; on a 1080 ×
            // 2400 screen it is 1080 × 960, and Picasso resizes the image to the same size.
            final int thumbnailHeight = (int) (0.4 * AppUtils.getDeviceHeight((Activity) context));
            holder.imgVideoThumbnail.setLayoutParams(new FrameLayout.LayoutParams(deviceWidth, thumbnailHeight));
            Picasso.get().load(getYoutubeThumbnailUrlFromVideoUrl(curatedVideo.getVideoUrl()))
                    .placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage))
                    .resize(deviceWidth, thumbnailHeight)
                    .into(holder.imgVideoThumbnail);

        } else {
            // With no URL, the placeholder drawable itself is loaded as the image.
            Picasso.get().load(R.drawable.noimage)
                    .placeholder(AppCompatResources.getDrawable(context, R.drawable.noimage))
                    .into(holder.imgVideoThumbnail);
        }

        holder.frameVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    // The player is used only when the YouTube API service reports SUCCESS; any
                    // other result falls back to a plain ACTION_VIEW intent on the stored URL,
                    // which any app that can handle the link may open.
                    if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context).equals(YouTubeInitializationResult.SUCCESS)) {
                        Intent screenIntent = YouTubeStandalonePlayer.createVideoIntent(
                                (Activity) context, "YOUR_YOUTUBE_API_KEY", AppUtils.getYoutubeVideoIdFromUrl(curatedVideo.getVideoUrl()));
                        context.startActivity(screenIntent);
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(curatedVideo.getVideoUrl())));
                        return;
                    }
                }
            }
        });

        holder.imgShareToFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting is allowed when userTypeId is "3", whatever the privileges say, or when
                // the privilege check passes.
                if (AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("3") || canCreateDiaryEntry()) {
                    Intent intent = new Intent(context, ActivityFeedPosting.class);
                    // Reads the item again by the position captured at bind time; the video name
                    // is sent as the description extra.
                    intent.putExtra("youtubeVideoLink", videoList.get(position).getVideoUrl());
                    intent.putExtra("youtubeVideoDescription", videoList.get(position).getVideoName());
                    intent.putExtra("fromFeeds", false);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    public String getYoutubeThumbnailUrlFromVideoUrl(String videoUrl) {
        return "http://img.youtube.com/vi/" + AppUtils.getYoutubeVideoIdFromUrl(videoUrl) + "/0.jpg";
    }

    /**
     * Looks up the row's views once per inflated layout so that binding can reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtVideoName, txtVideoDuration, txtVideoDescription;
        ImageView imgVideoThumbnail, imgShareToFeed;
        FrameLayout frameVideoView;

        public MyViewHolder(View view) {
            super(view);
            txtVideoName = (TextView) view.findViewById(R.id.txtVideoName);
            txtVideoDuration = (TextView) view.findViewById(R.id.txtVideoDuration);
            imgVideoThumbnail = (ImageView) view.findViewById(R.id.imgVideoThumbnail);
            frameVideoView = (FrameLayout) view.findViewById(R.id.frameVideoView);
            txtVideoDescription = (TextView) view.findViewById(R.id.txtVideoDescription);
            imgShareToFeed = (ImageView) view.findViewById(R.id.imgShareToFeed);
        }
    }

    /**
     * Checks whether the logged-in user holds the add privilege for feature 13.
     *
     * @return boolean
     */
    private boolean canCreateDiaryEntry() {
        // Only the first entry for feature 13 decides; later duplicates are ignored, any case of
        // "Y" grants access, and no matching entry gives false.
        for (UserPrivileges privileges : userPrivileges) {
            if (privileges.getFeatures().getFeatureId() == 13) {
                return privileges.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }
}
