/*
 * Shows a web page whose address is read from the shared-preferences entry competitionsUrl, or a
 * placeholder text when that entry is empty. onCreateView inflates the views, configures the
 * WebView and then calls reloadViews. reloadViews is public, so it can be called again to reread
 * the preference.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peltavio.R;
import com.peltavio.utils.AppUtils;

/**
 * The "PARTICIPATE" tab: the competitions page whose address Remote Config puts in prefs "competitionsUrl".
 */
public class CompetitionsFragment extends Fragment {

    private WebView wvCompetitions;
    private TextView tvNoCompetitions;

    public CompetitionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_competitions, container, false);
        wvCompetitions = (WebView) view.findViewById(R.id.wvCompetitions);
        tvNoCompetitions = (TextView) view.findViewById(R.id.tvNoCompetitions);
        // JavaScript is enabled, and a plain WebViewClient keeps navigation inside this view
        // instead of handing it to an external browser.
        wvCompetitions.getSettings().setJavaScriptEnabled(true);
        wvCompetitions.setWebViewClient(new WebViewClient());
        reloadViews();
        return view;
    }

    public void reloadViews() {
        // Until onCreateView has run the views are unset, so a call at that point does nothing.
        if (wvCompetitions == null) {
            return;
        }
        // A missing key yields an empty string, which takes the placeholder branch.
        String competitionsUrl = AppUtils.sharedpreferences.getString("competitionsUrl", "");
        if (AppUtils.stringNotEmpty(competitionsUrl)) {
            tvNoCompetitions.setVisibility(View.GONE);
            wvCompetitions.setVisibility(View.VISIBLE);
            wvCompetitions.loadUrl(competitionsUrl);
        } else {
            wvCompetitions.setVisibility(View.GONE);
            tvNoCompetitions.setVisibility(View.VISIBLE);
        }
    }
}
