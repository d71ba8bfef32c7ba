/*
 * Dialog that uses the dialog_frame layout on a transparent, title-less window, with one of four
 * animation styles picked at random. Its width is 85% of the screen width. Its height is either a
 * given fraction of the screen height or wrap content. The content frame gets the given background
 * resource and, optionally, a minimum height of 30% of the screen height. The title view can be
 * hidden or filled with HTML text.
 */
package com.galretra.discounts.deals.d;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretra.discounts.deals.R;

public class MessageDialog extends Dialog {
    private int dialogHeight;
    private TextView titleView;

    /**
     * context must be an Activity, because the window manager is fetched through a cast to
     * Activity.
     */
    public MessageDialog(final Context context, float percent, int color, boolean setMinHeight) {
        // The animation style has to be passed to super, so it comes from a static method.
        super(context, randomAnimationStyle());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_frame);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // get screen size for scaling width and minimum height
        Display display = ((WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        // decide the desired pop up height and width of container
        final int width = (int) (screenSize.x * 0.85), height = percent != MarginLayoutParams.WRAP_CONTENT ? (int) (screenSize.y * percent) : LayoutParams.WRAP_CONTENT;

        // percent is compared with WRAP_CONTENT (-2). On a 1080x1920 screen, percent 0.5 gives
        // width 918 and height 960, while percent -2 leaves the height as WRAP_CONTENT.
        dialogHeight = height;

        // apply state
        LayoutParams params = new LayoutParams();
        // Copies the current window attributes so that only width and height change.
        params.copyFrom(getWindow().getAttributes());
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);

        // set background
        LinearLayout content_frame = (LinearLayout) findViewById(R.id.content_frame);
        // color is a resource id given to setBackgroundResource, not a color value.
        content_frame.setBackgroundResource(color);

        // set min height
        if (setMinHeight) {
            // For example, a 1920 px tall screen gives a 576 px minimum.
            content_frame.setMinimumHeight((int) (screenSize.y * 0.3));
        }

        titleView = (TextView) findViewById(R.id.dialogTitle);
    }

    private static int randomAnimationStyle() {
        int animation = R.style.DialogAnim1;
        // The value runs from 1 to 4, each with one chance in four. 1 keeps DialogAnim1, and 2 to
        // 4 pick styles 2 to 4.
        switch ((int) (Math.random() * 4) + 1) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                animation = R.style.DialogAnim2;
                break;
            case 3:
                animation = R.style.DialogAnim3;
                break;
            case 4:
                animation = R.style.DialogAnim4;
                break;
        }
        return animation;
    }

    public void hideTitle() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence value) {
        if (titleView != null) {
            // The text is parsed as HTML, so tags such as <b> are rendered. A null value throws
            // NullPointerException.
            titleView.setText(Html.fromHtml(value.toString()));
        }
    }
}
