/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.galretra.discounts.deals;

class PlaceholderStub { }
