/*
 * Pager adapter that builds one card per GoalItem in code, each showing the goal reward beside a
 * coin icon, and binds a CoinCardClickListener for that goal to the card's layout. Each card view
 * is also the page key returned from instantiateItem. That is why isViewFromObject compares by
 * identity and destroyItem removes the object as a view. getPageWidth gives every page 0.3 of the
 * pager width, so about three cards fit side by side.
 */
package com.galretra.discounts.deals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.galretra.discounts.deals.utils.FontHelper;
import com.galretra.discounts.deals.utils.GoalItem;

class CoinPagerAdapter extends PagerAdapter {
    final WalletDialogController fragment;
    /**
     * Holds the list passed to the constructor, not a copy, and getCount reads its current size on
     * every call.
     */
    private ArrayList<GoalItem> goals;

    public CoinPagerAdapter(WalletDialogController fragment, ArrayList goals) {
        this.fragment = fragment;
        this.goals = goals;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return goals.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. It is returned for any object that is not a
        // GiftOfferFragment, for a null title and for a title that parses below zero. For example,
        // title "3" yields 3, "-5" yields -2, and a non-numeric title makes parseInt throw.
        int index = -2;
        if (!(object instanceof GiftOfferFragment)) return -2;
        String objectTitle = ((GiftOfferFragment) object).getTitle();
        if (objectTitle != null) {
            index = Integer.parseInt(objectTitle);
            if (index < 0) return -2;
        }
        return index;
    }

    @Override
    public float getPageWidth(int position) {
        return 0.3f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GoalItem goal = goals.get(position);
        CardView cardView = new CardView(fragment.context);
        LinearLayout layout = new LinearLayout(fragment.context);
        layout.setGravity(Gravity.CENTER);
        TextView valueText = new TextView(fragment.context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setSingleLine();
        valueText.setText(goal.goalReward + "");
        // getDimension returns pixels, so the size is passed in pixel units.
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.context.getResources().getDimension(R.dimen.abc_text_size_caption_material));
        valueText.setCompoundDrawablePadding(8);
        valueText.setCompoundDrawablesWithIntrinsicBounds(
                fragment.context.getResources().getDrawable(R.drawable.menu_coin), null, null, null);
        FontHelper.applyBebasScaledFont(valueText, fragment.context);
        layout.addView(valueText);
        cardView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOnClickListener(new CoinCardClickListener(this, goal));
        ((ViewPager) container).addView(cardView, 0);
        return cardView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
