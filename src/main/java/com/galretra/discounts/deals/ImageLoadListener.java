package com.galretra.discounts.deals;

import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.a.b_2;
import com.c.a.b.f.c_2;

/**
 * Image load listener for a row icon.
 */
class ImageLoadListener extends c_2 {
    final DealViewHolder2 holder;
    final DealAdapter adapter;

    ImageLoadListener(DealAdapter adapter, DealViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void a(String imageUri, View view) {
        super.a(imageUri, view);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedBitmap) {
        super.a(imageUri, view, loadedBitmap);
        // Set only after a successful load so the icon keeps its aspect ratio.
        holder.icon.setAdjustViewBounds(true);

    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        super.a(imageUri, view, failReason);
    }

}
