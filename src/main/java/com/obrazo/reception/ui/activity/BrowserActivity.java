/*
 * Shows one web page inside a WebView under a toolbar. The start methods pass the title, URL, a
 * progress-wheel flag and a login-check flag as extras. onCreate reads those extras and then loads
 * the URL. When the progress flag is set, the wheel appears while a page loads. The activity
 * inherits NFC foreground dispatch, controller handling and the logged-in check from its base
 * classes.
 */
package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;

public final class BrowserActivity extends BaseNFCActivity {
  private static final String EXTRA_TITLE = "EXTRA_TITLE";
  private static final String EXTRA_URL = "EXTRA_URL";
  private static final String EXTRA_SHOW_PROGRESS = "EXTRA_SHOW_PROGRESS";
  private static final String NEED_CHECK_USER_LOGIN = "EXTRA_NEED_CHECK_USER_LOGIN";

  private ProgressBar progressBar;
  private boolean showProgress;

  /**
   * needCheckUserIsLoggedIn=false lets the page stay open while no user is logged in, for example
   * a page shown before login.
   */
  public static void start(Context context, String title, String url, boolean showProgress, boolean needCheckUserIsLoggedIn) {
    Intent intent = new Intent(context, BrowserActivity.class);
    intent.putExtra(EXTRA_TITLE, title);
    intent.putExtra(EXTRA_URL, url);
    intent.putExtra(EXTRA_SHOW_PROGRESS, showProgress);
    intent.putExtra(NEED_CHECK_USER_LOGIN, needCheckUserIsLoggedIn);
    context.startActivity(intent);
  }

  public static void start(Context context, String title, String url, boolean showProgress) {
    // This overload keeps the login check on.
    start(context, title, url, showProgress, true);
  }

  private WebView webView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_browser);
    // Both flags default to true when the extra is missing.
    showProgress = getIntent().getBooleanExtra(EXTRA_SHOW_PROGRESS, true);
    // Set in onCreate, which runs before onResume reads the flag for the base class's logged-in
    // check.
    needCheckUserIsLoggedIn = getIntent().getBooleanExtra(NEED_CHECK_USER_LOGIN, true);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // The up arrow is shown only in Normal mode, so other modes offer no toolbar way back.
    if (BusinessLogicRules.getSupportedOperatingMode() == OperatingMode.Normal) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    } else {
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));

    progressBar = (ProgressBar) findViewById(R.id.progress_wheel);

    if (!showProgress)
      progressBar.setVisibility(View.GONE);

    webView = (WebView) findViewById(R.id.webView);
    // With a WebViewClient set, links open inside this WebView. The callbacks show the wheel when
    // a page starts and hide it when the page finishes, but only if showProgress is set.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (showProgress)
          progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (showProgress)
          progressBar.setVisibility(View.GONE);
      }
    });
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);

    // Pinch zoom stays available, but the on-screen zoom buttons are hidden.
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);

    // Together these lay the page out at its own viewport width and then zoom out to fit the
    // screen.
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setUseWideViewPort(true);

    webSettings.setDomStorageEnabled(true);

    webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();

        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }


}
