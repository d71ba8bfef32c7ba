/*
 * Starts CouponSubmitTask when the coupon field holds text and otherwise shows the no-coupon
 * toast; the task reads the field text itself in onPreExecute.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.Toast;

class CouponSearchClickListener implements View.OnClickListener {

    final MenuFragment fragment;

    CouponSearchClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only an exactly empty string counts as empty, so a field of spaces is still submitted.
        if (!fragment.couponField.getText().toString().equals("")) {
            CouponSubmitTask couponTask = new CouponSubmitTask(fragment);
            couponTask.execute();
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.no_coupon_msg), Toast.LENGTH_LONG).show();
        }
    }
}
