/*
 * Shows a fee payment page inside a WebView and closes once navigation reaches a payment response
 * address. onCreate builds the URL from the service base address and an intent extra, configures
 * the WebView, and loads the page under a progress dialog. The inner client reopens that dialog on
 * each in-view navigation and hides it when a page fully loads. Reaching a response page sets a
 * shared flag in AppUtils before finishing, where other screens can read it after this one closes.
 */
package com.peltavio.feesModule.payment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

public class FeePaymentActivity extends AppCompatActivity {
    WebView webView;
    String url;
    private Dialog pdProgress;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_fee_payment_web_view );
        webView = (WebView) findViewById( R.id.webView );

        if ( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            getSupportActionBar().setTitle( App.getContext().getResources().getString( R.string.fee_payment ) );
            getSupportActionBar().setBackgroundDrawable( new ColorDrawable( getResources().getColor( R.color.white ) ) );
        }
        if ( getIntent() != null && getIntent().getExtras() != null ) {
            // If the extras lack a "feeDetails" string, concatenation appends the text "null"
            // rather than leaving url empty.
            this.url = WebServiceURLS.BASE_URL + "/Account/policy/" + getIntent().getStringExtra( "feeDetails" );
        }

        // Only a non-empty url is loaded; otherwise a toast is shown and the WebView stays blank.
        if ( AppUtils.stringNotEmpty( url ) ) {
            webView.getSettings().setJavaScriptEnabled( true );
            webView.getSettings().setPluginState( WebSettings.PluginState.ON );
            webView.getSettings().setAllowFileAccess( true );
            webView.getSettings().setLoadWithOverviewMode( true );
            webView.getSettings().setBuiltInZoomControls( true );
            webView.getSettings().setDomStorageEnabled( true );
            showProgress();
            webView.loadUrl( url );
            webView.setWebViewClient( new MyWebViewClient() );
        } else {
            Toast.makeText( FeePaymentActivity.this,
                    App.getContext().getResources().getString( R.string.label_something_went_wrong ),
                    Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch ( item.getItemId() ) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected( item );
    }

    public void showProgress() {
        if ( !isFinishing() ) {
            // The dialog is built once and reused, so later navigations reopen the same instance.
            if ( pdProgress == null ) {
                pdProgress = DialogHandler.getInstance().createProgress(this, this );
                pdProgress.setCancelable( true );
            }
            pdProgress.show();
        }
    }

    public void hideProgress() {
        // The isShowing check makes repeated calls harmless when several pages finish.
        if ( pdProgress != null && !isFinishing() && pdProgress.isShowing() )
            pdProgress.dismiss();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url ) {
            showProgress();
            view.loadUrl( url );
            // Returning true after loading the URL manually keeps navigation inside this WebView
            // and lets the progress dialog show for every hop.
            return true;
        }

        @Override
        public void onPageFinished( WebView view, String url ) {
            super.onPageFinished( view, url );
            // Only a fully loaded page, with progress 100, hides the dialog and is checked for a
            // response URL.
            if ( view.getProgress() == 100 ) {
                hideProgress();
                // Either response path, matched anywhere in the URL, marks payment as done and
                // closes the screen.
                if ( (url.contains( "/Account/rpResponse" ))
                        || (url.contains( "/Account/bdResponse" )) ) {
                    AppUtils.isPaymentProcessCompleted = true;
                    FeePaymentActivity.this.finish();
                }
            }
        }
    }
}
