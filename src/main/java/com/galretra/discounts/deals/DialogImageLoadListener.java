/*
 * Image loading callback for the banner in GiftOfferFragment's payout dialog. When Universal Image
 * Loader finishes loading, it turns on adjustViewBounds for the image view passed in, so the view
 * can match the bitmap's aspect ratio. The start and failure callbacks only defer to
 * SimpleImageLoadingListener.
 */
package com.galretra.discounts.deals;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class DialogImageLoadListener extends SimpleImageLoadingListener {
    final GiftOfferFragment fragment;
    final ImageView imageView;

    DialogImageLoadListener(GiftOfferFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // Set only after a successful load; after a failure the view keeps its earlier setting.
        this.imageView.setAdjustViewBounds(true);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
    }
}
