/*
 * Runs a dialog that lets the user record a voice message, play it back, and then send or discard
 * it. The dialog keeps no recording state of its own. It reads and drives the core's recorder,
 * player, playback listener and UI handler, and recordStartTime equal to -1 means no recording is
 * running. A ViewSwitcher holds two rows: the record row shows until a recording exists, then
 * showNext flips to the play row. The cancel and send paths call cleanup first, which stops
 * recording or this dialog's playback and unregisters the dialog from the core, before the file is
 * deleted or sent.
 */
package com.cysato.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.File;

class AudioRecordDialog extends Dialog implements View.OnClickListener {
	final CysatoCore core;
	/**
	 * Path returned by prepareRecorder, or null when the file could not be created; only
	 * buildLayout reads it, while the button handlers work on core.audioPath.
	 */
	private String filePath;
	private RelativeLayout recordRow, playRow;
	private ViewSwitcher viewSwitcher;
	private Button recordButton, cancelRecordButton, playButton, cancelPlayButton, sendButton; 
	private TextView recordTimer, playTimer;
	
	public AudioRecordDialog(CysatoCore core, Context context) {
		super(context);
		this.core = core;
		// Runs on every construction, so the recorder is set up before any button can be pressed.
		this.filePath = this.core.prepareRecorder();
		this.setCancelable(false);
		// On failure the dialog is dismissed at once and buildLayout is skipped, so every widget
		// field stays null.
		if (this.filePath == null) {
			Toast.makeText(this.getContext(), "The audio message file could not be created: please check that your SD card is plugged in and is not mounted on a computer and try again later.", Toast.LENGTH_SHORT).show();
			this.dismiss();
		} else {
			this.buildLayout();
		}
	}
	
	/**
	 * Builds both rows, then picks the starting state from the core, which lets a reopened dialog
	 * pick up a recording or playback that is already running.
	 */
	void buildLayout() {
		// create a viewswitcher
		this.viewSwitcher = new ViewSwitcher(this.getContext());
		// create a record row
		this.recordRow = new RelativeLayout(this.getContext());
		this.viewSwitcher.addView(this.recordRow);
		// create a play row
		this.playRow = new RelativeLayout(this.getContext());
		this.viewSwitcher.addView(this.playRow);
		// add the widgets to the record row
		this.recordButton = new Button(this.getContext());
		this.recordButton.setText("Record");
		// Ids 1 and 2 are reused in the play row; RelativeLayout resolves RIGHT_OF and LEFT_OF
		// among the children of one parent, so the two rows do not clash.
		this.recordButton.setId(1);
		RelativeLayout.LayoutParams byr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		byr.addRule(RelativeLayout.ALIGN_PARENT_TOP); byr.addRule(RelativeLayout.ALIGN_PARENT_LEFT); byr.setMargins(5, 0, 0, 0);
		this.recordRow.addView(this.recordButton, byr);
		this.recordButton.setOnClickListener(this);
		this.cancelRecordButton = new Button(this.getContext());
		this.cancelRecordButton.setText("Cancel");
		this.cancelRecordButton.setId(2);
		RelativeLayout.LayoutParams cbyr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cbyr.addRule(RelativeLayout.ALIGN_PARENT_TOP); cbyr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); cbyr.setMargins(0, 0, 5, 0);
		this.recordRow.addView(this.cancelRecordButton, cbyr);
		this.cancelRecordButton.setOnClickListener(this);
		this.recordTimer = new TextView(this.getContext());
		this.recordTimer.setTextColor(this.core.textColor);
		this.recordTimer.setText("00:00");
		RelativeLayout.LayoutParams byrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The timer stretches between Record (id 1) and Cancel (id 2) and is centred vertically.
		byrl.addRule(RelativeLayout.CENTER_VERTICAL); byrl.addRule(RelativeLayout.RIGHT_OF, 1); byrl.addRule(RelativeLayout.LEFT_OF, 2); byrl.setMargins(5, 0, 5, 0);
		this.recordRow.addView(this.recordTimer, byrl);

