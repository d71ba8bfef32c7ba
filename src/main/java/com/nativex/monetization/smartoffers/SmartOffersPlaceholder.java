/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.nativex.monetization.smartoffers;

class SmartOffersPlaceholder {

}
