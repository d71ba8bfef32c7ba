/*
 * Declares a package-private class that has no fields or methods.
 */
package com.galretra.discounts.deals;

class EmptyHolder {
}
