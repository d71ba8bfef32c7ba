/*
 * Builds and drives the wallet, recharge, other-payouts and payout-confirmation dialogs, all
 * inflated into a MessageDialog's content_frame. The entry points showWallet, showRecharge and
 * showOtherPayouts each store the context and create userSession, walletStore and accountHelper
 * before binding views, so the other methods only work after one of them has run. The view fields
 * always point at the views of the last dialog bound, and onPayoutClick's coupon branch uses views
 * that only setupPayoutViews binds. Gift card rows move from the static MojoPrefs.retentionRows
 * list into MojoPrefs.rechargeRows, filtered by the selected country. Click and activity results
 * come back through onClick and onActivityResult, keyed by view id and by request codes 1000 to
 * 1003.
 */
package com.galretra.discounts.deals;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galretra.discounts.deals.d.MessageDialog;
import com.galretra.discounts.deals.utils.AccountHelper;
import com.galretra.discounts.deals.utils.AppRater;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.FontHelper;
import com.galretra.discounts.deals.utils.GoalItem;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.PayoutHelper;
import com.galretra.discounts.deals.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.NameValuePair;

public class WalletDialogController implements View.OnClickListener {

    public final String giftsType = "gifts";
    public final String rechargeType = "recharges";
    public final String selectAnyLabel = "Select Any";
    public final String countryLabel = "Country";
    /**
     * Read by showPasswordStep to choose between the mobile-and-password stage (false) and the
     * stage that asks for the received OTP (true).
     */
    boolean otpStage;
    String mobileNumber;
    /**
     * Backs operatorAdapter and circleAdapter. setupRechargeDialog creates new lists on every
     * call, so each recharge dialog starts empty.
     */
    ArrayList<SpinnerItem2> operatorList;
    ArrayList<SpinnerItem> circleList;
    DropDownAdapter operatorAdapter;
    GoalSpinnerAdapter circleAdapter;
    private TableRow circleRow, amountRow, intlNumberRow;
    Spinner operatorSpinner, altOperatorSpinner, circleSpinner;
    Context context;
    MojoPrefs userSession;
    AppRater walletStore;
    EditText mobileNumberField, amountField, mojoPasswordField, intlMobileField;
    public EditText oldPassField, newPassField;
    public TextView oldPassLabel, newPassLabel, dialogTitle, mobileLabel;
    private TextView circleLabel;
    TextView countryCodeText;
    public Button changeButton, cancelButton;
    ArrayList<NameValuePair> extraParams;
    Spinner countrySpinner;
    ArrayAdapter<String> countryAdapter;
    ArrayList<String> countryNames;
    LinearLayout giftcardContainer, productContainer;
    TextView giftcardTab, productsTab;
    private RecyclerView productRecycler;
    private GiftPagerAdapter productAdapter;
    /**
     * productAdapter wraps the filteredGiftcards instance itself, so refreshProducts changes that
     * list in place instead of assigning a new one.
     */
    public ArrayList<LinkedHashMap<String, Object>> giftcards, filteredGiftcards;
    public GoalItem pendingPayout;
    public LinkedHashMap<String, String> giftcardMap;
    public TableRow passwordRow;
    /**
     * Set to 1 by onClick just before the controller is passed to PayoutHelper.handlePayoutMethod.
     */
    public int paymentStep = 0;
    public AccountHelper accountHelper;
    public DisplayImageOptions imageOptions;
    public String pageTitle;
    /**
     * Set to true here and not changed in this class.
     */
    boolean firstLoad = true;
    /**
     * Both listeners are built when the controller is constructed and receive it, so one instance
     * serves both tabs and the country spinner of every dialog bound later.
     */
    View.OnClickListener tabClickListener = new TabClickListener(this);
    AdapterView.OnItemSelectedListener countrySelectListener = new SpinnerSelectListener(this);

