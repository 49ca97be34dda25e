/*
 * Turns a list of feed entries into cards and passes taps to a FeedClickListener given at
 * construction. onBindViewHolder fills a FeedViewHolder from one entry's FeedDetails and uses
 * detailsLine for the type-specific line. It splits the entry's photos into images, counted on one
 * tappable line, and other files, shown through a FilesDisplayAdapter in a NonScrollListView. The
 * list is kept by reference, so the caller must notify the adapter after changing it. Binding the
 * last position calls onLastFeedShown.
 */
package com.peltavio.feedHome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.utils.NonScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One card per feed: author, date, type, title, text, the type's own line (poll question, event
 * time and place, link), an images line and the other attachments as a file list.
 */
class FeedListAdapter extends RecyclerView.Adapter<FeedListAdapter.FeedViewHolder> {

    /**
     * Callbacks receive the entry itself, or its image list, rather than a position.
     */
    interface FeedClickListener {
        void onFeedClicked(FeedListResponse.FeedArrayList feed);

        void onFeedLongClicked(FeedListResponse.FeedArrayList feed);

        void onImagesClicked(List<FeedListResponse.PhotosUploaded> images);

        /**
         * Fires on every bind of the last position, including rebinds after scrolling back, so the
         * implementation must tolerate repeated calls.
         */
        void onLastFeedShown();
    }

    private Context context;
    /**
     * Shared with the caller; getItemCount and the last-item check read its current size on each
     * call.
     */
    private List<FeedListResponse.FeedArrayList> feedList;
    private FeedClickListener listener;

    FeedListAdapter(Context context, List<FeedListResponse.FeedArrayList> feedList, FeedClickListener listener) {
        this.context = context;
        this.feedList = feedList;
        this.listener = listener;
    }

    /**
     * Looks up the row's views once per inflated row so each later bind of a recycled row reuses
     * them.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFeedUserName, tvFeedDate, tvFeedType, tvFeedTitle, tvFeedDescription, tvFeedDetails, tvFeedImages;
        private NonScrollListView listviewFeedFiles;

        FeedViewHolder(View view) {
            super(view);
            tvFeedUserName = (TextView) view.findViewById(R.id.tvFeedUserName);
            tvFeedDate = (TextView) view.findViewById(R.id.tvFeedDate);
            tvFeedType = (TextView) view.findViewById(R.id.tvFeedType);
            tvFeedTitle = (TextView) view.findViewById(R.id.tvFeedTitle);
            tvFeedDescription = (TextView) view.findViewById(R.id.tvFeedDescription);
            tvFeedDetails = (TextView) view.findViewById(R.id.tvFeedDetails);
            tvFeedImages = (TextView) view.findViewById(R.id.tvFeedImages);
            listviewFeedFiles = (NonScrollListView) view.findViewById(R.id.listviewFeedFiles);
        }
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        // Every entry must carry FeedDetails with a non-null feed type, while a missing author
        // just shows an empty name.
        final FeedListResponse.FeedArrayList feed = feedList.get(position);
        FeedListResponse.FeedDetails details = feed.getFeedDetails();
        holder.tvFeedUserName.setText(feed.getUserDetails() != null ? feed.getUserDetails().getName() : "");
        holder.tvFeedDate.setText(details.getCreatedAt());
        holder.tvFeedType.setText(details.getFeed_type().toUpperCase());
        holder.tvFeedTitle.setText(details.getTitle());
        // getTitle turns null into "", so a null title and an empty title both hide the row.
        holder.tvFeedTitle.setVisibility(details.getTitle().equals("") ? View.GONE : View.VISIBLE);
        holder.tvFeedDescription.setText(details.getDescription());
        holder.tvFeedDetails.setText(detailsLine(details));
        // Visibility follows the text just set, so a type for which detailsLine returns ""
        // collapses the line instead of leaving a blank gap.
        holder.tvFeedDetails.setVisibility(holder.tvFeedDetails.getText().length() == 0 ? View.GONE : View.VISIBLE);

        final List<FeedListResponse.PhotosUploaded> images = new ArrayList<>();
        List<FilesList> files = new ArrayList<>();
        // Sorts attachments by extension, ignoring case: no extension, jpg, jpeg, png or webp
        // makes an image, and anything else becomes a FilesList row. For example "PDF" lowers to
        // "pdf", is not in the list and goes to files, while a null extension becomes "" and stays
        // an image.
        for (FeedListResponse.PhotosUploaded photo : details.getPhotos()) {
            String extension = photo.getFileExtension() == null ? "" : photo.getFileExtension().toLowerCase();
            if (extension.equals("") || Arrays.asList("jpg", "jpeg", "png", "webp").contains(extension)) {
                images.add(photo);
            } else {
                files.add(new FilesList(photo.getFileName(), photo.getFileExtension(), photo.getPhotoUrl()));
            }
        }
        // The text is set even while hidden; with 3 images it reads "3 " followed by the images
        // string.
        holder.tvFeedImages.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
        holder.tvFeedImages.setText(images.size() + " " + App.getContext().getResources().getString(R.string.images));
        // Listeners are replaced on every bind, so a recycled row never reports the entry or
        // images of its earlier position.
        holder.tvFeedImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImagesClicked(images);
            }
        });
        // job and assignment attachments are shown on their detail screen
        boolean showFiles = files.size() > 0 && !details.getFeed_type().equals("job") && !details.getFeed_type().equals("assignment");
        holder.listviewFeedFiles.setVisibility(showFiles ? View.VISIBLE : View.GONE);
        // Setting a null adapter when hidden drops the previous entry's files from a recycled list
        // view.
        holder.listviewFeedFiles.setAdapter(showFiles ? new FilesDisplayAdapter(context, files, false, true, null) : null);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFeedClicked(feed);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onFeedLongClicked(feed);
                // Returning true consumes the long press, so the plain click listener does not
                // also run.
                return true;
            }
        });
        if (position == feedList.size() - 1) {
            listener.onLastFeedShown();
        }
    }

    /**
     * Builds the type-specific line: the first poll question for "poll", "startDate startTime -
     * endDate endTime" plus ", location" when one is set for "event", "job" and "assignment", the
     * shared link for "link", and "" for any other type. A replied poll or event gets the replied
     * string appended in parentheses.
     */
    private String detailsLine(FeedListResponse.FeedDetails details) {
        String feedType = details.getFeed_type();
        if (feedType.equals("poll")) {
            String line = details.getPoll().size() > 0 ? details.getPoll().get(0).getPoll_question() : "";
            return details.isPollReplied() ? line + " (" + App.getContext().getResources().getString(R.string.replied) + ")" : line;
        } else if (feedType.equals("event") || feedType.equals("job") || feedType.equals("assignment")) {
            FeedListResponse.EventPosting event = details.getEvent();
            // With no event the line is "", yet the replied suffix can still be appended below.
            String line = event == null ? "" : event.getEvent_start_date() + " " + event.getEvent_start_time() + " - "
                    + event.getEvent_end_date() + " " + event.getEvent_end_time() + (event.getLocation().equals("") ? "" : ", " + event.getLocation());
            return details.isEvent_replied() ? line + " (" + App.getContext().getResources().getString(R.string.replied) + ")" : line;
        } else if (feedType.equals("link")) {
            return details.getSharedLink();
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return feedList.size();
    }
}
