/*
 * Names three share kinds: none, a photo post and a status update.
 */
package com.galretra.discounts.deals;

enum ShareType {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE;
    }
