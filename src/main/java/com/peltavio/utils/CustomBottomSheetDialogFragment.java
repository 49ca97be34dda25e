package com.peltavio.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.peltavio.App;
import com.peltavio.R;

/**
 * The chat screen's attachment sheet. The chat has no attachment flow, so it only shows its title.
 */
public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getContext());
        title.setPadding(48, 48, 48, 48);
        title.setText(App.getContext().getResources().getString(R.string.uploading_attachment));
        return title;
    }
}
