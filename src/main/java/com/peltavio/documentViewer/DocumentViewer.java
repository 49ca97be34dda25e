/*
 * Loads a document URL passed in the intent into a WebView, under a Files title with an Up arrow
 * that closes the screen.
 */
package com.peltavio.documentViewer;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;

/**
 * Shows the document at "documentUrl".
 */
public class DocumentViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_viewer);
        // The action bar is null when the theme has none, so the title and the Up arrow are set
        // only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.files));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        WebView wvDocument = (WebView) findViewById(R.id.wvDocument);
        // Without a WebViewClient, followed links open in an external browser. The default client
        // keeps them inside this view.
        wvDocument.setWebViewClient(new WebViewClient());
        wvDocument.loadUrl(getIntent().getStringExtra("documentUrl"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes this screen and returns to whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
