package com.cysato.android;

// Object exposed to the offline search page as "handler".
class JavascriptBridge {
    final CysatoSearchView owner;
    JavascriptBridge(CysatoSearchView rv) {this.owner=rv;}
}
