/*
 * Builds the home screen: a ViewPager with two titled tabs fed by DealPagerAdapter, linked to the
 * activity's tab layout and to a page-change listener. The pager sits in a static field, so other
 * classes reach whichever pager was created last, and each onCreateView replaces it. onDetach
 * clears the support library's private child fragment manager field through reflection before the
 * superclass detach runs. onResume restores the activity's action bar, title and main views and
 * refreshes the tips text from stored preferences.
 */
package com.galretra.discounts.deals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;

import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.MojoPrefs;

public class HomeFragment extends CleanupFragment {
    /**
     * Static, so every instance shares it and it always holds the pager of the most recently
     * created view.
     */
    public static ViewPager pager;
    /**
     * Page to open first, read only in onCreateView, so it must be set before the view is created;
     * left at 0 it opens the first tab.
     */
    public int startPage;
    private DealPagerAdapter pagerAdapter;
    MojoPrefs session;
    TaskFragment dashboard;
    RewardFragment bannerFragment;

    @Override
    public void onCleanup() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.front_page, null);
        this.session = new MojoPrefs(getActivity());
        pager = (ViewPager) view.findViewById(R.id.pager);
        // The order of these titles fixes the tab order: index 0 is "NEW" and index 1 is "IN
        // PROGRESS".
        ArrayList titles = new ArrayList();
        titles.add("NEW");
        titles.add("IN PROGRESS");
        this.pagerAdapter = new DealPagerAdapter(this, getChildFragmentManager(), titles);
        pager.setAdapter(this.pagerAdapter);
        // Converts a 4.0 dimension into pixels with the device's display metrics, so the gap
        // between pages scales with screen density; the int cast drops any fraction.
        int pageMargin = (int) TypedValue.applyDimension(1, 4.0f, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // A startPage above the page count is replaced by the count; for example startPage 5 with
        // 2 pages passes 2.
        pager.setCurrentItem(this.pagerAdapter.getCount() >= this.startPage ? this.startPage : this.pagerAdapter.getCount());
        ((MainFragmentActivity) getActivity()).tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new DealsPageChangeListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        // Drop the child fragment manager so a stale one is not reused on re-attach
        try {
            // If the field is missing or cannot be written, only a stack trace is printed and
            // detach still goes on to the superclass.
            Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
            declaredField.setAccessible(true);
            declaredField.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) getActivity()).showActionBar();
        ((MainFragmentActivity) getActivity()).refreshOptionsMenu();
        getActivity().setTitle(getString(R.string.app_name));
        // tipsView is static on TaskFragment and stays null until that fragment has built its
        // view, so the refresh is skipped then.
        if (TaskFragment.tipsView != null) {
            TaskFragment.tipsView.setText(this.session.getTips());
        }
        // dashboard is used only when non-null; when it is null this step is skipped.
        if (this.dashboard != null) {
            this.dashboard.otherOffersView.setVisibility(8);
        }
        ((MainFragmentActivity) getActivity()).showMainViews();
    }
}
