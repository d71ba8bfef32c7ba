/*
 * Click handler that replaces the current screen with a new HomeFragment through the hosting
 * MainFragmentActivity, passing false as showFragment's second argument.
 */
package com.galretra.discounts.deals;

import android.view.View;

class OpenHomeListener implements View.OnClickListener {

  final OfferDetailFragment fragment;

  OpenHomeListener(final OfferDetailFragment fragment) {
  
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {

    ((MainFragmentActivity)this.fragment.getActivity()).showFragment(new HomeFragment(), false);
  }
}
