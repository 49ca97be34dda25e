/*
 * Feeds an expandable list of diary filters, where each group is a head DiaryFilter and its
 * children are the list stored in the map under that head's filter name. Child counts, child items
 * and child views all look the list up in the map by the group's getFilterName(), so every head
 * name needs a map entry. Group and child rows are recycled through a holder kept in the view tag,
 * and binding only sets the filter name text.
 */
package com.peltavio.feedPost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.model.DiaryFilter;

import java.util.HashMap;
import java.util.List;

class DiaryFilterExpandableListAdapter extends BaseExpandableListAdapter {


    private Context context;
    private List<DiaryFilter> filterHeadList;
    /**
     * Overwritten with the item being bound on every getGroupView and getChildView call; it
     * carries nothing from one call to the next.
     */
    private DiaryFilter diaryFilter;
    /**
     * Keyed by a head filter's getFilterName(), not by group position, so two heads with the same
     * name share one child list.
     */
    private HashMap<String, List<DiaryFilter>> filterChildList;

    public DiaryFilterExpandableListAdapter(Context context, List<DiaryFilter> filterHeadList,
                                            HashMap<String, List<DiaryFilter>> childList) {
        this.context = context;
        this.filterHeadList = filterHeadList;
        this.filterChildList = childList;
    }


    @Override
    public int getGroupCount() {
        return filterHeadList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a head at position 1 named "X" whose map entry holds three filters gives 3; a
        // head name with no map entry makes get return null and size() throw a
        // NullPointerException.
        return filterChildList.get(filterHeadList.get(groupPosition).getFilterName()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return filterHeadList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return filterChildList.get(filterHeadList.get(groupPosition).getFilterName()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: an id follows the
        // slot, not the filter.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {

        // Stays null when a fresh row is needed but no inflater service is returned; the text is
        // then skipped and the null convertView is returned.
        FilterHeadViewHolder headViewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                convertView = layoutInflater.inflate(R.layout.filter_head_layout_row, viewGroup,
                        false);

                headViewHolder = new FilterHeadViewHolder(convertView);
                convertView.setTag(headViewHolder);
            }
        } else {
            // A recycled row is expected to carry the FilterHeadViewHolder set in its tag by an
            // earlier call.
            headViewHolder = (FilterHeadViewHolder) convertView.getTag();
        }
        diaryFilter = filterHeadList.get(groupPosition);
        if (headViewHolder != null)
            headViewHolder.tvFilterName.setText(diaryFilter.getFilterName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {

        FilterChildViewHolder childViewHolder = null;
        if (convertView == null) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                // Child rows inflate the same row layout as heads and bind through the same
                // tvFilterName id.
                convertView = layoutInflater.inflate(R.layout.filter_head_layout_row, viewGroup,
                        false);

                childViewHolder = new FilterChildViewHolder(convertView);
                convertView.setTag(childViewHolder);
            }
        } else {
            childViewHolder = (FilterChildViewHolder) convertView.getTag();
        }
        // Same map lookup as getChild, so a head name without an entry throws here as well.
        diaryFilter = filterChildList.get(filterHeadList.get(groupPosition).getFilterName()).get(childPosition);
        if (childViewHolder != null) {
            childViewHolder.tvFilterName.setText(diaryFilter.getFilterName());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so the list delivers child clicks for all rows.
        return true;
    }


    private class FilterHeadViewHolder {
        TextView tvFilterName;

        private FilterHeadViewHolder(View view) {
            tvFilterName = (TextView) view.findViewById(R.id.tvFilterName);
        }
    }


    private class FilterChildViewHolder {
        TextView tvFilterName;

        private FilterChildViewHolder(View view) {
            tvFilterName = view.findViewById(R.id.tvFilterName);
        }
    }
}
