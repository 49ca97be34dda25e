/*
 * Fills a list view with one row per group member, showing the full name, a letter badge and
 * background for the member's role, a trip icon when the member has a non-zero trip id, and a
 * remove icon on the viewer's own row. Rows are recycled through a holder kept in each view's tag,
 * so getView resets every visibility it touches instead of relying on a fresh layout. Taps on the
 * remove icon are passed back by position to the listener given at construction.
 */
package com.peltavio.busTrack.viewMembers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.busTrack.viewMembers.models.GetMembersByGroupIdModel;
import com.peltavio.utils.AppUtils;

import java.util.List;

public class MemberAdapter extends BaseAdapter {
    /**
     * Held by reference and read on every call, so changes made through the same list show once
     * the adapter is notified.
     */
    private List<GetMembersByGroupIdModel> groupMemberList;
    private MemberAdapterListener listener;

    /**
     * Implemented by the hosting screen; the int it receives indexes the same list passed to the
     * constructor.
     */
    public interface MemberAdapterListener {

        void onRemoveMemberClicked(int memberIndex);

    }

    public MemberAdapter(Context context, List<GetMembersByGroupIdModel> groupMemberList, MemberAdapterListener listener) {
        this.context = context;
        this.groupMemberList = groupMemberList;
        this.listener = listener;
    }

    private Context context;


    @Override
    public int getCount() {
        return groupMemberList.size();
    }


    @Override
    public Object getItem(int position) {
        return groupMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view = convertView;
        // A null convertView means no row is free for reuse, so the layout is inflated and its
        // children looked up once into a holder; recycled rows go straight to the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.view_member_single_item, null);
            // set up the ViewHolder
            myViewHolder = new MyViewHolder();
            myViewHolder.tvGroupIcon = view.findViewById(R.id.tvGroupIcon);
            myViewHolder.tvMemberName = view.findViewById(R.id.tvMemberName);
            myViewHolder.ivTripStatus = view.findViewById(R.id.ivTripStatus);
            myViewHolder.ivRemoveMember = view.findViewById(R.id.ivRemoveMember);
            // store the holder with the view.
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        myViewHolder.tvMemberName.setText(groupMemberList.get(position).getFirstName() + " " + groupMemberList.get(position).getLastName());
        // Any trip id other than "0" shows the icon: "0" hides it, "12" shows it. Both branches
        // set visibility because a recycled row may carry the other state.
        if(!groupMemberList.get(position).getTripId().equalsIgnoreCase("0")){
            myViewHolder.ivTripStatus.setVisibility(View.VISIBLE);
        }else {
            myViewHolder.ivTripStatus.setVisibility(View.GONE);
        }
        // Only these three type strings set the badge; any other type leaves the background and
        // letter the recycled row last had.
        switch (groupMemberList.get(position).getType()) {
            case "Admin":
                myViewHolder.tvGroupIcon.setBackgroundResource(R.drawable.ic_admin);
                myViewHolder.tvGroupIcon.setText("A");
                break;
            case "Driver":
                myViewHolder.tvGroupIcon.setBackgroundResource(R.drawable.ic_driver);
                myViewHolder.tvGroupIcon.setText("D");
                break;
            case "Parent":
                myViewHolder.tvGroupIcon.setBackgroundResource(R.drawable.ic_parent);
                myViewHolder.tvGroupIcon.setText("P");
                break;
        }
        //Show the remove option only on the current user's own entry when the user type is "3"
        if(AppUtils.sharedpreferences.getString("userTypeId", "0").equals("3")) {
            // Matching the stored "IDS" value against this member's person id limits the remove
            // icon to the viewer's own row.
            if (AppUtils.sharedpreferences.getString("IDS", "").equals(groupMemberList.get(position).getPersonId())) {
                myViewHolder.ivRemoveMember.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.ivRemoveMember.setVisibility(View.GONE);
            }
        }else{
            myViewHolder.ivRemoveMember.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so the captured position is the row now shown,
        // not the one the recycled view first displayed.
        myViewHolder.ivRemoveMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRemoveMemberClicked(position);
            }
        });
        return view;
    }

    /**
     * Caches the four child views so rebinding a recycled row skips repeated lookups.
     */
    class MyViewHolder {
        TextView tvGroupIcon;
        TextView tvMemberName;
        ImageView ivTripStatus;
        ImageView ivRemoveMember;
    }
}
