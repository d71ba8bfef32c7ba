package com.galretra.discounts.deals;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.a.FailReason;
import com.c.a.b.f.SimpleImageLoadingListener;

/**
 * Same as GiftImageLoadListener, but for the dialog banner view that was passed in.
 */
class DialogImageLoadListener extends SimpleImageLoadingListener {
    final GiftOfferFragment fragment;
    final ImageView imageView;

    DialogImageLoadListener(GiftOfferFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void a(String imageUri, View view) {
        super.a(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        this.imageView.setAdjustViewBounds(true);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
    }
}
