/*
 * Renders ListItem entries as icon-and-text rows using the platform activity_list_item layout.
 * Styling is applied only when a row is first inflated; recycled rows keep it and get only their
 * icon and text rebound on each call.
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

class IconTextAdapter extends ArrayAdapter<ListItem> {
	final CysatoCore core;

	IconTextAdapter(CysatoCore core, Context context, int textViewResourceId, List<ListItem> object) { super(context, textViewResourceId, object); this.core = core; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A null convertView means no row is available to reuse, so a new one is inflated and
		// styled.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) this.core.getSystemService(CysatoCore.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(android.R.layout.activity_list_item, parent, false);

			LinearLayout linear = (LinearLayout) row;
			
			ImageView image = (ImageView) row.findViewById(android.R.id.icon);
			
			// The icon is forced to a minTouchSize square and centred; FIT_CENTER scales the
			// drawable to fit without distorting it.
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(this.core.minTouchSize, this.core.minTouchSize);
			imageParams.gravity = Gravity.CENTER_VERTICAL;
			image.setLayoutParams(imageParams);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			TextView text = (TextView) row.findViewById(android.R.id.text1);
			LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) text.getLayoutParams();
			textParams.gravity = Gravity.CENTER_VERTICAL;
			text.setLayoutParams(textParams);
			
			text.setTextAppearance(this.core, android.R.style.TextAppearance_Widget_TextView_PopupMenu);
			
			text.setTextColor(this.core.buttonTextColors);
			// createButtonBackground is called once per inflated row, never for recycled rows.
			row.setBackgroundDrawable(this.core.createButtonBackground());
		}
		ListItem item = getItem(position);
		ImageView image = (ImageView) row.findViewById(android.R.id.icon);
		image.setImageDrawable(item.drawable);
		TextView text = (TextView) row.findViewById(android.R.id.text1);
		text.setText(item.text);
		return row;
	}
}
