package com.galretra.discounts.deals;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.DateFormatter;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.OfferModel;
import com.galretra.discounts.deals.utils.ToolbarController;

import java.util.ArrayList;

public class OfferDetailFragment
extends CleanupFragment {
    TextView amountView;
    ImageView imageView;
	TextView installButton;
	TextView instructionView;
    private final String instructionText = "1. Click the button to be redirected to download the app.<br>2. Install and open the app.<br>3. Return to <b>mojo</b> to get credit for installing the app.";
    String sessionTag;
    TextView nameView;
    /**
     * startInstall reads these fields into the task state. title becomes the package name, rating
     * the category, views the time, thumbUrl the campaign id and type the reward.
     */
    public OfferModel offer;
    TextView descView;
    private LinearLayout daysLayout;
    TextView rewardView;
    /**
     * Set when startInstall starts MyService. The stop paths use it first and fall back to the
     * static MyService.serviceIntent when it is null, as in a fresh instance of this fragment.
     */
    public Intent serviceIntent = null;
    TextView sizeView;
    /**
     * Created in onCreateView, so startInstall and onResume need the view to have been created
     * first.
     */
    MojoPrefs taskState;
    ImageLoader imageLoader;
    private LinearLayout parentLayout;
    /**
     * Holds the dialog shown last, so onPause can dismiss it before the screen goes away.
     */
    private Dialog dialog;

    
    public OfferDetailFragment() {
            this.sessionTag = new String();
}

    /**
     * Appends one row to daysLayout, followed by a divider. Text "try app for N days" takes 70% of
     * the width and the reward plus the mojos string takes 30%. For example, days "3" and reward
     * "50" give "<try_app_for> 3 <days>" and "50<mojos>" with no space before the suffix. Needs
     * onCreateView to have set daysLayout.
     */
    final void addDayRow(String days, String reward) {
        LinearLayout tableRow = new LinearLayout(this.getActivity());
        tableRow.setOrientation(0);
        tableRow.setWeightSum(100.0f);
        tableRow.setBackgroundResource(R.drawable.gray_white_bg);
        // Padding on every side equals the medium text-size dimension, converted to whole pixels.
        int i = (int)this.getResources().getDimension(R.dimen.abc_text_size_medium_material);
        tableRow.setPadding(i, i, i, i);

        TextView tv1 = new TextView(this.getActivity());
        tv1.setText(this.getString(R.string.try_app_for) + " " + days + " " + this.getString(R.string.days));
        // -16777216 is 0xFF000000, opaque black; size unit 2 is scaled pixels.
        tv1.setTextColor(-16777216);
        tv1.setTextSize(2, 14.0f);

        TextView tv2 = new TextView(this.getActivity());
        tv2.setText(reward + this.getString(R.string.mojos));
        tv2.setTextColor(-16777216);
        tv2.setTextSize(2, 14.0f);

        // Width 0 with weights 70 and 30 out of the weight sum of 100 splits the row by weight; -2
        // is WRAP_CONTENT height.
        LinearLayout.LayoutParams tableRowParams1 = new LinearLayout.LayoutParams(0, -2);
        tableRowParams1.weight = 70.0f;
        LinearLayout.LayoutParams tableRowParams2 = new LinearLayout.LayoutParams(0, -2);
        tableRowParams2.weight = 30.0f;

        tableRow.addView((View)tv1, (ViewGroup.LayoutParams)tableRowParams1);
        tableRow.addView((View)tv2, (ViewGroup.LayoutParams)tableRowParams2);
        View tv3 = new View(this.getActivity());
        tv3.setBackgroundResource(R.color.gray_b);
        // -1 is MATCH_PARENT, so the row and the divider span the full width; the divider is a
        // plain View 2 pixels high.
        this.daysLayout.addView((View)tableRow, (ViewGroup.LayoutParams)new LinearLayout.LayoutParams(-1, -2));
        this.daysLayout.addView(tv3, (ViewGroup.LayoutParams)new LinearLayout.LayoutParams(-1, 2));
    }

	/**
	 * Created when the fragment is constructed; onCreateView attaches it to the install button.
	 */
	View.OnClickListener installClickListener = new OfferClickListener(this);
	
	

   
    /**
     * Does nothing without an offer. If the offer's package is already installed, it shows a
     * dialog whose OK button uses OpenHomeListener. Otherwise it records the task, builds a click
     * id and opens the offer.
     */
    final void startInstall() {
        if (this.offer != null) {
            // The offer's title is what gets checked as the package name.
            if (DateFormatter.isAppInstalled(this.offer.title, this.getActivity())) {
                ArrayList arrayList = DialogHelper.showInfoDialogWithButtons(this.getActivity(), this.getString(R.string.already_app_installed));
                this.dialog = (Dialog)arrayList.get(0);
                Button button = (Button)arrayList.get(1);
                button.setText((CharSequence)this.getString(R.string.ok));
                button.setOnClickListener((View.OnClickListener)new OpenHomeListener(this));
            } else {
                // While a task is already being tracked, its saved selection is kept; only the
                // click id below is replaced.
                if (!this.taskState.isTracking()) {
                    this.taskState.setSelPackageName(this.offer.title);
                    this.taskState.setSelPackageCat(this.offer.rating);
                    this.taskState.setSelPackageTime(this.offer.views);
                    this.taskState.setSelCampId(this.offer.thumbUrl);
                    this.taskState.setSelCampReward(this.offer.type);
                }

                // The click id is userId-thumbUrl-millis-clone number. For example, user 42,
                // thumbUrl 7, time 1000 and clone number 3 give 42-7-1000-3. The timestamp makes
                // it differ on each call.
                String clickId = this.taskState.getUserId() + "-" + this.offer.thumbUrl + "-" + System.currentTimeMillis() + "-" + this.getString(R.string.mojo_clone_number);
                this.taskState.setSelTrackingUrl(clickId);
                // Runs on a new plain Thread that is not tied to the fragment's lifecycle.
                new Thread((Runnable)new DeviceInfoUploader(this)).start();
                // A non-empty link has both the {click_id} and [click_id] placeholders replaced by
                // the stored click id. An empty link falls back to the market listing of the
                // stored package name.
                if (this.offer.link.length() > 0) {
                    try {
                        // MyService is started before the link is opened. If anything in this
                        // block throws, only the server-error toast is shown and the started
                        // service is not stopped here.
                        this.serviceIntent = new Intent(getActivity(), MyService.class);
						getActivity().startService(this.serviceIntent);

                        String link = this.offer.link.replace("{click_id}", this.taskState.getSelTrackingUrl()).replace("[click_id]", this.taskState.getSelTrackingUrl());
                        Uri uri = Uri.parse(link);
                        // Links containing "://gee" open inside the app in an OfferWebFragment,
                        // added to the back stack with useSavedUrl and finishOnLoad set. Other
                        // links go to whatever activity can view the URI.
                        if (link.contains("://gee")) {
                            OfferWebFragment offerWebFragment = new OfferWebFragment();
                            offerWebFragment.useSavedUrl = true;
                            offerWebFragment.finishOnLoad = true;
                            offerWebFragment.url = link;
                            ((MainFragmentActivity)this.getActivity()).showFragment(offerWebFragment, true);
                        } else {
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            this.getActivity().startActivity(intent);
                        }
                    }
                    catch (Exception exception) {
                        Toast.makeText(this.getActivity(), this.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    this.serviceIntent = new Intent(getActivity(), MyService.class);
					getActivity().startService(this.serviceIntent);
                    Uri uri = Uri.parse((String)("market://details?id=" + this.taskState.getSelPackageName()));
                    // An exception from startActivity is caught with no further action, and the
                    // service started above keeps running.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        this.getActivity().startActivity(intent);
                    }
                    catch (Exception exception) {
                    }
                }
            }
        }
    }

    @Override
     public void onCleanup() {
        try {
            MainFragmentActivity mainFragmentActivity = (MainFragmentActivity)this.getActivity();
            mainFragmentActivity.dismissProgressDialog();
        }
        catch (Exception exception) {}
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.offer_desc_frag, null);
        ((MainFragmentActivity) this.getActivity()).hideMainViews(true);
       ToolbarController.create((MainFragmentActivity) this.getActivity(), view).showBackHideMenu();
        this.taskState = new MojoPrefs(this.getActivity());
        this.rewardView = (TextView)view.findViewById(R.id.appRewardTV);
        this.imageView = (ImageView)view.findViewById(R.id.appImageIV);
        this.installButton = (TextView)view.findViewById(R.id.installTV);
        this.installButton.setOnClickListener(this.installClickListener);
        this.daysLayout = (LinearLayout)view.findViewById(R.id.daysOffersLL);
        this.amountView = (TextView)view.findViewById(R.id.appAmountTV);
        this.nameView = (TextView)view.findViewById(R.id.appNameTV);
        this.sizeView = (TextView)view.findViewById(R.id.appSizeTV);
        this.descView = (TextView)view.findViewById(R.id.appDescTV);
        this.imageLoader = ImageLoader.getInstance();
        this.instructionView = (TextView)view.findViewById(R.id.detailedInstructionTV);
        this.parentLayout = (LinearLayout)view.findViewById(R.id.parentLL);
        this.instructionView.setText((CharSequence)Html.fromHtml((String)"1. Click the button to be redirected to download the app.<br>2. Install and open the app.<br>3. Return to <b>mojo</b> to get credit for installing the app."));
        // Empties the shared static MojoPrefs.levels list each time the view is created.
        MojoPrefs.levels.removeAll(MojoPrefs.levels);
        int actionbarHeight = ((MainFragmentActivity) this.getActivity()).getActionBarHeight();
        // Below API 19 no bottom padding is added. From API 19 the padding is the action bar
        // height plus 43% of it, e.g. 56 px gives 56 + 24 = 80 px.
        int padding = Build.VERSION.SDK_INT < 19 ? 0 : actionbarHeight + (int)(actionbarHeight * 0.43);
        this.parentLayout.setPadding(0, 0, 0, padding);
        return view;
    }

    @Override
     public void onPause() {
        super.onPause();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    @Override
     public void onResume() {
        super.onResume();
        ((MainFragmentActivity)this.getActivity()).hideMainViews(true);
        this.getActivity().setTitle(this.getString(R.string.earn_mojo));
        // A task is still running. OK uses StopTaskClickListener, which stops the service. Cancel
        // uses FailTaskClickListener, which stops it and submits a failure.
        if ("start".equals(this.taskState.getSelStatus())) {
            ArrayList arrayList = DialogHelper.showInfoDialogWithButtons(this.getActivity(), this.getString(R.string.complete_current_task));
            Dialog dialog = (Dialog)arrayList.get(0);
            this.dialog = dialog;
            Button okButton = (Button)arrayList.get(1);
            Button cancelButton = (Button)arrayList.get(2);
            cancelButton.setText((CharSequence)this.getString(R.string.cancel_task));
            okButton.setText((CharSequence)this.getString(R.string.ok));
            // 0 is View.VISIBLE; the cancel button is shown only in this dialog.
            cancelButton.setVisibility(0);
            okButton.setOnClickListener((View.OnClickListener)new StopTaskClickListener(this, dialog));
            cancelButton.setOnClickListener((View.OnClickListener)new FailTaskClickListener(this, dialog));
        } else {
            // The status is neither complete nor fail, for example cleared or never set. If a
            // service was started, it is stopped and the screen is left at once without filling
            // the offer views.
            if (!"complete".equals(this.taskState.getSelStatus()) && !"fail".equals(this.taskState.getSelStatus())) {
                if(serviceIntent!=null){
                    getActivity().stopService(serviceIntent);
                    getActivity().onBackPressed();
                    return;
                }
                if (MyService.serviceIntent != null){
                    getActivity().stopService(MyService.serviceIntent);
                    getActivity().onBackPressed();
                    return;
                }
            } else {
                // The status is complete or fail. setCancelable(false) blocks back and outside
                // touches, so the OK button's CompleteTaskClickListener, which clears the status,
                // is the only way to close the dialog.
                ArrayList arrayList = DialogHelper.showInfoDialogWithButtons(this.getActivity(), this.getString(R.string.task_completed_inreview));
                Dialog dialog = (Dialog)arrayList.get(0);
                this.dialog = dialog;
                Button button = (Button)arrayList.get(1);
                button.setText((CharSequence)this.getString(R.string.ok));
                dialog.setCancelable(false);
                button.setOnClickListener((View.OnClickListener)new CompleteTaskClickListener(this, dialog));
            }
            // With no offer there is nothing to show, so the screen is left the same way
            // CompleteTaskClickListener does.
            if (this.offer == null) {
                if (((MainFragmentActivity)this.getActivity()).getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    this.getActivity().onBackPressed();
                } else {
                    ((MainFragmentActivity)this.getActivity()).showFragment(new HomeFragment(), false);
                }
            } else {
                // The status is loaded only while the name view is still empty; the name is set
                // just below, so later resumes skip this.
                if (this.nameView.getText().length() <= 0) {
                    new LoadStatusTask(this).execute(new Void[0]);
                }
                // offer.imageUrl is shown as the mojo amount on the button and on the earn line,
                // type as the reward, subtitle as the name, and code is loaded as the image.
                this.installButton.setText((CharSequence)(this.getString(R.string.install_open_get) + " " + this.offer.imageUrl + " " + this.getString(R.string.mojos)));
                this.nameView.setText((CharSequence)this.offer.subtitle.trim());
                this.imageLoader.displayImage(this.offer.code, this.imageView);
                this.rewardView.setText((CharSequence)(this.offer.type + " Mojo"));
                this.amountView.setText((CharSequence)(this.getString(R.string.earn) + " " + this.offer.imageUrl + " " + this.getString(R.string.mojos)));
            }
        }
    }

}
