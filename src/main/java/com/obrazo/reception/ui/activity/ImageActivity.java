/*
 * Shows one image from the URL passed in the start intent, with pinch zoom through
 * PhotoViewAttacher. Glide loads it with a cross-fade while a progress bar is visible. On failure
 * the bar is hidden and an error dialog appears; dismissing the dialog closes the activity. On
 * success the bar is hidden and the attacher is refreshed after the image is placed.
 */
package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obrazo.reception.R;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends BaseNFCActivity implements ErrorDialogFragment.OnErrorDialogListener {

    private final static String IMAGE_ERROR_DIALOG_TAG = "IMAGE_ERROR_DIALOG_TAG";
    /**
     * Intent extra key that start writes and onCreate reads the image URL from.
     */
    private static final String KEY_IMAGE_URL = "KEY_IMAGE_URL";

    PhotoViewAttacher attacher;
    /**
     * Visible from the start of the load until Glide reports success or failure.
     */
    ProgressBar progressBar;
    private ImageView imageView;
    private String url;

    public static void start(Context context, String imageUrl) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra(KEY_IMAGE_URL, imageUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);

        imageView = (ImageView) findViewById(R.id.imageView);
        progressBar = (ProgressBar) findViewById(R.id.progress_wheel);

        url = getIntent().getStringExtra(KEY_IMAGE_URL);
        progressBar.setVisibility(View.VISIBLE);

        Glide.with(this)
                .load(url)
                .crossFade()
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        LOG.trace("onException", e);

                        // The dialog gets this activity as its listener, so dismissing it calls
                        // onErrorDialogDismiss and ends the screen.
                        ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(
                                IMAGE_ERROR_DIALOG_TAG,
                                null, getString(R.string.error_during_loading_image),
                                null, true);
                        fragment.setErrorDialogListener(ImageActivity.this);
                        fragment.show(getSupportFragmentManager(), IMAGE_ERROR_DIALOG_TAG);
                        // Returning false leaves the target's own failure handling to Glide.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the image into the view with the
                        // cross-fade; the zoom is fitted to it once it is there.
                        imageView.post(() -> attacher.update());
                        return false;
                    }
                })
                .into(imageView);
        // Attached right after the load starts; the image may not be loaded yet when update runs,
        // so it runs again once the image arrives.
        attacher = new PhotoViewAttacher(imageView);
        attacher.update();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onErrorDialogDismiss(String tag, com.obrazo.reception.model.response.Error error) {
        // Any dismissed error dialog closes the screen, whatever its tag or error.
        finish();
    }
}
