/*
 * Supplies the home screen's pager with one page per title. Position 0 creates a TaskFragment and
 * position 1 a RewardFragment, and each is also stored on HomeFragment so it can reach the live
 * page. Any other position, including 2 whatever isRechargeVisible returns, yields null.
 */
package com.galretra.discounts.deals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class DealPagerAdapter extends FragmentPagerAdapter {
	 private ArrayList<String> titles;
	 final HomeFragment homeFragment;
	 public DealPagerAdapter(HomeFragment homeFragment,FragmentManager fm, ArrayList titles) {
         super(fm);
         this.homeFragment = homeFragment;
         this.titles = titles;
	 }
	 @Override
	 public int getCount() {
		 // The page count follows the title list, so a list longer than two reaches getItem's null
		 // path.
		 return titles.size();
	 }
	 @Override
	 public Fragment getItem(int position) {
		 switch(position){
		 case 0: 
			 homeFragment.dashboard = new TaskFragment();
			 return homeFragment.dashboard;
		 case 1: 
			 homeFragment.bannerFragment = new RewardFragment();
			 return homeFragment.bannerFragment;
		 case 2: 
			 if(homeFragment.session.isRechargeVisible()){
			 }
			 break;
		 }
		 return null;
	 }
	 @Override
	 public CharSequence getPageTitle(int position) {
		 return titles.get(position);
	 }
}
