/*
 * Renders plain strings as popup-menu-styled rows in simple_list_item_1. Appearance, colours and
 * background are set once when a row is inflated; the text is rebound on every call.
 */
package com.cysato.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class PopupTextAdapter extends ArrayAdapter<String> {
	final CysatoCore core;

	PopupTextAdapter(CysatoCore core, Context context, int textViewResourceId, List<String> object) { super(context, textViewResourceId, object); this.core = core; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Reuses convertView when one is given, so the styling below runs once per row view.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) this.core.getSystemService(CysatoCore.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);

			TextView text = (TextView) row.findViewById(android.R.id.text1);
			text.setTextAppearance(this.core, android.R.style.TextAppearance_Widget_TextView_PopupMenu);
			
			text.setTextColor(this.core.buttonTextColors);
			row.setBackgroundDrawable(this.core.createButtonBackground());
		}
		String item = getItem(position);
		TextView text = (TextView) row.findViewById(android.R.id.text1);
		text.setText(item);
		return row;
	}
}