		// add the widgets to the play row
		this.playButton = new Button(this.getContext());
		this.playButton.setText("Play");
		this.playButton.setId(1);
		// Tag -1 is the same value this dialog passes as the second argument of setPlaybackTarget;
		// PlaybackCompletionListener resets a button's label only when its tag equals the stored
		// playTag.
		this.playButton.setTag(-1);
		RelativeLayout.LayoutParams plbyr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		plbyr.addRule(RelativeLayout.ALIGN_PARENT_TOP); plbyr.addRule(RelativeLayout.ALIGN_PARENT_LEFT); plbyr.setMargins(5, 0, 0, 0);
		this.playRow.addView(this.playButton, plbyr);
		this.playButton.setOnClickListener(this);
		this.cancelPlayButton = new Button(this.getContext());
		this.cancelPlayButton.setText("Cancel");
		this.cancelPlayButton.setId(2);
		RelativeLayout.LayoutParams plcbyr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		plcbyr.addRule(RelativeLayout.ALIGN_PARENT_TOP); plcbyr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); plcbyr.setMargins(0, 0, 5, 0);
		this.playRow.addView(this.cancelPlayButton, plcbyr);
		this.cancelPlayButton.setOnClickListener(this);
		this.sendButton = new Button(this.getContext());
		this.sendButton.setText("Send");
		// Send takes id 3 so the play timer can anchor LEFT_OF it, giving the order Play, timer,
		// Send, Cancel, because Send itself sits left of Cancel (id 2).
		this.sendButton.setId(3);
		RelativeLayout.LayoutParams sndbyr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		sndbyr.addRule(RelativeLayout.ALIGN_PARENT_TOP); sndbyr.addRule(RelativeLayout.LEFT_OF, 2); sndbyr.setMargins(0, 0, 5, 0);
		this.playRow.addView(this.sendButton, sndbyr);
		this.sendButton.setOnClickListener(this);
		this.playTimer = new TextView(this.getContext());
		this.playTimer.setText("00:00");
		this.playTimer.setTextColor(this.core.textColor);
		RelativeLayout.LayoutParams plbyrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		plbyrl.addRule(RelativeLayout.CENTER_VERTICAL); plbyrl.addRule(RelativeLayout.RIGHT_OF, 1); plbyrl.addRule(RelativeLayout.LEFT_OF, 3); plbyrl.setMargins(5, 0, 5, 0);
		this.playRow.addView(this.playTimer, plbyrl);
		
		// now enable the switcher!
		this.viewSwitcher.setBackgroundColor(Color.WHITE);
		this.viewSwitcher.setPadding(0, 5, 0, 0);
		this.setContentView(this.viewSwitcher);
		// set the title!
		this.setTitle("Record Message:");
		// if we're not recording, then show the correct view!
		if (this.core.recordStartTime == -1L) {
			File f = new File(this.filePath);
			// and if there is audio available... go with it.
			if (f.exists() && f.length() > 0) {
				this.viewSwitcher.showNext();
			}
			// if there is something playing and it is from the recording... update
			if (this.core.player != null && this.core.player.isPlaying()) {
				// Play position 0 marks playback of the recording, the value this dialog
				// registers. In that case the new playButton is rebound and the 500 ms timer ticks
				// (message 30) restart. Any other playback is stopped, and the listener's target
				// is cleared so its completion callback no longer touches an old button.
				if (this.core.playbackListener != null && this.core.playbackListener.playPosition != null && 
						this.core.playbackListener.playPosition.longValue() == 0L) {
					this.core.setPlaybackTarget(0L, -1, this.playButton);
					this.core.uiHandler.sendEmptyMessageDelayed(30, 500);
				} else {
					// stop the playback
					this.core.player.stop();
					if (this.core.playbackListener != null) {
						this.core.playbackListener.playButton = null;
						this.core.playbackListener.playPosition = null;
						this.core.playbackListener.playTag = null;
					}
				}
			}
		} else {
			// A recording is still running from before the dialog was rebuilt, so the button must
			// offer Stop.
			this.recordButton.setText("Stop");
		}
	}

	/**
	 * Removes dialog id 4 from the core and clears core.recordDialog, so handler messages 29 and
	 * 30 stop calling into this dialog. Playback is stopped only when it is the recording
	 * (position 0); other audio keeps playing.
	 */
	void cleanup() {
		this.core.removeDialog(4);
		this.core.recordDialog = null;
		if (this.core.recordStartTime != -1L) {
			// Errors are logged and swallowed so the caller can still delete or send the file.
			try { this.core.stopRecording(); } catch (Exception e) { Log.v("CysatoCore", "Exception stopping recording ["+e.getMessage()+"]", e); }
		} else if (this.core.player != null && this.core.player.isPlaying() && this.core.playbackListener != null && this.core.playbackListener.playPosition != null && this.core.playbackListener.playPosition.longValue() == 0L) {
			this.core.player.stop();
		}
	}

	/**
	 * Called by handler message 29 when recording must stop from outside the dialog. It flips to
	 * the play row only when stopRecording returns true, but resets the label even on a false
	 * result or an exception.
	 */
	void onRecordingStopped() {
		try {
			if (this.core.stopRecording()) {
				this.viewSwitcher.showNext();
			}
		} catch (Exception e) { Log.v("CysatoCore", "Exception stopping recording ["+e.getMessage()+"]", e); }
		this.recordButton.setText("Record");
	}
	
	void resetPlayButton() {
		this.playButton.setText("Play");
	}

	/**
	 * While recording, shows the time elapsed since recordStartTime. Otherwise it shows the
	 * player's current position and total duration joined by "/", so core.player must be non-null
	 * at that point.
	 */
	void updateTimers() {
		if (this.core.recordStartTime != -1L) {
			this.recordTimer.setText(CysatoCore.formatDuration(System.currentTimeMillis()-this.core.recordStartTime, false));
		} else {
			this.playTimer.setText(CysatoCore.formatDuration(this.core.player.getCurrentPosition(), false)+"/"+CysatoCore.formatDuration(this.core.player.getDuration(), false));
		}
	}

	/**
	 * Buttons are matched by identity against the fields, so each view must be one created in
	 * buildLayout.
	 */
	public void onClick(View view) {
		if (view == recordButton) {
			// start or stop recording!
			if (this.core.recordStartTime != -1L) {
				// stop recording
				try {
					// A successful stop flips to the play row and loads the new file. updateTimers
					// then fills in its position and duration right away.
					if (this.core.stopRecording())
					{
						this.viewSwitcher.showNext();
						this.core.playAudioFile(this.core.audioPath, false);
						// set the time
						this.updateTimers();
					}
				} catch (Exception e) { Log.v("CysatoCore", "Exception stopping recording ["+e.getMessage()+"]", e); }
			} else {
				// start recording
				try {
					// The label changes to Stop only if startRecording does not throw.
					this.core.startRecording();
					this.recordButton.setText("Stop");
				} catch (Exception e) { Log.v("CysatoCore", "Exception starting recording ["+e.getMessage()+"]", e); }
			}
		} else if (view == this.cancelRecordButton) {
			// cancel the recording...
			if (this.core.audioPath != null) { this.cleanup(); File f = new File(this.core.audioPath); if (f.exists()) { f.delete(); } this.core.audioPath = null; }
		} else if (view == this.cancelPlayButton) {
			// cancel the playback
			if (this.core.audioPath != null) { this.cleanup(); File f = new File(this.core.audioPath); if (f.exists()) { f.delete(); } this.core.audioPath = null; }
		} else if (view == this.playButton) {
			// A null audioPath means the message was already sent or discarded, so the click does
			// nothing.
			if (this.core.audioPath != null) {
				// Stopping first cancels queued timer ticks so the display freezes. Starting
				// registers this button with position 0 and tag -1 and begins the 500 ms tick loop
				// that CoreMessageHandler keeps rescheduling while this dialog is registered.
				if (this.core.player.isPlaying()) 
				{
					// stop playback
					this.core.uiHandler.removeMessages(30);
					this.core.player.stop();
					this.playButton.setText("Play");
				} else {
					try { 
						this.core.playAudioFile(this.core.audioPath, true);
						this.core.setPlaybackTarget(0L, -1, (Button) view);
						this.core.uiHandler.sendEmptyMessageDelayed(30, 500);
					} catch (Exception e) {
						// If playback cannot start, the user is told and the dialog closes.
						Toast.makeText(this.getContext(), "The recorded audio message could not be played. Please try again later.", Toast.LENGTH_SHORT).show();
						this.dismiss();
					}
				}
			}
		} else if (view == this.sendButton) {
			// cleanup runs before the file is read so recording has stopped. Clearing audioPath
			// afterwards makes later clicks do nothing.
			if (this.core.audioPath != null) {
				this.cleanup();
				File f = new File(this.core.audioPath);
				this.core.chatSession.sendAudio(Uri.fromFile(f), f);
				this.core.audioPath = null;
			}
		}
	}
}
