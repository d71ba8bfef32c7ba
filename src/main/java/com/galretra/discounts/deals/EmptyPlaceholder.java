/*
 * Declares a package-private class that has no declared members at all.
 */
package com.galretra.discounts.deals;

class EmptyPlaceholder
{
}
