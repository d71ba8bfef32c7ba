/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.galretra.discounts.deals.utils;

public class Placeholder {
}
