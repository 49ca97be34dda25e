/*
 * Adapts a list of file paths for a ListView, one row per path, with each row showing only the
 * path's last segment. Item ids are the positions, and recycled rows are reused through
 * convertView.
 */
package com.peltavio.feedPost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;

import java.io.File;
import java.util.List;

/**
 * One row per chosen document, showing its file name.
 */
public class FilesUploadedListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> filePathList;

    public FilesUploadedListAdapter(Context mContext, List<String> filePathList) {
        this.mContext = mContext;
        this.filePathList = filePathList;
    }

    @Override
    public int getCount() {
        // Needs a non-null list.
        return filePathList.size();
    }

    @Override
    public Object getItem(int position) {
        return filePathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset, so no new inflate happens on each
        // scroll.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.files_uploaded_list_item, parent, false);
        }
        TextView txtFileName = (TextView) convertView.findViewById(R.id.txtFileName);
        // Example: "/storage/docs/report.pdf" shows as "report.pdf", and a path without a
        // separator shows unchanged.
        txtFileName.setText(new File(filePathList.get(position)).getName());
        return convertView;
    }
}
