/*
 * One search result: the raw strings from the server reply, plus title and body rendered from HTML
 * for display.
 */
package com.cysato.android;

import android.text.Spanned;

public class Suggestion {
    final CysatoSearchView owner;
    Suggestion(CysatoSearchView owner) {this.owner = owner;}
    String id;
    String value;
    Spanned titleText;
    String body;
    Spanned bodyText;
    String url;
    String baseUrl;
    String plain;
}
