/*
 * Shows a fixed layout with no state or logic; it only inflates fragment_vawme into the container.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.peltavio.R;

/**
 * The "KNOW" tab of the Vawme host.
 */
public class VawmeFragment extends Fragment {

    /**
     * An empty public constructor lets the framework recreate the fragment.
     */
    public VawmeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vawme, container, false);
    }
}
