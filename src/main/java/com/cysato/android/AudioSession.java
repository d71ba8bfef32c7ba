/*
 * Mutable state for one audio playback or recording session: player, recorder, optional duration
 * limit, file path and start time, all unset at first.
 */
package com.cysato.android;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

class AudioSession {
  RemoteConnection connection = null; 
  MediaPlayer player = null;
  MediaRecorder recorder = null;
  Long durationLimit = null;
  String filePath = null;
  long startTime = -1L;
}
