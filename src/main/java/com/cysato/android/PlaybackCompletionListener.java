/*
 * Completion callback for the core's MediaPlayer that records which item is playing by position,
 * tag and button; other code reads and clears these fields directly.
 */
package com.cysato.android;

import android.media.MediaPlayer;
import android.widget.Button;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final CysatoCore core; 
	Long playPosition; 
	Integer playTag; 
	Button playButton;
	
	PlaybackCompletionListener(CysatoCore core, Long playPosition, Integer playTag, Button playButton) { this.core = core; this.playPosition = playPosition; this.playButton = playButton; this.playTag = playTag; }
	
	public void onCompletion(MediaPlayer mp) {
		// Resets the label only if the button still carries the same tag; a button whose tag has
		// changed is left alone. Position and tag are then cleared.
		if (this.playTag != null) {
			// set the play button to "Play" if we have a valid tag and button
			if (this.playButton != null && this.playTag.equals(this.playButton.getTag())) {
				playButton.setText("Play");
			}
			this.playPosition = null; this.playTag = null;
		}
	}
}
