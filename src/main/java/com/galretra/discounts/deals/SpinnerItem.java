/*
 * Plain holder for one spinner entry. Every string field starts as an empty string, so none is
 * null before being set.
 */
package com.galretra.discounts.deals;

class SpinnerItem {
    final WalletDialogController fragment;
    String goalId;
    String goalType;
    String amount;
    String title;

    SpinnerItem(WalletDialogController fragment) {
        this.fragment = fragment;
        this.goalId = "";
        this.goalType = "";
        this.amount = "";
        this.title = "";
    }
}
