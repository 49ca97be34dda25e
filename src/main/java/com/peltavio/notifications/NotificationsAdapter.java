/*
 * Shows a flat list of notification objects in a RecyclerView using four row kinds: date headers,
 * placeholder rows, ordinary notification rows, and a "load more" footer one position past the end
 * of the list. getItemCount adds that extra footer slot unless hideFooter is set, and
 * getItemViewType maps the extra position to the footer type. The host Context must be an Activity
 * that implements both OnAbsentListener and NotificationLoadMoreListener, because the constructor
 * casts it to both and the click handlers call back into it. The list is held by reference, so the
 * owner appends to it and then notifies the adapter.
 */
package com.peltavio.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.FeedApproval.activities.UnapprovedFeedList;
import com.peltavio.adminApproval.MessageApproval.activities.UnapprovedMessageListing;
import com.peltavio.attendanceModule.normalAttendance.activities.AttendanceTabLayout;
import com.peltavio.attendanceModule.normalAttendanceReport.activities.ParentAttendanceReport;
import com.peltavio.busTrack.activity.BusTrackActivity;
import com.peltavio.competitions.CompetitionsActivity;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.marksModule.activities.MarksSheetListingActivity;
import com.peltavio.notifications.listeners.NotificationLoadMoreListener;
import com.peltavio.notifications.listeners.OnAbsentListener;
import com.peltavio.notifications.models.NotificationObject;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NotificationObject> notificationList;
    private Context mContext;
    /**
     * Ordinary rows get 0 from the base getItemViewType, so these three values must stay non-zero
     * and distinct.
     */
    private final int FOOTER_VIEW = 1;
    private final int HEADER_VIEW = 2;
    private final int EMPTY_ROW = 3;
    /**
     * The owner sets this before calling notifyDataSetChanged; when true, getItemCount drops the
     * footer slot.
     */
    public boolean hideFooter = false;
    private NotificationLoadMoreListener loadMoreListener;

    /**
     * Both casts throw ClassCastException unless the context implements both listener interfaces,
     * so the adapter only works inside a host such as NotificationsScreen.
     */
    NotificationsAdapter(List<NotificationObject> notificationList, Context mContext) {
        this.notificationList = notificationList;
        this.mContext = mContext;
        listener = (OnAbsentListener) mContext;
        loadMoreListener = (NotificationLoadMoreListener) mContext;
    }

    @Override
    public int getItemViewType(int position) {
        // This check must come first because the footer position equals the list size, and calling
        // get on it would throw. With 5 items, positions 0–4 come from the list and position 5 is
        // the footer. The header test runs before the empty-row test, so an object flagged as both
        // is shown as a header.
        if (position >= notificationList.size()) {
            return FOOTER_VIEW;
        } else if (notificationList.get(position).isTypeHeader()) {
            return HEADER_VIEW;
        } else if (notificationList.get(position).isTypeEmptyRow()) {
            return EMPTY_ROW;
        }
        // Falls back to the default type 0, which onCreateViewHolder's else branch treats as an
        // ordinary notification row.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Each view type inflates its own layout with attachToRoot false, because RecyclerView
        // attaches the view itself.
        if (viewType == FOOTER_VIEW) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_screen_footer_item, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == HEADER_VIEW) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_screen_header_item, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == EMPTY_ROW) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_screen_empty_row_item, parent, false);
            return new EmptyRowViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_screen_list_item, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's class rather than on getItemViewType, so each holder class
        // must be produced only for its own view type.
        if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // Resets the footer to its "load more" state on every bind, since holders are
            // recycled. After a tap, the spinner stays visible until the owner's response triggers
            // notifyDataSetChanged and a rebind.
            footerHolder.tvLoadMore.setVisibility(View.VISIBLE);
            footerHolder.progressBar.setVisibility(View.GONE);
            footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.tvLoadMore.setVisibility(View.GONE);
                    // The host ignores this call while a page is already loading, so repeated taps
                    // do not start parallel requests.
                    loadMoreListener.loadMoreClicked();
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.tvDate.setText(notificationList.get(position).getFormattedDate());
        } else if (holder instanceof EmptyRowViewHolder) {
            //Placeholder row, nothing to bind
        } else {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final NotificationObject notification = notificationList.get(position);
            final String notificationType = notification.getNotificationType();

            // A null, empty or whitespace-only title shows the not_available string instead.
            if (null != notification.getTitle() && !notification.getTitle().trim().equalsIgnoreCase(""))
                viewHolder.txtNotificationTitle.setText(notification.getTitle());
            else {
                viewHolder.txtNotificationTitle.setText(mContext.getString(R.string.not_available));
            }

            // A user type id of 0 means there is no designation; any other id is passed with the
            // designation to AppUtils to build the text.
            if (notification.getUserTypeId() != 0) {
                viewHolder.txtNotificationBody.setVisibility(View.VISIBLE);
                viewHolder.txtNotificationBody.setText(AppUtils.getUserDesignation(notification.getUserTypeId(), notification.getDesignation()));
            } else {
                viewHolder.txtNotificationBody.setText(App.getContext().getResources().getString(R.string.designation_not_available));
            }

            // The stored time string is parsed to a Date and then rendered as relative "ago" text;
            // an empty value shows not_available.
            if (AppUtils.stringNotEmpty(notification.getTime()))
                viewHolder.txtNotificationTime.setText(AppUtils.getTimeAgo(AppUtils.convertStringToDate(notification.getTime()), mContext));
            else
                viewHolder.txtNotificationTime.setText(mContext.getString(R.string.not_available));


            if (AppUtils.stringNotEmpty(notification.getProfilePhoto())) {
                // A photo value containing "cloudinary" or "institution" is loaded as a complete
                // URL. Any other value is appended to IMAGES_BASE_URL, so "p/12.jpg" becomes
                // IMAGES_BASE_URL + "p/12.jpg".
                if (notification.getProfilePhoto().contains("cloudinary") || notification.getProfilePhoto().contains("institution"))
                    Picasso.get().load(notification.getProfilePhoto()).placeholder(AppCompatResources.getDrawable(mContext, R.drawable.profile_placeholder)).into(viewHolder.imgNotificationImage);
                else
                    Picasso.get().load(AppUtils.IMAGES_BASE_URL + notification.getProfilePhoto()).placeholder(AppCompatResources.getDrawable(mContext, R.drawable.profile_placeholder)).into(viewHolder.imgNotificationImage);
            } else {
                // Loading the placeholder drawable explicitly replaces the photo left by the row
                // this recycled holder showed before.
                Picasso.get().load(R.drawable.profile_placeholder).placeholder(AppCompatResources.getDrawable(mContext, R.drawable.profile_placeholder)).into(viewHolder.imgNotificationImage);
            }

            // The listener captures the notification and its type at bind time, and passes the
            // bound position to onAbsent.
            viewHolder.linearlayoutNotificationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppUtils.stringNotEmpty(notificationType)) {

                        // Matching is exact and case-sensitive. An unrecognised type only closes
                        // the screen, and "Feed Reject" is the only type that leaves the screen
                        // open. lastClickedFeedId is written as "<id>:<source>" before finishing.
                        // Only "feed" passes a real feed id; the other types pass 0, which is no feed.
                        switch (notificationType) {
                            case "feed":
                                // A feed id of 42 produces "42:notification".
                                AppUtils.lastClickedFeedId = notification.getFeedId() + ":" + "notification";
                                ((Activity) mContext).finish();
                                break;
                            case "feedApproval":
                                AppUtils.lastClickedFeedId = 0 + ":" + "notification";
                                // The approval screens open only when SP.USER_TYPE_ID() is 3; for
                                // any other user type this case only writes lastClickedFeedId and
                                // the screen stays open.
                                if (SP.USER_TYPE_ID() == 3) {
                                    Intent returnIntent = new Intent(mContext, UnapprovedFeedList.class);
                                    mContext.startActivity(returnIntent);
                                    ((Activity) mContext).finish();
                                }
                                break;
                            case "Feed Reject":
                                // The message is a string literal, not a resource, so it is not
                                // localised.
                                Toast.makeText(mContext, "Unable to display feed", Toast.LENGTH_SHORT).show();
                                break;
                            case "messageApproval":
                                AppUtils.lastClickedFeedId = 0 + ":" + "notification";
                                if (SP.USER_TYPE_ID() == 3) {
                                    Intent returnIntent = new Intent(mContext, UnapprovedMessageListing.class);
                                    mContext.startActivity(returnIntent);
                                    ((Activity) mContext).finish();
                                }
                                break;
                            case "competition":
                                AppUtils.lastClickedFeedId = 0 + ":" + "notification";
                                Intent returnIntent = new Intent(mContext, CompetitionsActivity.class);
                                mContext.startActivity(returnIntent);
                                ((Activity) mContext).finish();
                                break;
                            case "fees":
                                AppUtils.lastClickedFeedId = 0 + ":" + "notification";
                                Intent returnFeesIntent = new Intent(mContext, TabHostActivity.class);
                                mContext.startActivity(returnFeesIntent);
                                ((Activity) mContext).finish();
                                break;
                            case "marks":
                                AppUtils.lastClickedFeedId = 0 + ":" + "notification";
                                Intent returnMarksIntent = new Intent(mContext, MarksSheetListingActivity.class);
                                mContext.startActivity(returnMarksIntent);
                                ((Activity) mContext).finish();
                                break;
                            case "message":
                                // This is the only case that writes a "message" source, and it
                                // does so with id 1 rather than 0.
                                AppUtils.lastClickedFeedId = 1 + ":" + "message";
                                ((Activity) mContext).finish();
                                break;
                            case "busTrack":
                                AppUtils.lastClickedFeedId = 0 + ":" + "notification";
                                Intent returnBusTrackIntent = new Intent(mContext, BusTrackActivity.class);
                                mContext.startActivity(returnBusTrackIntent);
                                ((Activity) mContext).finish();
                                break;
                            case "attendance":
                                AppUtils.lastClickedFeedId = 0 + ":" + "notification";
                                // Unlike the approval cases, the user type here is read from
                                // shared preferences as the strings "5" or "6"; a missing value
                                // defaults to "" and takes the else branch.
                                if (AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("5") || AppUtils.sharedpreferences.getString("userTypeId", "").equalsIgnoreCase("6")) {
                                    // The match is case-sensitive, so "Absent" does not match. On
                                    // a match the host's onAbsent receives the row position and
                                    // the screen is not finished.
                                    if (notification.getTitle() != null && notification.getTitle().contains("absent")) {
                                        listener.onAbsent(position);
                                    } else {
                                        // The returnIntent variable declared in the competition
                                        // case is in scope for the whole switch block, so it is
                                        // reassigned here rather than declared again.
                                        returnIntent = new Intent(mContext, ParentAttendanceReport.class);
                                        mContext.startActivity(returnIntent);
                                        ((Activity) mContext).finish();
                                    }
                                } else {
                                    Intent returnAttIntent = new Intent(mContext, AttendanceTabLayout.class);
                                    // This extra tells AttendanceTabLayout that it was opened from
                                    // a notification.
                                    returnAttIntent.putExtra("fromNotification", true);
                                    mContext.startActivity(returnAttIntent);
                                    ((Activity) mContext).finish();
                                }
                                break;
                            default:
                                ((Activity) mContext).finish();
                                break;
                        }
                    } else {
                        // A null or empty type is handled like "feed", writing the row's own feed
                        // id.
                        AppUtils.lastClickedFeedId = notification.getFeedId() + ":" + "notification";
                        ((Activity) mContext).finish();
                    }
                }
            });
        }
    }

    /**
     * Assigned in the constructor from the host context; receives taps on absence attendance rows.
     */
    private OnAbsentListener listener;

    @Override
    public int getItemCount() {
        // An empty or null list gives 0, so no footer is shown either. With 10 items, the count is
        // 11 when hideFooter is false and 10 when it is true.
        if (null == notificationList || notificationList.size() == 0) {
            return 0;
        }
        //if footer is hidden then it show list without footer
        if (hideFooter) {
            return notificationList.size();
        }
        return notificationList.size() + 1;
    }

    /**
     * Looks up its child views once so that binding does not call findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtNotificationTime, txtNotificationTitle, txtNotificationBody;
        CircleImageView imgNotificationImage;
        LinearLayout linearlayoutNotificationItem;

        public MyViewHolder(View view) {
            super(view);
            txtNotificationTime = (TextView) view.findViewById(R.id.txtNotificationTime);
            txtNotificationTitle = (TextView) view.findViewById(R.id.txtNotificationTitle);
            imgNotificationImage = (CircleImageView) view.findViewById(R.id.imgNotificationImage);
            txtNotificationBody = (TextView) view.findViewById(R.id.txtNotificationBody);
            linearlayoutNotificationItem = (LinearLayout) view.findViewById(R.id.linearlayoutNotificationItem);
        }
    }

    /**
     * The text and spinner are shown one at a time: onBindViewHolder shows the text, and a tap
     * swaps in the spinner.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLoadMore;
        private ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvLoadMore = (TextView) itemView.findViewById(R.id.tvLoadMore);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds only the date text that onBindViewHolder fills from the header object's formatted
     * date.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        }
    }

    /**
     * Has no views to look up; the layout alone makes up the row.
     */
    public class EmptyRowViewHolder extends RecyclerView.ViewHolder {
        public EmptyRowViewHolder(View itemView) {
            super(itemView);
        }
    }
}
