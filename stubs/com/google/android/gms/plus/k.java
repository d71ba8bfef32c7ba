package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// Stand-in for Google Play services' PlusShare.Builder: a share intent for the framework's share chooser.
public final class k {
    private final Intent intent = new Intent(Intent.ACTION_SEND);
    private CharSequence text = "";
    private Uri contentUrl;

    public k(Activity activity) {
    }

    /** setText */
    public k a(CharSequence text) {
        this.text = text;
        return this;
    }

    /** addStream */
    public k b(Uri stream) {
        intent.putExtra(Intent.EXTRA_STREAM, stream);
        return this;
    }

    /** setContentUrl */
    public k c(Uri contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    /** setType */
    public k a(String type) {
        intent.setType(type);
        return this;
    }

    /** getIntent */
    public Intent a() {
        // Appends the URL to the text; PlusShare passes it in its own extra.
        return new Intent(intent).putExtra(Intent.EXTRA_TEXT, contentUrl == null ? text : text + " " + contentUrl);
    }
}
