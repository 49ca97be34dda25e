/*
 * Binds pending feeds to unapproved_feed_item rows and sends approve or reject decisions through
 * AdminApprovalClient. Each row takes its first image-like and first video-like attachment from
 * the same photos list, chosen by file extension. Relative paths are resolved against
 * AppUtils.IMAGES_BASE_URL. A successful decision removes the feed from the caller's list and
 * tells the listener once the list empties. Polls pass their data in the intent; event, assignment
 * and job feeds pass it through the static EventDetailActivity.feed field.
 */
package com.peltavio.adminApproval.FeedApproval.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.FeedApproval.activities.ImageFullScreenView;
import com.peltavio.adminApproval.FeedApproval.activities.VideoFullScreen;
import com.peltavio.adminApproval.FeedApproval.server.AdminApprovalClient;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.PollDetailScreen;
import com.peltavio.feedHome.events.EventDetailActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Feeds waiting for the admin: author, type, text, first photo or video, approve / reject. A poll
 * or an event-like feed opens its detail screen in approval mode.
 */
public class UnapprovedFeedAdapter extends RecyclerView.Adapter<UnapprovedFeedAdapter.ViewHolder> {

    /**
     * Called only after a successful decision leaves feedList empty, never for a list that starts
     * empty.
     */
    public interface UnapprovedFeedsListener {
        void noFeed();
    }

    /**
     * The caller's list itself; removals made here change the caller's data too.
     */
    private List<FeedListResponse.FeedArrayList> feedList;
    private Context mContext;
    private UnapprovedFeedsListener listener;

