/*
 * Turns a list of ListItem entries into button-styled rows, each showing an icon and a label.
 * getView inflates the platform's activity_list_item layout and styles it using sizes, colours and
 * a background from the core. It then fills the icon and text from the item at that position.
 */
package com.cysato.android;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * This adapter shows an icon and a label for each list item.
 *
 */
class ItemAdapter extends ArrayAdapter<ListItem> {

    final CysatoCore core;

    ItemAdapter(CysatoCore hc,Context context, int resource, List<ListItem> list) {
        super(context,resource,list);
        core = hc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // Styling runs only when a new row is inflated. Recycled rows already carry it, so only
        // their icon and text are reset below.
        if(itemView == null) {
            LayoutInflater vi = (LayoutInflater)core.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            itemView = vi.inflate(android.R.layout.activity_list_item,parent,false);
            LinearLayout llv = (LinearLayout)itemView;
            ImageView iv1 = (ImageView)itemView.findViewById(android.R.id.icon);
            // The icon becomes a square of the core's minimum touch size, centred vertically
            // beside the label.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(core.minTouchSize,core.minTouchSize);
            lp.gravity = Gravity.CENTER_VERTICAL;
            iv1.setLayoutParams(lp);
            iv1.setScaleType(ImageView.ScaleType.FIT_CENTER);
            TextView tv1 = (TextView)itemView.findViewById(android.R.id.text1);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)tv1.getLayoutParams();
            lp2.gravity = Gravity.CENTER_VERTICAL;
            tv1.setLayoutParams(lp2);
            tv1.setTextAppearance(core, android.R.style.TextAppearance_Widget_TextView_PopupMenu);
            tv1.setTextColor(core.buttonTextColors);
            // button styling
            itemView.setBackgroundDrawable(core.createButtonBackground());
        }
        // Runs for new and recycled rows alike, so a reused row never keeps the previous item's
        // icon or label.
        ListItem li = getItem(position);
        ImageView iv1 = (ImageView)itemView.findViewById(android.R.id.icon);
        iv1.setImageDrawable(li.drawable);
        TextView tv1 = (TextView)itemView.findViewById(android.R.id.text1);
        tv1.setText(li.text);
        return itemView;
    }
}
