/*
 * Page listener for HomeFragment's pager that acts only after a scroll settles. onPageScrolled
 * records the current page and sets a flag. onPageScrollStateChanged then acts once on idle: away
 * from page 0 it reloads the banner offers and hides the other-offers view, and on page 0 it shows
 * that view again.
 */
package com.galretra.discounts.deals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.galretra.discounts.deals.utils.Logger;

class DealsPageChangeListener implements ViewPager.OnPageChangeListener
{
    final HomeFragment pager;
    int currentPage;
    boolean pageScrolled;

    DealsPageChangeListener(HomeFragment pager) {this.pager = pager;}

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        pageScrolled = true;
        currentPage = position;
    }

    @Override public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Requiring pageScrolled means each settled scroll is handled once, because the flag is
        // cleared before acting. While dashboard is null nothing happens and the flag stays set.
        if(pager.dashboard != null && state == ViewPager.SCROLL_STATE_IDLE && pageScrolled)
        {
            pageScrolled = false;

            Logger.log("onPageSelected" + currentPage);

            if (currentPage != 0)
            {
                // The banner fragment may not exist yet, so the offer reload is skipped then, but
                // the other-offers view is still hidden.
                if (pager.bannerFragment != null)
                {
                    pager.bannerFragment.loadOffers();
                }
                pager.dashboard.otherOffersView.setVisibility(View.GONE);
            }
            else
            {
                pager.dashboard.otherOffersView.setVisibility(View.VISIBLE);
            }
        }
    }
}
