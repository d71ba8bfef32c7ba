/*
 * Image loading callback for GiftOfferFragment's page image. After a successful load it turns on
 * adjustViewBounds for the fragment's offerImageView, so the view can follow the bitmap's aspect
 * ratio. Unlike DialogImageLoadListener, it reads the target view from the fragment. The other
 * callbacks only defer to the base class.
 */
package com.galretra.discounts.deals;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class GiftImageLoadListener extends SimpleImageLoadingListener {
    final GiftOfferFragment fragment;

    GiftImageLoadListener(GiftOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // The fragment's field is used, not the view argument, so this always targets the page
        // image.
        this.fragment.offerImageView.setAdjustViewBounds(true);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
    }
}
