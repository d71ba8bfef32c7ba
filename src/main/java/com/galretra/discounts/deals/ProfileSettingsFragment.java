/*
 * Runs the profile settings screen. onCreateView creates MojoPrefs and the toolbar, onViewCreated
 * binds the views and routes clicks to onClick, and onResume fills the views from the prefs
 * through refreshViews. Name and age are edited inline: a tap opens the editor, and commitEdits or
 * Enter sends any changed value through an async task. Other rows open MessageDialog-based dialogs
 * for photo, password, PayPal, referral and secure mode, each wired to a small listener class that
 * holds this fragment. Camera and gallery results come back through onActivityResult under request
 * codes 10 and 11 and go to UploadImageTask.
 */
package com.galretra.discounts.deals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.galretra.discounts.deals.d.MessageDialog;
import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.DateFormatter;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.ToastUtils;
import com.galretra.discounts.deals.utils.ToolbarController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the click listener for its own settings rows and for the share icon created in
 * showReferralDialog; onCleanup is its CleanupFragment hook.
 */
public class ProfileSettingsFragment extends CleanupFragment implements
		View.OnClickListener {
	private TextView nameTV;
	private TextView ageTV;
	private TextView dataUsageTV;
	private TextView countryTV;
	private TextView emailTV;
	private TextView phoneNumTV;
	/**
	 * Package-private so KeyEnterListener can read its text for the confirmation toast.
	 */
	EditText nameEditText;
	private EditText ageEditText;
	private ImageView userImageView;
	private DisplayImageOptions displayOptions;
	/**
	 * Created in onCreateView. Read here and by CameraCaptureListener for the camera output path.
	 */
	MojoPrefs sessionPrefs;
	/**
	 * Replaced by a new four-pair list on each save of a changed value, so it holds only the
	 * latest request's pairs.
	 */
	ArrayList<NameValuePair> requestParams;
	/**
	 * Set in onCreateView; onResume relies on it, which works because onCreateView runs before
	 * onResume in the fragment lifecycle.
	 */
	MainFragmentActivity mainActivity;
	/**
	 * Set true when a camera or gallery result comes back with RESULT_OK.
	 */
	private boolean pictureChanged;


	/**
	 * Decodes the file and, when either side exceeds 300 px, scales it so the shorter side becomes
	 * 300 and the aspect ratio is kept, then JPEG-encodes it at quality 100. E.g. 1200x800 gives
	 * ratio 1.5 and 450x300; 800x1200 gives 300x450; 600x600 takes the else branch and gives
	 * 300x300. When both sides are at most 300 no bytes are produced and null is returned; any
	 * exception also yields null.
	 */
	final byte[] scaleImageToBytes(String filePath) {
		byte[] byteArray = null;
		try {

			// decodeFile returns null for a file it cannot decode; getWidth then throws and the
			// catch returns null.
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			int imageWidth = bitmap.getWidth();
			int imageheight = bitmap.getHeight();
			int minimumSize = 300;

			if (imageheight > minimumSize || imageWidth > minimumSize) {

				// Landscape: height is the shorter side, so it is pinned to 300 and the width
				// grows by width/height.
				if (imageheight < imageWidth) {
					float ratio = (float) imageWidth / imageheight;
					float width = (float) minimumSize * ratio;

					// The int cast truncates, so a fractional scaled width rounds down.
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) width,
							minimumSize, true);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byteArray = stream.toByteArray();
				}

				else {
					// Portrait or square: width is pinned to 300 and the height grows by
					// height/width.
					float ratio = (float) imageheight / imageWidth;
					float height = minimumSize * ratio;
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, minimumSize,
							(int) height, true);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byteArray = stream.toByteArray();
				}
			}
			// Only the source bitmap is recycled here, and only when no exception was thrown
			// before this line.
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			byteArray = null;
		}
		return byteArray;
	}

	/**
	 * Closes any open inline editor. For age and then name, if the edit field is visible it is
	 * saved, passed with its label to crossFadeViews, and the keyboard is hidden. With both
	 * editors hidden this does nothing, so onClick can call it before opening an editor.
	 */
	final void commitEdits() {
		if (ageEditText.getVisibility() == View.VISIBLE) {
			saveAge();
			ToastUtils.crossFadeViews(ageEditText, ageTV);
			DateFormatter.hideKeyboard(getActivity());
		}
		if (nameEditText.getVisibility() == View.VISIBLE) {
			saveName();
			ToastUtils.crossFadeViews(nameEditText, nameTV);
			DateFormatter.hideKeyboard(getActivity());
		}
	}

	/**
	 * Empty text shows the compulsory-fields toast and sends nothing. Otherwise the trimmed value
	 * is compared with the stored age, and a request starts only when they differ, so committing
	 * an unchanged age makes no call.
	 */
	final void saveAge() {
		// Only a truly empty string is rejected here; whitespace is trimmed afterwards.
		if (ageEditText.getText().toString().equals("")) {
			Toast.makeText(getActivity(),
					getString(R.string.fields_compulsary_msg), Toast.LENGTH_LONG)
					.show();
			return;
		}
		else {
			String age = ageEditText.getText().toString().trim();
			if(!sessionPrefs.getAge().equals(age)) {
				// A new list each time, so pairs from an earlier save are not carried over.
				requestParams = new ArrayList<NameValuePair>();
				requestParams.add(new BasicNameValuePair("userId", sessionPrefs
						.getUserId()));
				requestParams.add(new BasicNameValuePair("age", age));
				requestParams.add(new BasicNameValuePair("token", sessionPrefs
						.getAccessToken()));
				requestParams.add(new BasicNameValuePair("auth_token",sessionPrefs.getAuthToken()));
				new ReferralSubmitTask(this, age).execute();
			}
		}
	}

	/**
	 * Same flow as saveAge for the user name, compared with the stored name and started through
	 * ReferralSaveTask.
	 */
	final void saveName() {
		if (nameEditText.getText().toString().equals("")) {
			Toast.makeText(getActivity(),
					getString(R.string.fields_compulsary_msg), Toast.LENGTH_LONG)
					.show();
			return;
		}
		else {
			String name = nameEditText.getText().toString().trim();
			if(!sessionPrefs.getUserName().equals(name)) {
				requestParams = new ArrayList<NameValuePair>();
				requestParams.add(new BasicNameValuePair("userId", sessionPrefs
						.getUserId()));
				requestParams.add(new BasicNameValuePair("userName", nameEditText
						.getText().toString()));
				requestParams.add(new BasicNameValuePair("token", sessionPrefs
						.getAccessToken()));
				requestParams.add(new BasicNameValuePair("auth_token",sessionPrefs.getAuthToken()));
				new ReferralSaveTask(this, name).execute();

			}
		}
	}

	/**
	 * Builds the referral dialog in code. A row holds the label, the code in an edit-box
	 * background and a share icon, with an add-referrer label below. The close button always
	 * shares one ActionButtonListener with that label. When isReferer is true the label reads as
	 * already added on dark grey and gets no listener.
	 */
	private void  showReferralDialog() {
		MessageDialog messageDialog = new MessageDialog(getActivity(),
				ViewGroup.LayoutParams.WRAP_CONTENT, R.color.white, false);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_alert, null);
		LinearLayout contentFrame = (LinearLayout) messageDialog
				.findViewById(R.id.content_frame);
		contentFrame.addView(view);
		messageDialog.setCancelable(true);
		messageDialog.setTitle(getString(R.string.referral_details));

		LinearLayout dialogs=(LinearLayout)messageDialog.findViewById(R.id.dialogs);
		// Clears the template's own content so only the views built below appear.
		dialogs.removeAllViews();

		Button closeBtn=(Button)messageDialog.findViewById(R.id.btCancel);
		closeBtn.setText("   "+getString(R.string.close)+"   ");
		closeBtn.setEms(5);
		Button changeBtn =(Button)messageDialog.findViewById(R.id.btChange);
		// Only the close button is offered; the change button is hidden.
		changeBtn.setVisibility(View.GONE);


		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setGravity(Gravity.CENTER);

		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView tvCode =new TextView(getActivity());
		tvCode.setText(getString(R.string.referral_code));
		tvCode.setTextColor(Color.BLACK);
		tvCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.abc_action_bar_default_padding_material));

		// getDimension returns pixels as a float; the casts truncate them for use as padding.
		int padd_val = (int) getResources().getDimension(R.dimen.abc_action_bar_subtitle_bottom_margin_material);
		int pad_val = (int) getResources().getDimension(R.dimen.abc_action_bar_default_padding_material);

		TextView tvDisplayCode = new TextView(getActivity());
		tvDisplayCode.setText(sessionPrefs.getReferralCode());
		tvDisplayCode.setPadding(pad_val, padd_val, pad_val, padd_val);
		tvDisplayCode.setTextColor(Color.BLACK);
		tvDisplayCode.setBackgroundResource(android.R.drawable.editbox_background_normal);
		tvDisplayCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.abc_action_bar_default_padding_material));

		ImageView sharaBtn = new ImageView(getActivity());
		sharaBtn.setImageResource(R.drawable.share);
		sharaBtn.setAdjustViewBounds(true);
		sharaBtn.setPadding(padd_val,padd_val,padd_val,padd_val);
		sharaBtn.setBackgroundResource(R.drawable.selector_transparent_grey);
		// A fixed id so this fragment's onClick can tell the share icon apart.
		sharaBtn.setId(33334);
		// Clicks reach this fragment's onClick case 33334, which opens the share chooser.
		sharaBtn.setOnClickListener(this);
		LinearLayout.LayoutParams lpShare = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpShare.setMargins(padd_val, 0, 0, 0);

		linearLayout.addView(tvCode, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(tvDisplayCode, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(sharaBtn,lpShare);

		TextView tvaddReferrert = new TextView(getActivity());
		// Id 33333 marks this label; its clicks go to ActionButtonListener, set further down, not
		// to this fragment.
		tvaddReferrert.setId(33333);
		tvaddReferrert.setText(R.string.add_referer);
		tvaddReferrert.setTextColor(Color.WHITE);
		tvaddReferrert.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.abc_action_bar_default_padding_material));
		tvaddReferrert.setBackgroundResource(R.drawable.setting_bg);
		tvaddReferrert.setEms(7);
		tvaddReferrert.setGravity(Gravity.CENTER);
		tvaddReferrert.setPadding(padd_val, padd_val, padd_val, padd_val);
		LinearLayout.LayoutParams lpAddReferrert = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpAddReferrert.setMargins(0, pad_val, 0, 0);
		lpAddReferrert.gravity=Gravity.CENTER_HORIZONTAL;


		dialogs.addView(linearLayout,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialogs.addView(tvaddReferrert, lpAddReferrert);


		messageDialog.show();

		ActionButtonListener actionButtonListener = new ActionButtonListener(this, messageDialog);
		closeBtn.setOnClickListener(actionButtonListener);
		if(sessionPrefs.isReferer()){
			tvaddReferrert.setText(getString(R.string.referer_added));
			tvaddReferrert.setBackgroundColor(Color.DKGRAY);
		}else{
			tvaddReferrert.setOnClickListener(actionButtonListener);
		}


	}

	/**
	 * Reuses custom_alert as a one-field form: the second label and field are hidden, and the
	 * first becomes the referral code entry. The change button becomes Add and passes the button,
	 * field and dialog to ReferralSubmitListener; cancel goes to CancelDialogListener.
	 */
	final void showAddReferrerDialog(){

		MessageDialog messageDialog = new MessageDialog(getActivity(),
				ViewGroup.LayoutParams.WRAP_CONTENT, R.color.white, false);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_alert, null);
		LinearLayout contentFrame = (LinearLayout) messageDialog
				.findViewById(R.id.content_frame);
		contentFrame.addView(view);
		messageDialog.setTitle(getString(R.string.add_referer));
		TextView tvNewPass = (TextView) messageDialog.findViewById(R.id.tvnewpass);
		EditText etNewPass = (EditText) messageDialog.findViewById(R.id.etnewPass);

		tvNewPass.setVisibility(View.GONE);
		etNewPass.setVisibility(View.GONE);
		TextView tvRefCode =(TextView) messageDialog.findViewById(R.id.tvoldpass);
		tvRefCode.setText(getString(R.string.enter_referer_code));
		EditText etRefCode = (EditText) messageDialog.findViewById(R.id.etoldPass);
		// TYPE_CLASS_PHONE gives a phone-style keypad for entering the code.
		etRefCode.setInputType(InputType.TYPE_CLASS_PHONE);
		// Cleared so the form always opens empty.
		etRefCode.setText("");

		Button btSubmit = (Button) messageDialog.findViewById(R.id.btChange);
		btSubmit.setText(getString(R.string.add));
		Button btCancel = (Button) messageDialog.findViewById(R.id.btCancel);

		ReferralSubmitListener  referralSubmit = new ReferralSubmitListener(this, btSubmit, etRefCode,messageDialog);
		btSubmit.setOnClickListener(referralSubmit);
		CancelDialogListener cancelListener=new CancelDialogListener(this,messageDialog);
		btCancel.setOnClickListener(cancelListener);

		messageDialog.show();
	}

	/**
	 * Fills password_change with the saved PayPal email and an empty password field, and sends
	 * both fields to PaypalEmailSubmitListener. The password row stays visible only when payouts
	 * are secured; otherwise the listener still receives the field, hidden and empty.
	 */
	private void showPaypalDialog() {
		MessageDialog messageDialog = new MessageDialog(getActivity(),
				ViewGroup.LayoutParams.WRAP_CONTENT, R.color.white, false);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.password_change, null);
		LinearLayout contentFrame = (LinearLayout) messageDialog
				.findViewById(R.id.content_frame);
		contentFrame.addView(view);

		messageDialog.setTitle(getString(R.string.paypal_details));
		EditText etPaypalEmail = (EditText) messageDialog.findViewById(R.id.etoldPass);
		EditText etMojoPass = (EditText) messageDialog.findViewById(R.id.etnewPass);
		TextView tvPypalEmail = (TextView) messageDialog.findViewById(R.id.tvoldpass);
		TextView tvMojoPass = (TextView) messageDialog.findViewById(R.id.tvnewpass);
		tvPypalEmail.setText(getString(R.string.paypal_email));
		etPaypalEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		etMojoPass.setText("");
		etPaypalEmail.setText(sessionPrefs.getPaypalEmail());
		tvMojoPass.setText(getString(R.string.mojo_password));

		Button btChange = (Button) messageDialog.findViewById(R.id.btChange);
		Button btCancel = (Button) messageDialog.findViewById(R.id.btCancel);
		btChange.setText(getString(R.string.submit));
		if (!sessionPrefs.isPayoutSecured()){
			tvMojoPass.setVisibility(View.GONE);
			etMojoPass.setVisibility(View.GONE);
		}

		btChange.setOnClickListener(new PaypalEmailSubmitListener(this, etPaypalEmail, etMojoPass,
				messageDialog));
		btCancel.setOnClickListener(new CloseDialogListener(this, messageDialog));

		messageDialog.show();
	}

	/**
	 * The old-password field and forgot link are shown only when the prefs say a password is set,
	 * so setting a first password needs just the new one. Both fields go to
	 * ChangePasswordListener; the forgot link goes to ResetPasswordDialogListener with this
	 * dialog.
	 */
	private void showChangePasswordDialog() {

		MessageDialog messageDialog = new MessageDialog(getActivity(),
				ViewGroup.LayoutParams.WRAP_CONTENT, R.color.white, false);
		LayoutInflater layoutInflator = getActivity().getLayoutInflater();
		View view = layoutInflator.inflate(R.layout.custom_alert, null);
		LinearLayout contentFrame = (LinearLayout) messageDialog
				.findViewById(R.id.content_frame);

		contentFrame.addView(view);
		messageDialog.setTitle(getString(R.string.change_password));
		EditText etOldPassword = (EditText) messageDialog
				.findViewById(R.id.etoldPass);
		EditText etNewPassword = (EditText) messageDialog
				.findViewById(R.id.etnewPass);
		Button btChange = (Button) messageDialog.findViewById(R.id.btChange);
		Button btCancel = (Button) messageDialog.findViewById(R.id.btCancel);
		TextView tvForgotPassword = (TextView) messageDialog
				.findViewById(R.id.tvForgotPwd);

		if (sessionPrefs.isPasswordSet()) {
			((TextView) messageDialog.findViewById(R.id.tvoldpass))
					.setVisibility(View.VISIBLE);
			etOldPassword.setVisibility(View.VISIBLE);
			tvForgotPassword.setVisibility(View.VISIBLE);
		}
		else {
			((TextView) messageDialog.findViewById(R.id.tvoldpass))
					.setVisibility(View.GONE);
			etOldPassword.setVisibility(View.GONE);
			tvForgotPassword.setVisibility(View.GONE);
		}
		tvForgotPassword.setOnClickListener(new ResetPasswordDialogListener(
				this, messageDialog));
		btChange.setOnClickListener(new ChangePasswordListener(this,
				etOldPassword, etNewPassword, messageDialog));
		btCancel.setOnClickListener(new DismissPopupListener(this, messageDialog));
		messageDialog.show();
	}

	/**
	 * Shows the current profile image in the template with its form area hidden. Cancel and change
	 * share one CustomAlertListener, whose change path dismisses this dialog and calls
	 * showPictureSourceDialog.
	 */
	private void showPhotoDialog() {

		MessageDialog messageDialog = new MessageDialog(getActivity(),
				ViewGroup.LayoutParams.WRAP_CONTENT, R.color.white, false);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_alert, null);
		LinearLayout contentFrame = (LinearLayout) messageDialog.findViewById(R.id.content_frame);
		contentFrame.addView(view);
		messageDialog.setCancelable(true);
		messageDialog.setTitle(getString(R.string.display_image));
		LinearLayout dialogs=(LinearLayout)messageDialog.findViewById(R.id.dialogs);
		dialogs.setVisibility(View.GONE);

		ImageView userImage =(ImageView)messageDialog.findViewById(R.id.userDPIV);

		Button btCancel = (Button) messageDialog.findViewById(R.id.btCancel);
		btCancel.setText("   "+getString(R.string.cancel)+"   ");
		btCancel.setEms(5);
		Button btChange = (Button) messageDialog.findViewById(R.id.btChange);
		btChange.setText("   "+getString(R.string.change)+"   ");
		btChange.setEms(5);
		userImage.setVisibility(View.VISIBLE);
		// Uses the same displayOptions as the main avatar, so an empty image URI shows the profile
		// placeholder.
		ImageLoader.getInstance().displayImage(sessionPrefs.getProfileImage(), userImage, displayOptions);
		messageDialog.show();

		CustomAlertListener alertListner = new CustomAlertListener(this, messageDialog);
		btCancel.setOnClickListener(alertListner);

		btChange.setOnClickListener(alertListner);
	}

	/**
	 * Hides every form field and both default buttons of the template, then reveals the camera and
	 * gallery buttons. Each button's listener holds this dialog so it can dismiss it after
	 * launching its picker with request code 10 or 11.
	 */
	final void showPictureSourceDialog() {
		MessageDialog pictureOptionsDialog = new MessageDialog(getActivity(),
				ViewGroup.LayoutParams.WRAP_CONTENT, R.color.white, false);

		LayoutInflater inflator = getActivity().getLayoutInflater();
		View view = inflator.inflate(R.layout.custom_alert, null);
		LinearLayout contentFrame = (LinearLayout) pictureOptionsDialog
				.findViewById(R.id.content_frame);
		contentFrame.addView(view);
		pictureOptionsDialog.setTitle(getString(R.string.update_picture));
		((EditText) pictureOptionsDialog.findViewById(R.id.etoldPass))
				.setVisibility(View.GONE);
		((EditText) pictureOptionsDialog.findViewById(R.id.etnewPass))
				.setVisibility(View.GONE);
		((TextView) pictureOptionsDialog.findViewById(R.id.tvoldpass))
				.setVisibility(View.GONE);
		((TextView) pictureOptionsDialog.findViewById(R.id.tvnewpass))
				.setVisibility(View.GONE);
		((Button) pictureOptionsDialog.findViewById(R.id.btChange))
				.setVisibility(View.GONE);
		((Button) pictureOptionsDialog.findViewById(R.id.btCancel))
				.setVisibility(View.GONE);
		pictureOptionsDialog.show();

		Button cameraButton = (Button) pictureOptionsDialog
				.findViewById(R.id.btCam);
		Button gallaryButton = (Button) pictureOptionsDialog
				.findViewById(R.id.btGal);

		cameraButton.setVisibility(View.VISIBLE);
		gallaryButton.setVisibility(View.VISIBLE);

		cameraButton.setOnClickListener(new CameraCaptureListener(this,
				pictureOptionsDialog));

		gallaryButton.setOnClickListener(new GalleryPickListener(this,
				pictureOptionsDialog));

		pictureOptionsDialog.show();
	}

	/**
	 * The message depends on whether payouts are already secured. The positive button goes through
	 * StartSecureModeListener to showSecureApplicationDialog; the negative button only dismisses.
	 */
	private void showSecureModeDialog() {
		String msg="";
		if (sessionPrefs.isPayoutSecured()) {
			msg=getString(R.string.stop_secure_mode);
		} else {
			msg=getString(R.string.start_secure_mode);
		}
		// The casts depend on the returned order: the dialog at index 0, then the positive and
		// negative buttons at 1 and 2.
		ArrayList<Object> list=DialogHelper.showInfoDialogWithButtons(getActivity(), msg);
		Dialog dialog=(Dialog)list.get(0);
		Button btnPositive=(Button)list.get(1);
		Button btnNegative=(Button)list.get(2);
		btnPositive.setVisibility(View.VISIBLE);
		btnNegative.setVisibility(View.VISIBLE);
		((TextView)dialog.findViewById(R.id.dialogTitle)).setText(getString(R.string.secure_mode));
		btnPositive.setOnClickListener(new StartSecureModeListener(this, dialog));
		btnNegative.setOnClickListener(new DismissDialogListener(this, dialog));
	}

	/**
	 * Builds a password dialog without showing it; its Set button goes to ConfirmPasswordListener
	 * and its cancel to DismissListener. Then it shows an info dialog whose text depends on
	 * whether payouts are secured. OK hands both dialogs to SessionCheckListener; Cancel goes to
	 * DismissDialogListener2.
	 */
	final void showSecureApplicationDialog() {
		MessageDialog messageDialog = new MessageDialog(getActivity(),
				ViewGroup.LayoutParams.WRAP_CONTENT, R.color.white, false);

		LayoutInflater inflator = getActivity().getLayoutInflater();
		View view = inflator.inflate(R.layout.custom_alert, null);
		LinearLayout contentFrame = (LinearLayout) messageDialog
				.findViewById(R.id.content_frame);
		contentFrame.addView(view);
		messageDialog.setTitle(getString(R.string.secure_application));
		TextView oldPassTxt = ((TextView) messageDialog.findViewById(R.id.tvoldpass));
		oldPassTxt.setVisibility(View.GONE);

		EditText oldPassEdt=((EditText) messageDialog.findViewById(R.id.etoldPass));
		oldPassEdt.setVisibility(View.GONE);

		EditText etMojoPass = (EditText) messageDialog.findViewById(R.id.etnewPass);
		TextView tvMojoPass = (TextView) messageDialog.findViewById(R.id.tvnewpass);

		tvMojoPass.setText(getString(R.string.enter_password));

		Button changPass = (Button) messageDialog.findViewById(R.id.btChange);
		Button btnCancel = (Button) messageDialog.findViewById(R.id.btCancel);
		changPass.setText(getString(R.string.set));
		changPass.setOnClickListener(new ConfirmPasswordListener(this, etMojoPass, messageDialog));
		btnCancel.setOnClickListener(new DismissListener(this, messageDialog));
		String msg="";
		if (sessionPrefs.isPayoutSecured()) {
			msg=getString(R.string.remove_password_msg);
		} else {
			msg=getString(R.string.secure_password_msg);
		}
		ArrayList<Object> list=DialogHelper.showInfoDialogWithButtons(getActivity(), msg);
		Dialog dialog=(Dialog)list.get(0);
		Button btnPositive=(Button)list.get(1);
		Button btnNegative=(Button)list.get(2);
		btnNegative.setVisibility(View.VISIBLE);
		btnNegative.setText(getString(R.string.cancel));
		btnPositive.setText(getString(R.string.ok));
		btnPositive.setOnClickListener(new SessionCheckListener(this,dialog, messageDialog));
		btnNegative.setOnClickListener(new DismissDialogListener2(this,dialog));

	}

	/**
	 * Copies the stored name, age, data usage, email, phone and image into the views. Labels and
	 * edit fields both get name and age, so an editor opens on the saved value; runs on every
	 * resume.
	 */
	final void refreshViews() {
		nameTV.setText(sessionPrefs.getUserName());
		nameEditText.setText(sessionPrefs.getUserName());
		ageTV.setText(sessionPrefs.getAge());
		ageEditText.setText(sessionPrefs.getAge());
		dataUsageTV.setText(sessionPrefs.getDataUsage());
		emailTV.setText(sessionPrefs.getEmail());
		phoneNumTV.setText(sessionPrefs.getUserMobileNum());
		ImageLoader.getInstance().displayImage(sessionPrefs.getProfileImage(), userImageView,displayOptions);

		// show the country's display name, or the raw country code when
		// no display name is known for it
		String countryName;
		// A Locale with an empty language and the stored code as its country; e.g. "FR" gives a
		// name such as "France" under an English default locale.
		countryName = new Locale("",sessionPrefs.getLocalCountry()).getDisplayCountry().trim();
		if(countryName.equals(""))
			countryTV.setText(sessionPrefs.getLocalCountry());
		else
			countryTV.setText(countryName);
		
		
	}

	@Override
	public void onCleanup() {
		// Skips dismissing the progress dialog when the fragment has no activity.
		if (getActivity() != null) {
			((MainFragmentActivity) getActivity()).dismissProgressDialog();
		}
	}

	/**
	 * Request code 10 is the camera launched by CameraCaptureListener and 11 the gallery launched
	 * by GalleryPickListener; other codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10) {

			if (resultCode == Activity.RESULT_OK) {
				pictureChanged = true;
				// The camera wrote to the EXTRA_OUTPUT file, so the result intent is not read and
				// the same path is taken again from the prefs.
				String picturePath = sessionPrefs.getPictureFilePath();

				new UploadImageTask(this, picturePath).execute();

			} else if (resultCode == Activity.RESULT_CANCELED) {
				// Only RESULT_CANCELED shows this toast; other non-OK codes pass silently.
				Toast.makeText(getActivity(),
						getString(R.string.something_wrong_msg),
						Toast.LENGTH_LONG).show();
			}
		}
		else if (requestCode == 11) {

			if (resultCode == Activity.RESULT_OK) {
				// A gallery result without data is ignored and pictureChanged stays as it was.
				if (data != null) {
					pictureChanged = true;

					Uri selectedImageUri = data.getData();
					// The selected content URI is turned into a file path by reading its
					// MediaStore DATA column from the first row.
					String[] projection = { MediaStore.Images.Media.DATA };

					Cursor cursor = getActivity().getContentResolver().query(
							selectedImageUri, projection, null, null, null);

					cursor.moveToFirst();
					// column index of media data
					int columnIndex = cursor.getColumnIndex(projection[0]);
					String filePath = cursor.getString(columnIndex);

					// Closed before the upload starts; only filePath is carried on.
					cursor.close();
					new UploadImageTask(this, filePath).execute();
				}
			}
		}

	}

	/**
	 * Dispatches clicks from the rows bound in onViewCreated, the toolbar edit action and the
	 * share icon with id 33334.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.userIV:

			showPhotoDialog();
			break;

		case R.id.passwordTR:

			showChangePasswordDialog();
			break;
		// If the name editor is hidden, any open editor such as age is committed first and the
		// label is swapped for the name editor; if it is already open, the tap just commits it.
		case R.id.nameFL:

			if (nameEditText.getVisibility() == View.GONE) {
				commitEdits();
				ToastUtils.crossFadeViews(nameTV, nameEditText);
				
			}
			else {
				commitEdits();
			}
			break;
		// Same open-or-commit toggle for the age row.
		case R.id.ageTR:


			if (ageEditText.getVisibility() == View.GONE) {
				commitEdits();
				ToastUtils.crossFadeViews(ageTV, ageEditText);

			}
			else {
				commitEdits();
			}
			break;

		case R.id.referrerTV:
			showReferralDialog();
			break;


		case R.id.secureModeTR:
			showSecureModeDialog();
			break;

		case R.id.paypalSettingTR:
			showPaypalDialog();
			break;

		case 33334:
			// Shares the share URL with every <ReferralCode> token replaced by the user's code,
			// since String.replace replaces all occurrences, through a chooser titled with the
			// refer-friends string.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, sessionPrefs.getShareUrl().replace("<ReferralCode>", sessionPrefs.getReferralCode()));
			startActivity(Intent.createChooser(sendIntent, getString(R.string.refer_friends)));
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Prefs and the activity reference are created here, before onViewCreated and onResume use
		// them.
		View parentView = inflater.inflate(R.layout.setting_fragment, null);
		sessionPrefs = new MojoPrefs(getActivity());
		mainActivity = (MainFragmentActivity) getActivity();
		ToolbarController toolbarController = ToolbarController.create(
				mainActivity, parentView);
		// The toolbar's edit action also lands in this fragment's onClick.
		toolbarController.setEditClickListener(this);
		toolbarController.showEditMode();
		toolbarController.showBackHideMenu();
		LinearLayout parentLL = (LinearLayout) parentView
				.findViewById(R.id.parentLL);
		int actionBarHeight = ((MainFragmentActivity) getActivity())
				.getActionBarHeight();
		// Bottom padding is 0 below API 19. From 19 on it is the action bar height plus 43% of it,
		// truncated: a 56 px bar gives 56 + (int) 24.08 = 80.
		parentLL.setPadding(0, 0, 0, Build.VERSION.SDK_INT < 19 ? 0
				: actionBarHeight + (int) (actionBarHeight * 0.43));
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host activity hides its main views before the fields are reloaded, so each return to
		// this screen shows the current prefs.
		mainActivity.hideMainViews(true);
		refreshViews();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		// Set here, before onResume calls refreshViews. Shows the profile drawable while loading
		// or for an empty URI, caches in memory and on disk, follows EXIF orientation and fades
		// images in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.profile)
				.showImageForEmptyUri(R.drawable.profile).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		nameEditText = (EditText) v.findViewById(R.id.nameET);
		ageEditText = (EditText) v.findViewById(R.id.ageET);
		userImageView = (ImageView) v.findViewById(R.id.userIV);
		nameTV = (TextView) v.findViewById(R.id.nameTV);
		ageTV = (TextView) v.findViewById(R.id.ageTV);
		emailTV = (TextView) v.findViewById(R.id.emailTV);
		phoneNumTV = (TextView) v.findViewById(R.id.phoneNumTV);
		dataUsageTV = (TextView) v.findViewById(R.id.dataUsageTV);
		countryTV = (TextView) v.findViewById(R.id.countryTV);

		// Each row sends its clicks to this fragment's onClick, which switches on the view id.
		userImageView.setOnClickListener(this);
		((TableRow) v.findViewById(R.id.passwordTR)).setOnClickListener(this);
		((FrameLayout) v.findViewById(R.id.nameFL)).setOnClickListener(this);
		((TableRow) v.findViewById(R.id.ageTR)).setOnClickListener(this);
		((TextView)v.findViewById(R.id.referrerTV)).setOnClickListener(this);
		((TableRow) v.findViewById(R.id.secureModeTR)).setOnClickListener(this);
		((TableRow) v.findViewById(R.id.paypalSettingTR)).setOnClickListener(this);
		// One KeyEnterListener serves both editors and tells them apart by view id.
		KeyEnterListener keyEnterListener=new KeyEnterListener(this);
		nameEditText.setOnKeyListener(keyEnterListener);
		ageEditText.setOnKeyListener(keyEnterListener);
	}


}