    /**
     * Layout for international recharge. The circle row is relabelled with the amount string, the
     * plain mobile field is swapped for the international number row, and the same circleSpinner
     * gets circleAdapter. Both adapters must already exist, which setupRechargeDialog ensures by
     * creating them first.
     */
    private void setupOperatorViews() {
        circleLabel.setText(context.getString(R.string.amount));
        circleRow.setVisibility(View.VISIBLE);
        operatorSpinner.setVisibility(View.VISIBLE);
        amountRow.setVisibility(View.GONE);
        altOperatorSpinner.setVisibility(View.GONE);
        mobileNumberField.setVisibility(View.GONE);
        intlNumberRow.setVisibility(View.VISIBLE);
        operatorSpinner.setAdapter(operatorAdapter);
        circleSpinner.setAdapter(circleAdapter);
        operatorSpinner.setOnItemSelectedListener(new CategorySelectListener(this));
        // Operators load only while the list exists and is empty. Since setupRechargeDialog always
        // passes a fresh empty list, each new recharge dialog on this path starts an
        // OperatorLoadTask.
        if (operatorList != null && operatorList.size() == 0) {
            new OperatorLoadTask(this).execute(new Void[0]);
        }
    }

    /**
     * Binds the other-payouts screen: the shared form views through bindDialogViews, the two tab
     * containers, a horizontal product list and the country spinner. It then starts the product
     * load.
     */
    private void setupPayoutViews(View contentView) {
        bindDialogViews(contentView);
        giftcardTab = (TextView) contentView.findViewById(R.id.giftcardTV);
        productsTab = (TextView) contentView.findViewById(R.id.productsTV);
        giftcardContainer = (LinearLayout) contentView.findViewById(R.id.giftcardParentLL);
        productContainer = (LinearLayout) contentView.findViewById(R.id.productParentLL);
        productRecycler = (RecyclerView) contentView.findViewById(R.id.productRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRecycler.setLayoutManager(mLayoutManager);
        // New empty lists on each call drop data from an earlier dialog. The adapters created next
        // wrap these exact instances, so later code has to mutate them, not replace them.
        giftcards = new ArrayList<>();
        filteredGiftcards = new ArrayList<>();
        giftcardMap = new LinkedHashMap<String, String>();
        productAdapter = new GiftPagerAdapter(this, filteredGiftcards);
        productRecycler.setAdapter(productAdapter);
        countrySpinner = (Spinner) contentView.findViewById(R.id.countrySp);
        countryNames = new ArrayList<>();
        countryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, countryNames);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(countrySelectListener);
        // Shared by addGiftcardRow and presumably the product adapter. Images are cached in memory
        // and on disk, EXIF orientation is honoured, and they fade in over 300 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();
        // The screen opens with the gift card tab disabled. Both tabs then hand clicks to the same
        // tabClickListener.
        giftcardTab.setEnabled(false);
        giftcardTab.setOnClickListener(tabClickListener);
        productsTab.setOnClickListener(tabClickListener);
        // giftcards was just replaced with an empty list, so this test is always true here and a
        // ProductLoadTask starts on every call.
        if (giftcards.size() <= 0 || MojoPrefs.retentionRows.size() <= 0) {
            new ProductLoadTask(this).execute(new Void[0]);
        }
    }

