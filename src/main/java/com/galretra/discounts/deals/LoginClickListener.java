/*
 * Handles a tap on a row's Facebook login button. It disables the button and shows the progress
 * dialog, then posts LoginReenableRunnable to undo both 5 seconds later.
 */
package com.galretra.discounts.deals;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final DealViewHolder2 holder;
    final DealAdapter adapter;

    LoginClickListener(DealAdapter adapter, DealViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onClick(View arg0) {
        holder.loginButton.setEnabled(false);
        ((MainFragmentActivity) adapter.fragment.getActivity()).showProgressDialog();
        holder.action.postDelayed(new LoginReenableRunnable(this), 5000);
    }
}
