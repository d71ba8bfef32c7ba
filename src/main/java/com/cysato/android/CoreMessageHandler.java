/*
 * Turns integer message codes into UI and connection changes on the core, on the thread of this
 * handler's Looper. Codes 1, 2, 3, 5, 10 and 31 run a reconnect loop in which message 3 retries
 * start2 every 30 s (60*500 ms); connecting tracks whether a retry is pending. Status banners
 * follow a fixed chain: 37 after 1 ms, 12 after 100 ms to slide the text in, 11 after 8 s to start
 * hiding, then 14 after 2 s to slide it out. Codes 28 to 30 coordinate with the record dialog.
 * Codes with no case, such as 13 and 37, fall through with no effect.
 */
package com.cysato.android;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

class CoreMessageHandler extends Handler {
	final CysatoCore core;

	CoreMessageHandler(CysatoCore core) {

		this.core = core;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Connected: enables sending, and shows attach only with storage permission and without
		// the receive-only extra. It cancels any pending retry (3). Without a peerId it refreshes
		// the list and calls onConnected; with one it shows the connected banner.
		case 1:
			// enable the send button!
			this.core.sendButton.setEnabled(true);
			if (this.core.chatSession.hasStoragePermission() && !this.core.getIntent().hasExtra("com.cysato.android.KEY_RECEIVE_ONLY")) {
				if (this.core.attachButton!=null) this.core.attachButton.setVisibility(View.VISIBLE);
				if (this.core.separatorView!=null) this.core.separatorView.setVisibility(View.VISIBLE);
				if (this.core.attachButton!=null) this.core.attachButton.setEnabled(true);
			}
			if (this.core.getIntent().hasExtra("com.cysato.android.KEY_INPUT_FOCUS")) this.core.inputField.requestFocus();
			removeMessages(3);
			this.core.connecting = false;
			if (this.core.peerId == null) {
				this.core.messageList.invalidateViews();
				this.core.onConnected();
			} else {
				if (this.core.statusIcon != null)
					this.core.statusIcon.setImageDrawable(this.core.offlineIcon);
				// A connect that follows message 20 only clears the paused flag, so no banner is
				// shown that one time.
				if (this.core.paused) {
					this.core.paused = false;
				}
				else {
					if (!this.core.disableAnimations) {
						if (this.core.messagingView != null)
						{
							this.sendEmptyMessageDelayed(37, 1);
							this.core.messagingView.setTextColor(this.core.accentColor);
							Message text = Message.obtain();
							text.what = 12;
							text.obj = this.core.connectedText;
							this.sendMessageDelayed(text, 100);
						}
					}
				}
			}
			break;
		// Disconnected: hides attach and schedules a retry in 30 s unless the executor is shut
		// down or the core is stopped.
		case 2:
			// disable the send button!
			this.core.sendButton.setEnabled(false);
			if (this.core.chatSession.hasStoragePermission() && !this.core.getIntent().hasExtra("com.cysato.android.KEY_RECEIVE_ONLY")) {
				if (this.core.attachButton!=null) this.core.attachButton.setVisibility(View.GONE);
				if (this.core.separatorView!=null) this.core.separatorView.setVisibility(View.GONE);
				if (this.core.attachButton!=null) this.core.attachButton.setEnabled(false);
			}
			if (this.core.statusIcon != null)
				this.core.statusIcon.setImageDrawable(this.core.offlineIcon);
			if (!this.core.executor.isShutdown() && !this.core.stopped) {
				this.sendEmptyMessageDelayed(3, 60*500);
				this.core.connecting = true;
			}
			this.core.onDisconnected();
			break;
		// Reschedules itself, so retries repeat every 30 s until the session is connected, the
		// core is stopped or the executor shuts down; then connecting is cleared. Removing queued
		// 3s first keeps duplicate retries from piling up.
		case 3:
			if(!this.core.executor.isShutdown() && !this.core.chatSession.isConnected() && !this.core.stopped) {
				this.core.chatSession.start2();
				this.removeMessages(3);
				this.sendEmptyMessageDelayed(3, 60*500);
				this.core.connecting = true;
				if (!this.core.disableAnimations) {
					if (this.core.messagingView != null)
					{
						// reconnecting...
						this.core.messagingView.setTextColor(this.core.mutedColor);
						this.core.messagingView.setText(this.core.connectingText);
						this.core.messagingView.setVisibility(View.VISIBLE);
						// The connecting banner is hidden after 5 s through message 11.
						this.sendEmptyMessageDelayed(11, 5000);
					}
				}
			} else {
				this.core.connecting = false;
			}
			break;
		case 4:
			this.core.schedulePoll();
			break;
		// Cancels the pending retry without reconnecting.
		case 5:
			this.removeMessages(3);
			this.core.connecting = false;
			break;
		// Presence changes apply only when no peerId is set.
		case 6:
			if (this.core.peerId == null) {
				if (this.core.statusIcon != null)
					this.core.statusIcon.setImageDrawable(this.core.onlineIcon);
				if (!this.core.disableAnimations) {
					if (this.core.messagingView != null)
					{
						this.sendEmptyMessageDelayed(37, 1);
						this.core.messagingView.setTextColor(this.core.accentColor);
						Message text = Message.obtain();
						text.what = 12;
						text.obj = this.core.presentNotice;
						this.sendMessageDelayed(text, 100);
					}
				}
				this.core.onAvailable();
			}
			break;
		case 7:
			if (this.core.peerId == null) {
				// change the idle icon!
				if (this.core.statusIcon != null)
					this.core.statusIcon.setImageDrawable(this.core.offlineIcon);
				if (!this.core.disableAnimations) {
					if (this.core.messagingView != null)
					{
						this.sendEmptyMessageDelayed(37, 1);
						// me away
						this.core.messagingView.setTextColor(this.core.mutedColor);
						Message text = Message.obtain();
						text.what = 12;
						text.obj = this.core.awayNotice;
						this.sendMessageDelayed(text, 100);
					}
				}
				this.core.onConfigure();
			}
			break;
		case 8:
			this.core.showOpening(msg.obj.toString());
			break;
		// Opens msg.obj as a URL; any failure, such as no app able to handle it, is ignored.
		case 9:
		{
			// start an intent to open the URL!
			try { Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.obj.toString())); this.core.startActivity(intent); } catch (Exception ex) { } }
			break;
		// Connect error: schedules a retry in 30 s whenever the executor is live, and shows its
		// banner after 1 ms without the 37 step.
		case 10:
			if (this.core.statusIcon != null)
				this.core.statusIcon.setImageDrawable(this.core.offlineIcon);
			if (!this.core.executor.isShutdown()) {
				this.sendEmptyMessageDelayed(3, 60*500);
				this.core.connecting = true;
			}
			if (!this.core.disableAnimations) {
				if (this.core.messagingView != null)
				{
					this.core.messagingView.setTextColor(this.core.mutedColor);
					Message text = Message.obtain();
					text.what = 12;
					text.obj = this.core.connectErrorText;
					this.sendMessageDelayed(text, 1);
				}
			}
			break;
		// Drops a pending show (12), then slides the banner out 2 s later through 14.
		case 11:
			this.removeMessages(12);
			// hide the message
			this.sendEmptyMessageDelayed(37, 1);
			this.sendEmptyMessageDelayed(14, 2000);
			break;
		// msg.obj is HTML text. Removing a pending hide (11) keeps an earlier banner's timer from
		// cutting this one short, and a fresh hide is posted 8 s later.
		case 12:
			this.removeMessages(11);
			// show a formatted message
			if (this.core.messagingView != null) {
				if (this.core.messagingView.getVisibility() == View.VISIBLE)
					this.core.messagingView.setVisibility(View.GONE);
				// start the slide in
				this.core.messagingView.setText(Html.fromHtml(msg.obj.toString()));
				ViewHeightAnimation slideIn = new ViewHeightAnimation(this.core, this.core.messagingView,
						100, true, 500);
				this.core.messagingView.startAnimation(slideIn);
				this.sendEmptyMessageDelayed(11, 8000);
			}
			break;
		// No null check here, so this relies on messagingView existing, as it does whenever 11 was
		// posted by 12.
		case 14:
			// start the slide 'n hide
			ViewHeightAnimation slideIn = new ViewHeightAnimation(this.core, this.core.messagingView, 0, false, 1000);
			this.core.messagingView.startAnimation(slideIn);
			break;
		// Codes 15, 16 and 17 each disable sending and attaching and differ only in banner colour
		// and text.
		case 15:
			// disable the send button!
			this.core.sendButton.setEnabled(false);
			if (this.core.attachButton!=null) this.core.attachButton.setEnabled(false);
			if (this.core.statusIcon != null)
				this.core.statusIcon.setImageDrawable(this.core.offlineIcon);
			if (!this.core.disableAnimations) {
				if (this.core.messagingView != null)
				{
					this.sendEmptyMessageDelayed(37, 1);
					this.core.messagingView.setTextColor(this.core.warnColor);
					Message text = Message.obtain();
					text.what = 12;
					text.obj = this.core.unavailableText;
					this.sendMessageDelayed(text, 100);
				}
			}
			break;
		case 16:
			// disable the send button!
			this.core.sendButton.setEnabled(false);
			if (this.core.attachButton!=null) this.core.attachButton.setEnabled(false);
			if (this.core.statusIcon != null)
				this.core.statusIcon.setImageDrawable(this.core.offlineIcon);

			if (!this.core.disableAnimations) {
				if (this.core.messagingView != null)
				{
					this.sendEmptyMessageDelayed(37, 1);
					this.core.messagingView.setTextColor(this.core.errorColor);
					Message text = Message.obtain();
					text.what = 12;
					text.obj = this.core.disabledText;
					this.sendMessageDelayed(text, 100);
				}
			}
			break;
		case 17:
			// disable the send button!
			this.core.sendButton.setEnabled(false);
			if (this.core.attachButton!=null) this.core.attachButton.setEnabled(false);
			if (this.core.statusIcon != null)
				this.core.statusIcon.setImageDrawable(this.core.offlineIcon);
			if (!this.core.disableAnimations) {
				if (this.core.messagingView != null)
				{
					this.sendEmptyMessageDelayed(37, 1);
					this.core.messagingView.setTextColor(this.core.errorColor);
					Message text = Message.obtain();
					text.what = 12;
					text.obj = this.core.peerErrorText;
					this.sendMessageDelayed(text, 100);
				}
			}
			break;
		case 18:
			// params[0] is compared with peerId and params[1] fills the format. The banner appears
			// only for the matching id, but onStatusChanged runs for any id while a peer is set.
			if (this.core.peerId != null) {
				String[] params = (String[]) msg.obj;
				if (this.core.peerId.equals(params[0])) {
					if (this.core.statusIcon != null)
						this.core.statusIcon.setImageDrawable(this.core.onlineIcon);
					if (!this.core.disableAnimations) {
						if (this.core.messagingView != null)
						{
							this.sendEmptyMessageDelayed(37, 1);
							this.core.messagingView.setTextColor(this.core.accentColor);
							Message text = Message.obtain();
							text.what = 12;
							text.obj = String.format(this.core.availableFormat, params[1]);
							this.sendMessageDelayed(text, 100);
						}
					}
				}
				this.core.onStatusChanged(params[0]);
			}
			break;
		case 19:
			if (this.core.peerId != null) {
				String[] params = (String[]) msg.obj;
				if (this.core.peerId.equals(params[0])) {
					if (this.core.statusIcon != null)
						this.core.statusIcon.setImageDrawable(this.core.offlineIcon);
					if (!this.core.disableAnimations) {
						if (this.core.messagingView != null)
						{
							this.sendEmptyMessageDelayed(37, 1);
							this.core.messagingView.setTextColor(this.core.mutedColor);
							Message text = Message.obtain();
							text.what = 12;
							text.obj = String.format(this.core.unavailableFormat, params[1]);
							this.sendMessageDelayed(text, 100);
						}
					}
				}
				this.core.onOperatorUnavailable(params[0]);
			}
			break;
		// Read and cleared by the next code 1.
		case 20:
			this.core.paused = true;
			break;
		case 21:
			this.core.addPendingUpload(msg.obj);
			break;
		case 22:
			this.core.addPendingDownload(msg.obj);
			break;
		case 23:
			this.core.pruneEntries();
			break;
		case 24:
			if (this.core.cursorAdapter != null) this.core.cursorAdapter.notifyDataSetChanged();
			break;
		// Shows a goodbye banner and closes the activity 3 s later through 26.
		case 25:
			// finish after a few seconds
			this.sendEmptyMessageDelayed(26, 3000);
			if (!this.core.disableAnimations) {
				if (this.core.messagingView != null)
				{
					this.sendEmptyMessageDelayed(37, 1);
					this.core.messagingView.setTextColor(this.core.accentColor);
					Message text = Message.obtain();
					text.what = 12;
					text.obj = "Goodbye";
					this.sendMessageDelayed(text, 100);
				}
			}
			break;
		case 26:
			this.core.finish();
			break;
		// Cancels pending 37 and 13 and reposts 13 after 1 s, so repeated 27s keep pushing that
		// delay back.
		case 27:
			this.removeMessages(37);
			this.removeMessages(13);
			this.sendEmptyMessageDelayed(13, 1000);
			break;
		case 28:
			if (!this.core.retaining) this.core.stopAllPlayback();
			break;
		// The dialog stops the recording when it exists so its row flips to playback; otherwise it
		// is stopped directly and errors are ignored.
		case 29:
			// stop recording
			if (this.core.recordStartTime != -1L) {
				if (this.core.recordDialog != null) {
					this.core.recordDialog.onRecordingStopped();
				} else {
					try { this.core.stopRecording(); } catch (Exception ex) {}
				}
			}
			break;
		// With the dialog registered, the tick reschedules every 500 ms until messages 30 are
		// removed. Without it, the list refreshes and the tick reschedules only while the player
		// is playing, which needs a non-null player.
		case 30:
			// play timer tick
			if (this.core.recordDialog != null) {
				this.core.recordDialog.updateTimers(); // update the timer
				// reschedule!
				this.sendEmptyMessageDelayed(30, 500);
			} else {
				if (this.core.cursorAdapter != null) this.core.cursorAdapter.notifyDataSetChanged();
				if (this.core.player.isPlaying()) this.sendEmptyMessageDelayed(30, 500);
			}
			break;
		case 31:
			if (this.core.statusIcon != null)
				this.core.statusIcon.setImageDrawable(this.core.offlineIcon);
			if (!this.core.executor.isShutdown()) {
				this.sendEmptyMessageDelayed(3, 60*500);
				this.core.connecting = true;
			}
			if (!this.core.disableAnimations) {
				if (this.core.messagingView != null)
				{
					this.core.messagingView.setTextColor(this.core.mutedColor);
					Message text = Message.obtain();
					text.what = 12;
					text.obj = this.core.authErrorText;
					this.sendMessageDelayed(text, 1);
				}
			}
			break;
		case 32:
			this.core.onOperatorAvailable(msg.obj.toString());
			break;
		case 33:
			this.core.onMessageReceived((Message2) msg.obj);
			break;
		case 34:
			this.core.onMessageSent((Message2) msg.obj);
			break;
		case 35:
			this.core.applySettings();
			break;
		case 36:
			this.core.ensureConnected();
			break;
		case 38:
			// The count check avoids setSelection(-1) on an empty list.
			if (this.core.cursorAdapter != null && this.core.cursorAdapter.getCount() > 0) {
				this.core.messageList.setSelection(this.core.cursorAdapter.getCount()-1);
			}
			break;
		case 39:
			this.core.displayCursor((Cursor) msg.obj);
			break;
		case 40:
			this.core.inputField.requestFocus();
			break;
		case 41:
			if (this.core.cursorAdapter != null && this.core.cursorAdapter.getCount() > 0) {
				this.core.messageList.setSelection(this.core.cursorAdapter.getCount()-1);
			}
			break;
		}
	}
}
