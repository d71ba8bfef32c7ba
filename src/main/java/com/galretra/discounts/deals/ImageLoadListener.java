/*
 * Listens to a row icon's image load. Only a finished load does anything beyond the base class: it
 * turns on adjustViewBounds so the ImageView keeps the bitmap's aspect ratio.
 */
package com.galretra.discounts.deals;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {
    final DealViewHolder2 holder;
    final DealAdapter adapter;

    ImageLoadListener(DealAdapter adapter, DealViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        super.onLoadingComplete(imageUri, view, loadedBitmap);
        // Uses the holder captured at bind time rather than the view argument; the holder belongs
        // to the row view itself, so it stays valid after recycling.
        holder.icon.setAdjustViewBounds(true);

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
    }

}
