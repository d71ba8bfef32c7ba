/*
 * Holds one spinner entry's code, label, value and extra text, all starting as empty strings
 * rather than null.
 */
package com.galretra.discounts.deals;

class SpinnerItem2 {

    final WalletDialogController fragment;
    String code;
    String extra;
    String label;
    String value;

    SpinnerItem2(WalletDialogController walletDialogController) {
        this.fragment = walletDialogController;
        this.code = "";
        this.label = "";
        this.value = "";
        this.extra = "";
    }
}
