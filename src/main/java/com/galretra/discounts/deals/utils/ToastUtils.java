/*
 * Small UI helpers with no shared state. They trim phone numbers against a country code, show a
 * short snackbar with fixed colors, and cross-fade two views.
 */
package com.galretra.discounts.deals.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.galretra.discounts.deals.R;

public class ToastUtils {
    /**
     * Removes separators, then drops a matching country code when code is non-empty. Otherwise a
     * leading + drops three characters and a leading 0 drops one. For example, "+44 20" with code
     * "+44" gives "20", and with an empty code it also gives "20". A null number returns an empty
     * string.
     */
    public static String stripPhoneNumber(String number,String code) {
        if(number==null)
            return "";
        String num= PhoneNumberUtils.stripSeparators(number);
        if(code.length()>0 && num.startsWith(code))
            num=num.substring(code.length());
        else if(num.startsWith("+"))
            num=num.substring(3);
        else if(num.startsWith("0"))
            num=num.substring(1);
        return num;
    }
    public static void showSnackbar(Context c,View parentView,String message){
        if(c != null) {
            // Any exception while building or styling the snackbar is logged and swallowed; a null
            // context skips it silently.
            try {
                Snackbar snackbar = Snackbar.make(parentView, message, Snackbar.LENGTH_SHORT);

                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(c.getResources().getColor(R.color.dark_blue));
                // Finds the support library's snackbar text view by its id so the text can be made
                // white on the dark blue background.
                TextView tv = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackbar.show();
            }catch (Exception e){
                Logger.log("Error"+e.getMessage());
            }
        }
    }

    /**
     * One animation instance drives both views. The listener shows the target view when the
     * animation starts and hides the source view when it ends.
     */
    public static void crossFadeViews(View from, View to) {
        Animation animation = new FadeAnimation(from, to);
        animation.setAnimationListener(new VisibilityAnimationListener(to, from));
        from.startAnimation(animation);
        to.startAnimation(animation);
    }
}
