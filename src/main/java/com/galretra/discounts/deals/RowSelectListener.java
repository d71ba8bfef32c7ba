/*
 * Handles taps on a group header in the offer list. For offer types 1, 16 and 18 it toggles the
 * row inline and keeps adapter.selectedPosition as the open group, or -1 for none. Other types
 * open a task screen through the fragment instead. The group type is read from MojoPrefs.levels at
 * this position, so that list must line up with the adapter's deals.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.MojoPrefs;

class RowSelectListener implements View.OnClickListener {
	final OffersAdapter adapter;
	final int position;
	final OfferViewHolder holder;

	RowSelectListener(OffersAdapter adapter, int position,
			OfferViewHolder holder) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int offerType = MojoPrefs.levels.get(this.position).getPosition();

		if (offerType == 1 || offerType == 16 || offerType == 18) {

			// A missing category only shows a toast; the row is still toggled.
			if (!MojoPrefs.categoryItems.containsKey(offerType)) {
				Toast.makeText(this.adapter.context, adapter.context.getString(R.string.no_data_found),
						Toast.LENGTH_SHORT).show();
			}

			RelativeLayout mainRL = (RelativeLayout) v;

			// The previously selected group goes through taskList.b before this row's new state is
			// decided.
			if (adapter.selectedPosition >= 0) {
				adapter.fragment.taskList.b(adapter.selectedPosition);
				adapter.notifyDataSetChanged();

			}

			if (holder.dummyRow.isSelected()) {
				holder.dummyRow.setSelected(false);
				holder.arrowIcon.setSelected(false);
				// Child 1 of the tapped row mirrors the selected state of the dummy row.
				mainRL.getChildAt(1).setSelected(false);
				adapter.selectedPosition = -1;
			} else {
				adapter.fragment.taskList.a(position);
				adapter.notifyDataSetChanged();
				holder.dummyRow.setSelected(true);
				mainRL.getChildAt(1).setSelected(true);
				adapter.selectedPosition = position;

			}

		} else {

			if (adapter.selectedPosition >= 0
					&& adapter.selectedPosition != position) {
				adapter.fragment.taskList.b(adapter.selectedPosition);
			}
			adapter.fragment.openTask(MojoPrefs.levels,
					position);
			adapter.selectedPosition = position;

		}

		adapter.lastClickedPosition = position;

	}
}
