/*
 * Shows the diaries whose names match a filter, mapping each adapter row through shownPositions to
 * an index in diaryList. Selection state lives on each Group, so the icon and row state follow it
 * on the next bind. The constructor runs filter first because getItemCount reads shownPositions.
 */
package com.peltavio.selectDiaries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.databaseHelper.models.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Diary rows with a tick icon for the selected ones. The filter keeps positions of the full list,
 * so the listener always gets an index into the list that was passed in.
 */
public class SelectDiariesAdapter extends RecyclerView.Adapter<SelectDiariesAdapter.MyViewHolder> {

    private Context context;
    private List<Group> diaryList;
    /**
     * Indexes into diaryList of the rows now shown, in list order; its size is the item count.
     */
    private List<Integer> shownPositions;
    private SelectDiariesAdapterListener listener;

    public interface SelectDiariesAdapterListener {
        void onIconClick(int position);

        void onRowClicked(int position);

        void onRowLongClicked(int position);
    }

    public SelectDiariesAdapter(Context context, List<Group> diaryList, SelectDiariesAdapterListener listener) {
        this.context = context;
        this.diaryList = diaryList;
        this.listener = listener;
        // An empty filter keeps every diary, so all rows show at first.
        filter("");
    }

    public void filter(String text) {
        shownPositions = new ArrayList<>();
        for (int i = 0; i < diaryList.size(); i++) {
            // A null filter also keeps every row; otherwise the match is a case-insensitive
            // substring, e.g. "MATH" keeps "Mathematics Diary".
            if (text == null || diaryList.get(i).getGroupName().toLowerCase().contains(text.toLowerCase())) {
                shownPositions.add(i);
            }
        }
        // A full refresh, since any set of rows may appear or vanish.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_diaries_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // With a filter keeping diaryList items 2 and 5, row 1 binds item 5 and its clicks report
        // 5.
        final int listPosition = shownPositions.get(position);
        Group group = diaryList.get(listPosition);
        holder.tvDiaryName.setText(group.getGroupName());
        // Tick icon and selected state both follow getIsSelected.
        holder.ivDiaryIcon.setImageResource(group.getIsSelected() ? R.drawable.ic_checked : R.drawable.ic_notebook);
        holder.itemView.setSelected(group.getIsSelected());

        // Listeners are set again on every bind so a recycled holder reports its current item, not
        // an earlier one.
        holder.ivDiaryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIconClick(listPosition);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClicked(listPosition);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onRowLongClicked(listPosition);
                // Returning true consumes the long press so the plain click does not fire as well.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownPositions.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDiaryName;
        ImageView ivDiaryIcon;

        MyViewHolder(View view) {
            super(view);
            tvDiaryName = (TextView) view.findViewById(R.id.tvDiaryName);
            ivDiaryIcon = (ImageView) view.findViewById(R.id.ivDiaryIcon);
        }
    }
}