    public UnapprovedFeedAdapter(List<FeedListResponse.FeedArrayList> feedList, Context mContext, UnapprovedFeedsListener listener) {
        this.feedList = feedList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unapproved_feed_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FeedListResponse.FeedArrayList feed = feedList.get(position);
        final FeedListResponse.FeedDetails details = feed.getFeedDetails();
        // The author name falls back to empty text, but getFeedDetails must be non-null or binding
        // throws.
        holder.tvFeedUser.setText(feed.getUserDetails() != null ? feed.getUserDetails().getName() : "");
        holder.tvFeedType.setText(details.getFeed_type());
        holder.tvFeedTitle.setText(details.getTitle());
        holder.tvFeedDescription.setText(details.getDescription());

        // Reset first because rows are recycled; otherwise a row without a photo would keep a
        // previous row's visible image.
        holder.ivFeedPhoto.setVisibility(View.GONE);
        // The empty string admits attachments with no extension, because firstUrl maps null to "".
        // Example: with attachments ["mp4", "PNG"], "PNG" lowercases to "png", so the photo comes
        // from the second attachment and the video from the first.
        final String photoUrl = firstUrl(details.getPhotos(), Arrays.asList("", "jpg", "jpeg", "png", "webp"));
        if (photoUrl != null) {
            holder.ivFeedPhoto.setVisibility(View.VISIBLE);
            // The placeholder shows until Picasso finishes loading, or stays if the load fails.
            Picasso.get().load(photoUrl).placeholder(AppCompatResources.getDrawable(mContext, R.drawable.image_placeholder)).into(holder.ivFeedPhoto);
            holder.ivFeedPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, ImageFullScreenView.class).putExtra("imageUrl", photoUrl));
                }
            });
        }

        // Reset for the same recycling reason as the photo.
        holder.tvFeedVideo.setVisibility(View.GONE);
        // Scans the same photos list, so one feed can show both a photo and a video label.
        final String videoUrl = firstUrl(details.getPhotos(), Arrays.asList("mp4", "mov", "mkv", "webm"));
        if (videoUrl != null) {
            holder.tvFeedVideo.setVisibility(View.VISIBLE);
            holder.tvFeedVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, VideoFullScreen.class).putExtra("videoUrl", videoUrl));
                }
            });
        }

        // Only poll, event, assignment and job feeds open a detail screen; for other types the tap
        // does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetails(feed);
            }
        });
        holder.btnApproveFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decide(feed, "1");
            }
        });
        holder.btnRejectFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decide(feed, "0");
            }
        });
    }

    private void openDetails(FeedListResponse.FeedArrayList feed) {
        String feedType = feed.getFeedDetails().getFeed_type();
        if ("poll".equals(feedType)) {
            Intent intent = new Intent(mContext, PollDetailScreen.class);
            // Copied into an ArrayList, which is Serializable, so putExtra can carry the poll
            // list.
            intent.putExtra("pollDetails", new ArrayList<>(feed.getFeedDetails().getPoll()));
            intent.putExtra("FEED_ID", feed.getFeedDetails().getId());
            intent.putExtra("userDetails", feed.getUserDetails());
            intent.putExtra("isFromFeedApproval", true);
            mContext.startActivity(intent);
        } else if ("event".equals(feedType) || "assignment".equals(feedType) || "job".equals(feedType)) {
            // Handed over through a static field, not the intent; it must be set before
            // startActivity and keeps the last opened feed until replaced.
            EventDetailActivity.feed = feed;
            Intent intent = new Intent(mContext, EventDetailActivity.class);
            intent.putExtra("feedType", feedType);
            intent.putExtra("isFromFeedApproval", true);
            mContext.startActivity(intent);
        }
    }

    private void decide(final FeedListResponse.FeedArrayList feed, String isApproved) {
        // The connectivity check comes first, so nothing is queued offline and the row stays in
        // place.
        if (!AppUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, App.getContext().getResources().getString(R.string.please_check_your_internet_connectivity_and_try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        AdminApprovalClient.getInstance().getApiService().approveFeed(SP.USER_ID(), SP.SCHOOL_ID(),
                feed.getFeedDetails().getId(), isApproved).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // Only a 2xx reply whose body has isOk true counts; every other reply leaves the
                // row and shows a generic error.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // Looked up again instead of reusing the bound position, since earlier
                    // removals may have shifted rows. -1 means the feed is already gone, for
                    // example after a second tap whose reply came later, and then nothing is
                    // removed.
                    int index = feedList.indexOf(feed);
                    if (index >= 0) {
                        feedList.remove(index);
                        notifyItemRemoved(index);
                    }
                    Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    if (feedList.size() == 0) {
                        listener.noFeed();
                    }
                } else {
                    Toast.makeText(mContext, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                // Reached on network errors, timeouts or an unparseable body; the row stays.
                Toast.makeText(mContext, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * url must be non-null. Values containing "cloudinary" or "institution" anywhere, or starting
     * with "http", pass through unchanged; anything else is treated as a path. Example:
     * "feeds/a.png" becomes IMAGES_BASE_URL + "feeds/a.png".
     */
    private static String fullUrl(String url) {
        if (url.contains("cloudinary") || url.contains("institution") || url.startsWith("http")) {
            return url;
        }
        return AppUtils.IMAGES_BASE_URL + url;
    }

    /**
     * The first attachment with one of these extensions, as a full URL; null when there is none.
     */
    private static String firstUrl(List<FeedListResponse.PhotosUploaded> photos, List<String> extensions) {
        if (photos != null) {
            for (FeedListResponse.PhotosUploaded photo : photos) {
                // Lowercased so "JPG" and "jpg" match alike; a missing extension becomes "".
                String extension = photo.getFileExtension() == null ? "" : photo.getFileExtension().toLowerCase();
                if (extensions.contains(extension)) {
                    return fullUrl(photo.getPhotoUrl());
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFeedUser, tvFeedType, tvFeedTitle, tvFeedDescription, tvFeedVideo;
        ImageView ivFeedPhoto;
        Button btnApproveFeed, btnRejectFeed;

        public ViewHolder(View view) {
            super(view);
            tvFeedUser = (TextView) view.findViewById(R.id.tvFeedUser);
            tvFeedType = (TextView) view.findViewById(R.id.tvFeedType);
            tvFeedTitle = (TextView) view.findViewById(R.id.tvFeedTitle);
            tvFeedDescription = (TextView) view.findViewById(R.id.tvFeedDescription);
            tvFeedVideo = (TextView) view.findViewById(R.id.tvFeedVideo);
            ivFeedPhoto = (ImageView) view.findViewById(R.id.ivFeedPhoto);
            btnApproveFeed = (Button) view.findViewById(R.id.btnApproveFeed);
            btnRejectFeed = (Button) view.findViewById(R.id.btnRejectFeed);
        }
    }
}
