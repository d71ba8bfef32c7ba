/*
 * Declares a package-private class with no fields or methods.
 */
package com.nativex.monetization.mraid;

class JsDialogTypeMap {
}
