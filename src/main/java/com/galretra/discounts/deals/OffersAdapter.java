/*
 * Feeds the expandable offer list. Groups come from deals in order. Each group's getPosition value
 * is its offer type and the key into dealsByType, whose list supplies that group's children.
 * bindOfferRow binds group rows and bindDealRow binds child rows. Header rows get a
 * RowSelectListener and child buttons an OfferClickListener2, and both read context, prefs, deals
 * and selectedPosition from this adapter.
 */
package com.galretra.discounts.deals;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.levelupstudio.recyclerview.ExpandableRecyclerView;
import com.levelupstudio.recyclerview.j;
import com.galretra.discounts.deals.utils.ListItem;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.OfferModel;
import com.galretra.discounts.deals.utils.SocialItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OffersAdapter extends ExpandableRecyclerView.ExpandableAdapter {
	Context context;
	ArrayList<ListItem> deals;
	/**
	 * Maps an offer type to its child items: SocialItem objects for type 18, OfferModel objects
	 * for any other type.
	 */
	private LinkedHashMap<Integer, ArrayList<?>> dealsByType;
	private DisplayImageOptions imageOptions;
	/**
	 * Index of the expanded group, or -1 for none; the constructor starts it at 0.
	 */
	int selectedPosition = -1;
	public int lastClickedPosition;
	MojoPrefs prefs;
	TaskFragment fragment;

	public OffersAdapter(TaskFragment fragment, ArrayList<ListItem> deals,
			LinkedHashMap<Integer, ArrayList<?>> dealsByType) {
		context = fragment.getActivity();
		this.deals = deals;
		this.dealsByType = dealsByType;
		this.fragment = fragment;
		prefs = new MojoPrefs(context);
		lastClickedPosition = 0;
		selectedPosition = 0;
		// These options are used only for child row icons; header icons load with the image
		// loader's defaults.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mojologo_header)
				.showImageForEmptyUri(R.drawable.mojologo_header).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int a() {
		// Number of groups, one per entry in deals.
		return deals.size();
	}

	@Override
	public int a(int groupPosition) {
		if (deals.size() > groupPosition && groupPosition >= 0) {

			int offerType = deals.get(groupPosition).getPosition();
			if (dealsByType.containsKey(offerType)) {
				return dealsByType.get(offerType).size();
			}

		}
		return 0;
	}

	@Override
	protected int a(int groupPosition, final int childPosition) {
		// Always 1 for any child.
		return 1;
	}

	@Override
	protected j a(ViewGroup parent, int viewType) {
		return createOfferViewHolder(parent, viewType);
	}

	@Override
	protected void a(j holder, final int groupPosition) {
		bindOfferRow((OfferViewHolder) holder, groupPosition);
	}

	@Override
	protected void a(j holder, int groupPosition, int childPosition) {
		bindDealRow((OfferViewHolder) holder, groupPosition, childPosition);
	}

	/**
	 * Highlights the header when it is the selected group and binds its text and icon; nothing is
	 * bound when getDeal returns null.
	 */
	protected void bindOfferRow(OfferViewHolder holder, int groupPosition) {
		ListItem offer = getDeal(groupPosition);
		if (offer != null) {
			if (selectedPosition == groupPosition) {
				holder.dummyRow.setSelected(true);
				holder.arrowIcon.setSelected(true);

			} else {
				holder.dummyRow.setSelected(false);
				holder.arrowIcon.setSelected(false);
			}

			// The description text comes from the item's url field and the icon from
			// getSubtitle().
			holder.description.setText(offer.url);
			ImageLoader.getInstance().displayImage(offer.getSubtitle(), holder.offerIcon);

			holder.taskRow.setOnClickListener(new RowSelectListener(this,
					groupPosition, holder));

		}
	}

	@Override
	protected int b(int groupPosition) {
		// Always 0 for any group.
		return 0;
	}

	protected void bindDealRow(OfferViewHolder holder,
			int groupPosition, final int childPosition) {
		// Nothing is bound when the group index is out of range or getChild returns null.
		if (deals.size() > groupPosition) {

			int offerType = deals.get(groupPosition).getPosition();
			OfferModel offer = null;
			SocialItem socialItem = null;

			Object socialObject = getChild(groupPosition, childPosition);

			if (socialObject != null) {
				// type 18 rows hold social share items, all others hold offers
				if (offerType == 18) {
					socialItem = (SocialItem) socialObject;

				} else {
					offer = (OfferModel) socialObject;

				}
				String details = "";
				String reward = "";
				String appName = "";
				String imageUrl = "";
				// Offer fields map to the views as label to details, imageUrl to reward, subtitle
				// to app name and code to the icon URL.
				if (offer != null) {
					details = offer.label;

					reward = offer.imageUrl;

					appName = offer.subtitle;

					imageUrl = offer.code;

					holder.reward.setVisibility(View.VISIBLE);

					holder.appName.setVisibility(View.VISIBLE);

					// Featured offers show their notes as retention text; the others hide that
					// view.
					if (offer.featured) {
						holder.retentionText
								.setVisibility(View.VISIBLE);
						holder.retentionText
								.setText(offer.notes);
					} else {
						holder.retentionText.setVisibility(View.GONE);
					}

					// The button shows the open string only when the status is start and the
					// selected campaign id equals this offer's thumbUrl; otherwise it shows
					// install_open.
					if (!TextUtils.equals(prefs.getSelStatus(), "start")
							|| !TextUtils.equals(prefs.getSelCampId(), offer.thumbUrl)) {
						holder.selectButton
								.setText(context
										.getString(R.string.install_open));
					} else {
						holder.selectButton
								.setText(context
										.getString(R.string.open));
					}
					// Type 16 always shows the open string and no retention text, overriding the
					// choices above.
					if (offerType == 16) {

						holder.retentionText
								.setVisibility(View.GONE);

						holder.selectButton
								.setText(context
										.getString(R.string.open));

					}

				} else if (socialItem != null) {
					details = socialItem.description;

					reward = "";

					imageUrl = socialItem.imageUrl;

					holder.selectButton
							.setText(context.getString(R.string.open));
					holder.retentionText.setVisibility(View.GONE);
					holder.reward.setVisibility(View.GONE);
					holder.appName.setVisibility(View.GONE);
				}

				// Null details become empty, so the trim() below does not throw.
				if (details == null) {
					details = "";
				}

				holder.reward.setText(reward);

				holder.details.setText(details.trim());

				holder.appName.setText(appName);

				// The listener gets the group position, not the child position, plus the offer
				// type that picks its click route.
				holder.selectButton.setOnClickListener(new OfferClickListener2(
						this, offer, groupPosition, offerType, socialItem));
				if (holder.rowIcon != null) {

					// Blank icon URLs skip loading, so the view keeps its current image.
					if (imageUrl != null && imageUrl.trim().length() > 0) {
						ImageLoader.getInstance().displayImage(imageUrl, holder.rowIcon,
								imageOptions);
					}
				}

			}
		}
	}

	/**
	 * Returns the child item, or null when either index is out of range or the type has no list.
	 * getDeal is reached only after the size check, so it does not return null here.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		Object object = null;
		if (a() > groupPosition) {
			int offerType = getDeal(groupPosition).getPosition();
			if (dealsByType.containsKey(offerType)) {
				if (dealsByType.get(offerType).size() > childPosition) {
					object = dealsByType.get(offerType).get(childPosition);
				}
			}

		}
		return object;
	}

	@Override
	public long c(int groupPosition) {

		// Always 0 for any group.
		return 0;
	}

	protected OfferViewHolder createOfferViewHolder(ViewGroup parent,
			int viewType) {
		OfferViewHolder viewHolder;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		View row = null;

		// viewType 0 inflates the header row layout and any other type inflates the offer row;
		// OfferViewHolder looks up its views by the same rule.
		if (viewType == 0) {
			row = inflater.inflate(R.layout.task_row_layout, parent, false);
		} else {
			row = inflater.inflate(R.layout.list_row_layout2, parent, false);

		}
		viewHolder = new OfferViewHolder(row, viewType);

		return viewHolder;
	}

	/**
	 * Returns null for indices at or past the end; negative indices are not checked.
	 */
	public ListItem getDeal(int position) {
		if (deals.size() > position) {
			return deals.get(position);
		}
		return null;
	}
}
