/*
 * Reuses DocumentViewer for marksheets: it moves the "marksheetUrl" extra into "documentUrl" and
 * then retitles the action bar.
 */
package com.peltavio.marksModule.documentViewer;

import android.os.Bundle;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.documentViewer.DocumentViewer;

/**
 * Shows the marksheet PDF at "marksheetUrl" in the app's document viewer.
 */
public class MarksheetDocumentViewer extends DocumentViewer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copied before super.onCreate, so the extra is already on the intent when the base
        // class's setup runs.
        getIntent().putExtra("documentUrl", getIntent().getStringExtra("marksheetUrl"));
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.marksheet));
        }
    }
}