    /**
     * Binds the recharge form and picks one of three layouts from session flags. The acharya
     * layout is tested first and wins over the international one. The click listener set on
     * otherPayoutsTV here is replaced at the end by a DismissAndRefreshClickListener, so clicks on
     * that view never reach onClick.
     */
    private void setupRechargeDialog(View contentView, Dialog dialog) {
        dialog.setTitle("Recharge<br><br><big>" + userSession.getUserBalance() + "</big>");
        // The password row appears only when payouts are secured. onClick uses the same flag to
        // decide whether an empty password blocks the recharge.
        if (userSession.isPayoutSecured()) {
            ((TableRow) contentView.findViewById(R.id.passwordTR)).setVisibility(View.VISIBLE);
        } else {
            ((TableRow) contentView.findViewById(R.id.passwordTR)).setVisibility(View.GONE);
        }
        ((TextView) contentView.findViewById(R.id.rechargeTV)).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.otherPayoutsTV)).setOnClickListener(this);
        ((ImageView) contentView.findViewById(R.id.pickContactIV)).setOnClickListener(this);
        mojoPasswordField = (EditText) contentView.findViewById(R.id.mojoPasswordET);
        mobileNumberField = (EditText) contentView.findViewById(R.id.mobileNumET);
        amountField = (EditText) contentView.findViewById(R.id.amountET);
        operatorSpinner = (Spinner) contentView.findViewById(R.id.operatorSP);
        circleSpinner = (Spinner) contentView.findViewById(R.id.acharyaCircleSP);
        altOperatorSpinner = (Spinner) contentView.findViewById(R.id.acharyaOperatorSP);
        circleRow = (TableRow) contentView.findViewById(R.id.acharyaCircleTR);
        circleLabel = (TextView) contentView.findViewById(R.id.circleTV);
        amountRow = (TableRow) contentView.findViewById(R.id.amountTR);
        intlNumberRow = (TableRow) contentView.findViewById(R.id.intNumberTR);
        countryCodeText = (TextView) contentView.findViewById(R.id.intCountryCodeTV);
        intlMobileField = (EditText) contentView.findViewById(R.id.intMobileNumET);
        circleList = new ArrayList<>();
        operatorList = new ArrayList<>();
        operatorAdapter = new DropDownAdapter(this, operatorList);
        circleAdapter = new GoalSpinnerAdapter(this, circleList);
        // Acharya layout: circle spinner, alternate operator spinner and a plain mobile field. The
        // international row is hidden.
        if (userSession.isAcharyaRechargeVisible()) {
            circleRow.setVisibility(View.VISIBLE);
            altOperatorSpinner.setVisibility(View.VISIBLE);
            mobileNumberField.setVisibility(View.VISIBLE);
            operatorSpinner.setVisibility(View.GONE);
            intlNumberRow.setVisibility(View.GONE);
        } else {
            if (userSession.isInternationalRechageVisible()) {
                setupOperatorViews();
            } else {
                // Default layout: only the standard operator spinner and the plain mobile field
                // stay visible.
                intlNumberRow.setVisibility(View.GONE);
                circleRow.setVisibility(View.GONE);
                altOperatorSpinner.setVisibility(View.GONE);
                operatorSpinner.setVisibility(View.VISIBLE);
                mobileNumberField.setVisibility(View.VISIBLE);

            }
        }
        ((TextView) contentView.findViewById(R.id.otherPayoutsTV)).setOnClickListener(new DismissAndRefreshClickListener(this, dialog));
    }

    /**
     * Inflates one gift card row and appends it to giftcardContainer. The row map must hold a list
     * of GoalItem under "value" for the pager, an image URL under "imgUrl" and an HTML name under
     * "name". A missing key gives a null that is passed on to the loader or to Html.fromHtml.
     */
    private void addGiftcardRow(LinkedHashMap<String, Object> linkedHashMap) {
        ArrayList<GoalItem> goalItems = (ArrayList<GoalItem>) linkedHashMap.get("value");
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_giftcard_row, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.payoutPager);
        // The dimension resource is converted to whole pixels by the int cast and used as the gap
        // between pager pages.
        viewPager.setPageMargin((int) context.getResources().getDimension(R.dimen.abc_action_bar_default_padding_material));
        viewPager.setAdapter(new CoinPagerAdapter(this, goalItems));
        TextView giftcardTextView = (TextView) view.findViewById(R.id.giftcardNameTV);
        ImageView coinImageView = (ImageView) view.findViewById(R.id.giftcardImgIV);
        ImageLoader.getInstance().displayImage((String) linkedHashMap.get("imgUrl"), coinImageView, imageOptions);
        giftcardTextView.setText(Html.fromHtml((String) linkedHashMap.get("name")));
        giftcardContainer.addView(view);
    }

    /**
     * Rebuilds the visible gift card rows for the current country selection. It needs a selected
     * country, because getSelectedItem().toString() is called on each row, and a non-empty "value"
     * list in every matching row, because get(0) is read.
     */
    final void refreshGiftcards() {
        // Removing the list from itself empties it, so rechargeRows holds only the rows kept by
        // this pass.
        MojoPrefs.rechargeRows.removeAll(MojoPrefs.rechargeRows);
        // Keep rows of the selected country or global ones, skipping those whose first item lists the selected country
        for (LinkedHashMap<String, Object> row : MojoPrefs.retentionRows) {
            // Example with "India" selected: a row with country "India" or "Global" passes this
            // test, while a "US" row is dropped. A passing row is still skipped if its first
            // GoalItem's notShow contains "India". Only the first item's notShow is checked.
            if (row.get("country").equals(countrySpinner.getSelectedItem().toString()) || row.get("country").equals("Global")) {
                if (!((ArrayList<GoalItem>) row.get("value")).get(0).notShow.contains(countrySpinner.getSelectedItem().toString())) {
                    MojoPrefs.rechargeRows.add(row);
                }
            }
        }
        // The old row views are removed before the loop below re-adds them, otherwise each refresh
        // would append duplicates.
        if (giftcardContainer != null && giftcardContainer.getChildCount() > 0) {
            giftcardContainer.removeAllViews();
            giftcardContainer.refreshDrawableState();
        }
        for (LinkedHashMap<String, Object> linkedHashMap : MojoPrefs.rechargeRows) {
            addGiftcardRow(linkedHashMap);
        }
    }

    /**
     * Binds the form views of the payout layout and sets their starting state: the first field
     * takes phone input of at most 10 characters, and the second field and its label start hidden.
     */
    private void bindDialogViews(View contentView) {
        dialogTitle = (TextView) contentView.findViewById(R.id.dialogTitle);
        passwordRow = (TableRow) contentView.findViewById(R.id.passwordTR);
        mobileLabel = (TextView) contentView.findViewById(R.id.mobileTV);
        oldPassLabel = (TextView) contentView.findViewById(R.id.tvoldpass);
        oldPassLabel.setGravity(Gravity.CENTER);
        ((LinearLayout) oldPassLabel.getParent()).setGravity(Gravity.CENTER);
        oldPassField = (EditText) contentView.findViewById(R.id.etoldPass);
        oldPassField.setInputType(InputType.TYPE_CLASS_PHONE);
        // The LengthFilter also applies to text set in code, so a longer stored number put here by
        // showPasswordStep is cut to 10 characters.
        oldPassField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        newPassLabel = (TextView) contentView.findViewById(R.id.tvnewpass);
        newPassLabel.setVisibility(View.GONE);
        newPassField = (EditText) contentView.findViewById(R.id.etnewPass);
        newPassField.setVisibility(View.GONE);
        newPassField.setInputType(InputType.TYPE_CLASS_TEXT);
        cancelButton = (Button) contentView.findViewById(R.id.btCancel);
        changeButton = (Button) contentView.findViewById(R.id.btChange);
        changeButton.setText(context.getString(R.string.submit));
        cancelButton.setText(context.getString(R.string.cancel));
    }

    /**
     * Refilters products for the selected country by the same country, Global and first-item
     * notShow rules as refreshGiftcards, then tells productAdapter to redraw. With no products
     * loaded it detaches the adapter instead.
     */
    final void refreshProducts() {
        if (giftcards.size() <= 0) {
            productRecycler.setAdapter(null);
        } else {
            // Cleared in place because productAdapter holds this exact list.
            filteredGiftcards.removeAll(filteredGiftcards);
            for (LinkedHashMap<String, Object> row : giftcards) {
                if (row.get("country").equals(countrySpinner.getSelectedItem()) || row.get("country").equals("Global")) {
                    if (!((ArrayList<GoalItem>) row.get("value")).get(0).notShow.contains(countrySpinner.getSelectedItem().toString())) {
                        filteredGiftcards.add(row);
                    }
                }
            }
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns the bound payout form into the coupon payout input and rebinds the two buttons for
     * goalItem. It needs bindDialogViews to have run.
     */
    final void showPasswordStep(GoalItem goalItem) {
        passwordRow.setVisibility(View.VISIBLE);
        mobileLabel.setVisibility(View.GONE);
        newPassField.setText("");
        oldPassField.setText("");
        // First stage: the stored mobile number is prefilled, with a password field shown only for
        // secured payouts.
        if (!otpStage) {
            newPassLabel.setText(context.getString(R.string.mojo_password));
            oldPassField.setHint(context.getString(R.string.ten_digit_mob));
            newPassField.setHint(context.getString(R.string.mojo_password));
            newPassField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            oldPassField.setText(userSession.getMRupeeMobNum());
            oldPassField.setVisibility(View.VISIBLE);
            oldPassLabel.setVisibility(View.VISIBLE);
            newPassField.setVisibility(View.VISIBLE);
            newPassLabel.setVisibility(View.VISIBLE);
            // The field was just filled with the stored number. So the mobile-number label shows
            // when that number is non-empty and survives the 10-character filter unchanged, and
            // the OTP message label shows otherwise.
            if (oldPassField.getText().toString().equals(userSession.getMRupeeMobNum())
                    && oldPassField.getText().toString().length() > 0)
                oldPassLabel.setText(context.getString(R.string.enter_mobile_number));
            else
                oldPassLabel.setText(context.getString(R.string.enter_otp_msg));
            // A new OtpTextWatcher is added on each call in this stage. Watchers added by earlier
            // calls stay attached to the same field.
            oldPassField.addTextChangedListener(new OtpTextWatcher(this));
            // Unsecured payouts get no password field. It is hidden and filled with "1", so the
            // submit listener reads a non-empty value.
            if (!userSession.isPayoutSecured()) {
                newPassField.setVisibility(View.GONE);
                newPassField.setText("1");
                newPassLabel.setVisibility(View.GONE);
            }
        } else {
            // OTP stage: the stored mobileNumber is shown as text, the number field is hidden, and
            // the second field takes the six-digit code as plain text.
            newPassLabel.setText(context.getString(R.string.enter_recieved_otp));
            mobileLabel.setText(context.getString(R.string.mobile_hash) + mobileNumber);
            newPassField.setHint(context.getString(R.string.six_digit_otp));
            newPassField.setInputType(InputType.TYPE_CLASS_TEXT);
            newPassField.setVisibility(View.VISIBLE);
            newPassLabel.setVisibility(View.VISIBLE);
            mobileLabel.setVisibility(View.VISIBLE);
            oldPassField.setVisibility(View.GONE);
            oldPassLabel.setVisibility(View.GONE);
        }
        changeButton.setOnClickListener(new SubmitClickListener(this, goalItem));
        cancelButton.setOnClickListener(new HideViewClickListener(this));
    }

    /**
     * Must receive the host activity's results. Code 1000 is the account pick, codes 1001 and 1002
     * are forwarded to accountHelper only on RESULT_OK, and code 1003 is the contact pick started
     * by onClick.
     */
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked account name is stored on accountHelper and saved as the payout email
                // before the progress dialog is shown.
                accountHelper.accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                accountHelper.attachContext(context);
                userSession.setPayoutEmailId(accountHelper.accountName);
                ((MainFragmentActivity) context).showProgressDialog();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled account pick only shows this toast. Nothing is saved.
                Toast.makeText(context, "You must pick an account", Toast.LENGTH_SHORT).show();
            }
        } else if ((requestCode == 1001 || requestCode == 1002) && resultCode == Activity.RESULT_OK) {
            accountHelper.handleActivityResult(resultCode, data);
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            // Result of the contact picker started from onClick
            Uri contactUri = data.getData();
            String[] projection = {CommonDataKinds.Phone.NUMBER};
            // loadInBackground runs the query on the calling thread and returns the cursor
            // directly. Only the first row's phone number is read.
            Cursor cursor = new CursorLoader(context, contactUri, projection, null, null, null).loadInBackground();
            cursor.moveToFirst();
            String contactNumber = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
            // The number goes to whichever field the recharge layout shows. In the international
            // case it is stripped against the country code shown in countryCodeText, otherwise
            // against an empty code.
            if (userSession.isInternationalRechageVisible()) {
                intlMobileField.setText(ToastUtils.stripPhoneNumber(contactNumber, countryCodeText.getText().toString()));
            } else {
                mobileNumberField.setText(ToastUtils.stripPhoneNumber(contactNumber, ""));
            }
        }
    }

    /**
     * Shows the balance dialog. The dialog is shown before userSession exists, so the balance text
     * is set on a dialog that is already visible.
     */
    public void showWallet(Context context) {
        this.context = context;
        final MessageDialog dialog = new MessageDialog(context, -2.0F, R.color.white, true);
        View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.wallet_layout, null);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.content_frame);
        linearLayout.addView(contentView);
        dialog.show();
        dialog.setTitle(this.context.getString(R.string.wallet));
        userSession = new MojoPrefs(context);
        walletStore = new AppRater(context);
        accountHelper = AccountHelper.getInstance(this);
        TextView wallet = (TextView) dialog.findViewById(R.id.amountTV);
        TextView rechargeTV = (TextView) dialog.findViewById(R.id.rechargeTV);
        // The balance string is rendered as HTML and then given the Bebas font by FontHelper.
        wallet.setText(Html.fromHtml(userSession.getUserBalance()));
        // rechargeTV gets a DialogDismissClickListener with this dialog, so the tap can close the
        // wallet dialog it belongs to.
        rechargeTV.setOnClickListener(new DialogDismissClickListener(this, dialog));
        FontHelper.applyBebasFont(wallet, this.context);
    }

    /**
     * Shows the recharge dialog and binds its form through setupRechargeDialog once the session
     * helpers exist.
     */
    public void showRecharge(Context context, String url) {
        this.context = context;
        final MessageDialog dialog = new MessageDialog(context, -2.0F, R.color.white, true);
        View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.recharge_layout, null);
        final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.content_frame);
        linearLayout.addView(contentView);
        dialog.show();
        userSession = new MojoPrefs(context);
        walletStore = new AppRater(context);
        accountHelper = AccountHelper.getInstance(this);
        setupRechargeDialog(contentView, dialog);
    }

    /**
     * Starts the payout flow for one goal and does nothing when no context has been stored yet.
     * The goal's type picks the dialog, and any unknown type gets the update-app message.
     */
    public void onPayoutClick(final GoalItem goalItem) {
        if (context != null) {
            ((MainFragmentActivity) context).dismissProgressDialog();
            // Example: 500 rewards against a goalReward of 500 passes, while 499 gets the
            // insufficient-rewards message. The test is inclusive.
            if (userSession.getRewards() >= goalItem.goalReward) {
                // PayPal reuses the password_change layout: the first field becomes the email,
                // prefilled from the session, and the second becomes the password. The password is
                // hidden for unsecured payouts.
                if (goalItem.goalType.equals("paypal")) {
                    final MessageDialog messageDialog = new MessageDialog(context, -2.0F, R.color.white, false);
                    View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.password_change, null);
                    LinearLayout linearLayout = (LinearLayout) messageDialog.findViewById(R.id.content_frame);
                    linearLayout.addView(contentView);
                    messageDialog.setTitle(context.getString(R.string.payment_details));
                    EditText paypalEmail = (EditText) messageDialog.findViewById(R.id.etoldPass);
                    EditText paypalPassword = (EditText) messageDialog.findViewById(R.id.etnewPass);
                    TextView paypalPasswordLabel = (TextView) messageDialog.findViewById(R.id.tvnewpass);
                    ((TextView) messageDialog.findViewById(R.id.tvoldpass)).setText(context.getString(R.string.paypal_email));
                    paypalEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    paypalPassword.setText("");
                    paypalEmail.setText(userSession.getPaypalEmail());
                    paypalPasswordLabel.setText(context.getString(R.string.mojo_password));
                    final Button submitButton = (Button) messageDialog.findViewById(R.id.btChange);
                    final Button closeButton = (Button) messageDialog.findViewById(R.id.btCancel);
                    submitButton.setText(context.getString(R.string.payout));
                    if (!userSession.isPayoutSecured()) {
                        paypalPasswordLabel.setVisibility(View.GONE);
                        paypalPassword.setVisibility(View.GONE);
                    }
                    // The submit listener gets the goal, both fields and the dialog, so it can
                    // read the entered values and close the dialog.
                    submitButton.setOnClickListener(new PaypalSubmitClickListener(this, goalItem, paypalEmail, paypalPassword, messageDialog));
                    closeButton.setOnClickListener(new CancelDismissClickListener(this, messageDialog));
                    messageDialog.show();
                } else if (goalItem.goalType.equals("giftcard")) {
                    final MessageDialog messageDialog = new MessageDialog(context, -2.0F, R.color.white, false);
                    View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.password_change, null);
                    LinearLayout linearLayout = (LinearLayout) messageDialog.findViewById(R.id.content_frame);
                    linearLayout.addView(contentView);
                    messageDialog.setTitle(context.getString(R.string.payment_details));
                    ((EditText) messageDialog.findViewById(R.id.etoldPass)).setVisibility(View.GONE);
                    ((TextView) messageDialog.findViewById(R.id.tvoldpass)).setVisibility(View.GONE);
                    // The gift card flow hides the first field and uses only the second, for the
                    // password.
                    final EditText secretTextView = (EditText) messageDialog.findViewById(R.id.etnewPass);
                    final TextView secretLabel = (TextView) messageDialog.findViewById(R.id.tvnewpass);
                    secretLabel.setText(context.getString(R.string.enter_mojo_password));
                    final Button submitButton = (Button) messageDialog.findViewById(R.id.btChange);
                    final Button closeButton = (Button) messageDialog.findViewById(R.id.btCancel);
                    submitButton.setText(context.getString(R.string.payout));
                    submitButton.setOnClickListener(new PasswordConfirmClickListener(this, secretTextView, goalItem, messageDialog));
                    closeButton.setOnClickListener(new CloseDialogClickListener(this, messageDialog));
                    // For unsecured payouts the same dialog turns into a confirmation. The title
                    // becomes the information string, the label asks whether to pay out, and the
                    // hidden field holds "1" so submit has a value.
                    if (userSession.isPayoutSecured())
                        messageDialog.show();
                    else {
                        ((TextView) messageDialog.findViewById(R.id.dialogTitle)).setText(context.getString(R.string.information));
                        secretLabel.setText(context.getString(R.string.want_payout));
                        secretTextView.setText("1");
                        secretTextView.setVisibility(View.GONE);
                        messageDialog.show();
                    }
                } else if (goalItem.goalType.equals("coupon")) {
                    // Coupons do not open a new dialog. They reuse dialogTitle and the form bound
                    // by setupPayoutViews, so showOtherPayouts must have run first.
                    dialogTitle.setText(context.getString(R.string.coupon_payout));
                    showPasswordStep(goalItem);
                } else {
                    DialogHelper.showMessageDialog(context, context.getString(R.string.update_app_avail_service_msg), true);
                }
            } else {
                DialogHelper.showMessageDialog(context, context.getString(R.string.sufficient_mojo_msg), false);
            }
        }
    }

    /**
     * Shows the other-payouts screen at a 0.6 size factor on a grey background with the title
     * hidden, then binds and loads it through setupPayoutViews.
     */
    public void showOtherPayouts(Context context) {
        this.context = context;
        final MessageDialog dialog = new MessageDialog(context, 0.6f, R.color.gray_e, true);
        View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.other_payout_layout, null);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.content_frame);
        linearLayout.addView(contentView);
        dialog.hideTitle();
        dialog.show();
        userSession = new MojoPrefs(context);
        walletStore = new AppRater(context);
        accountHelper = AccountHelper.getInstance(this);
        setupPayoutViews(contentView);
    }

    /**
     * Same gift card confirmation as the matching branch of onPayoutClick, but with
     * PasswordSubmitClickListener and ConfirmDismissClickListener. It has no null check on
     * context, so context and userSession must already be set.
     */
    public void showGiftcardPayout(final GoalItem goalItem) {
        ((MainFragmentActivity) context).dismissProgressDialog();
        // Same inclusive test as onPayoutClick: rewards equal to goalReward are enough.
        if (userSession.getRewards() >= goalItem.goalReward) {
            if (goalItem.goalType.equals("giftcard")) {
                final MessageDialog messageDialog = new MessageDialog(context, -2.0F, R.color.white, false);
                View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.password_change, null);
                LinearLayout linearLayout = (LinearLayout) messageDialog.findViewById(R.id.content_frame);
                linearLayout.addView(contentView);
                messageDialog.setTitle(context.getString(R.string.payment_details));
                ((EditText) messageDialog.findViewById(R.id.etoldPass)).setVisibility(View.GONE);
                ((TextView) messageDialog.findViewById(R.id.tvoldpass)).setVisibility(View.GONE);
                final EditText secretTextView = (EditText) messageDialog.findViewById(R.id.etnewPass);
                final TextView secretLabel = (TextView) messageDialog.findViewById(R.id.tvnewpass);
                secretLabel.setText(context.getString(R.string.enter_mojo_password));
                final Button submitButton = (Button) messageDialog.findViewById(R.id.btChange);
                final Button closeButton = (Button) messageDialog.findViewById(R.id.btCancel);
                submitButton.setText(context.getString(R.string.payout));
                submitButton.setOnClickListener(new PasswordSubmitClickListener(this, secretTextView, goalItem, messageDialog));
                closeButton.setOnClickListener(new ConfirmDismissClickListener(this, messageDialog));
                // Secured payouts ask for the password. Unsecured ones get the same hidden "1"
                // confirmation as in onPayoutClick.
                if (userSession.isPayoutSecured())
                    messageDialog.show();
                else {
                    ((TextView) messageDialog.findViewById(R.id.dialogTitle)).setText(context.getString(R.string.information));
                    secretLabel.setText(context.getString(R.string.want_payout));
                    secretTextView.setText("1");
                    secretTextView.setVisibility(View.GONE);
                    messageDialog.show();
                }
            } else {
                DialogHelper.showMessageDialog(context, context.getString(R.string.update_app_avail_service_msg), true);
            }
        } else {
            DialogHelper.showMessageDialog(context, context.getString(R.string.sufficient_mojo_msg), false);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click disables the view, and EnableViewRunnable turns it back on after 3000 ms. A
        // repeated tap in that time does nothing, even when validation returns early.
        view.setEnabled(false);
        view.postDelayed(new EnableViewRunnable(this, view), 3000);
        switch (view.getId()) {
            case R.id.rechargeTV:
                // A review prompt takes the place of the recharge. It shows while no review has
                // been given, search is hidden and the rater still asks, and no validation or
                // payout runs then.
                if (userSession.isReviewGiven() || MainFragmentActivity.isSearchVisible || !walletStore.showIfNeeded(true)) {
                    // The checks follow the layout that setupRechargeDialog chose. An
                    // international recharge needs a non-empty number and an operator at a
                    // position other than 0.
                    if (userSession.isInternationalRechageVisible()) {
                        if (intlMobileField.getText().length() == 0) {
                            ToastUtils.showSnackbar(context, view, context.getString(R.string.enter_valid_number));
                            return;
                        }
                        if (operatorSpinner.getSelectedItemPosition() == 0) {
                            ToastUtils.showSnackbar(context, view, context.getString(R.string.select_valid_operator));
                            return;
                        }
                    } else {
                        // A domestic number must have exactly 10 characters, so "98765" is
                        // rejected. The amount only has to be non-empty.
                        if (mobileNumberField.getText().length() != 10) {
                            ToastUtils.showSnackbar(context, view, context.getString(R.string.enter_valid_number));
                            return;
                        }
                        if (amountField.getText().length() <= 0) {
                            ToastUtils.showSnackbar(context, view, context.getString(R.string.enter_valid_amount));
                            return;
                        }
                    }
                    // The password is required only for secured payouts, matching the row
                    // setupRechargeDialog shows.
                    if (userSession.isPayoutSecured() && mojoPasswordField.getText().length() <= 0) {
                        ToastUtils.showSnackbar(context, view, context.getString(R.string.enter_valid_password));
                        return;
                    }
                    paymentStep = 1;
                    // LoadDataTask starts only when handlePayoutMethod returns 0. Any other result
                    // leaves paymentStep at 1 and starts no task here.
                    if (PayoutHelper.handlePayoutMethod(context, userSession, this) == 0) {
                        new LoadDataTask(this).execute(new Void[0]);
                    }
                }
                break;
            case R.id.payoutTV:
                // Goes to page index 3 only when the pager has more than three pages, so the index
                // exists.
                if (HomeFragment.pager != null && HomeFragment.pager.getAdapter().getCount() > 3)
                    HomeFragment.pager.setCurrentItem(3);
                break;
            case R.id.pickContactIV:
                try {
                    // The picker shows phone contacts, and its result comes back as request code
                    // 1003 to onActivityResult. Any exception, such as no app to handle the pick,
                    // shows the no-data snackbar instead.
                    Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                    pickContactIntent.setType(CommonDataKinds.Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
                    ((Activity) context).startActivityForResult(pickContactIntent, 1003);
                } catch (Exception e) {
                    ToastUtils.showSnackbar(context, view, context.getString(R.string.no_data_found));
                }
                break;
        }
    }
}
