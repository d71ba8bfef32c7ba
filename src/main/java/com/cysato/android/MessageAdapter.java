/*
 * Binds each message row of a cursor to a list row view and handles taps on that row's button.
 * getView first resolves column indices once into shared fields on core. It then copies the row
 * into a Message2 and lets core.onMessageClicked take over the row when it returns true. Otherwise
 * it lays out a text/url, audio or image row based on the _subtype column, reading download
 * progress from core.pendingEntries and playback state from core.playbackListener. It tags each
 * button with its row position, and onClick uses that position and the button's label to call back
 * into core.
 */
package com.cysato.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

class MessageAdapter extends SimpleCursorAdapter implements View.OnClickListener
{
  /**
   * Shared with getView and onClick: getView writes the cached column indices onto this core and
   * onClick reads them back, so both must see the same instance.
   */
  final CysatoCore core;
  /**
   * Used for relative date formatting; the layout inflater is taken from core instead.
   */
  Context context;
  MessageAdapter(CysatoCore core, Context context, int layout, Cursor c, String[] from, int[] to)
  {
    super(context, layout, c, from, to);
    this.core = core;
    this.context = context;
  }

  @Override
  public View getView(int pos, View inView, ViewGroup parent)
  {
    // Recycled views are reused as they are. A new row is built in code when core.messageLayoutId
    // is -1, and otherwise inflated from that layout with no parent.
    View v = inView;
    if (v == null) {
      if(core.messageLayoutId == -1) {
	v = core.buildMessageRow();
      }else{
	LayoutInflater vi = (LayoutInflater)core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	v = vi.inflate(core.messageLayoutId, null);
      }
    }
    Cursor c = getCursor();
    // The cursor is placed on this row before any column is read. The text, audio and image
    // branches later move it to neighbouring rows, so every value for this row is read up front.
    c.moveToPosition(pos);
    // Every row after the first gets a top padding of 5, and its other paddings are kept.
    if (pos > 0) {
      v.setPadding(v.getPaddingLeft(), 5, v.getPaddingRight(), v.getPaddingBottom());
    }

    // Views are found by ids held on core. Only the progress bar is null-checked before use.
    TextView bodyView = (TextView)v.findViewById(core.contentId);
    TextView timeView = (TextView)v.findViewById(core.timestampId);
    ImageView imageView = (ImageView)v.findViewById(core.thumbId);
    ProgressBar progressView = (ProgressBar)v.findViewById(core.progressId);
    TextView dateView = (TextView)v.findViewById(core.thumbTimestampId);
    Button buttonView = (Button)v.findViewById(core.goId);
    TextView durView = (TextView)v.findViewById(core.detailId);
    // check column indices!
    if(core.fromColumn == -1){
      core.idColumn = c.getColumnIndex("_id");
      core.typeColumn = c.getColumnIndex("_type");
      core.subtypeColumn = c.getColumnIndex("_subtype");
      core.fromColumn = c.getColumnIndex("_from");
      core.bodyColumn = c.getColumnIndex("_body");
      core.createdColumn = c.getColumnIndex("_created");
      core.ridColumn = c.getColumnIndex("_rid");
      core.senderColumn = c.getColumnIndex("_sender");
      core.toColumn = c.getColumnIndex("_to");
      core.attributesColumn = c.getColumnIndex("_attributes");
      core.contextColumn = c.getColumnIndex("_context");
    }
    
    // render the message body
    Long idval = c.getLong(core.idColumn);
    String from = c.getString(core.fromColumn);
    String labelVal = c.getString(core.typeColumn);
    String bodyval = c.getString(core.bodyColumn);
    String campaignval = c.getString(core.ridColumn);
    String senderval = c.getString(core.senderColumn);
    String groupval = c.getString(core.contextColumn);
    String typeval = c.getString(core.toColumn);
    long startval = c.getLong(core.createdColumn);
    String sourceval = c.getString(core.subtypeColumn);
    JSONObject attrval = null;
    String attrText = c.getString(core.attributesColumn);
    // A null column leaves attrval null. Text that fails to parse, or parses to something other
    // than a JSON object, also leaves it null, because the exception from the parse or the cast is
    // swallowed before assignment.
    if(attrText != null){
      try{
	JSONTokener jp = new JSONTokener(attrText);
	attrval = (JSONObject)jp.nextValue();
      }catch(Exception e){
	// unparseable attributes are ignored
      }
    }
    // Row columns are copied into Message2 under its own field names, for example the id goes into
    // expiry and the subtype into source. onMessageClicked receives this mapping.
    Message2 m2 = new Message2(core.appId);
    m2.expiry = idval;
    m2.action = from;
    m2.label = labelVal;
    m2.title = bodyval;
    m2.campaign = campaignval;
    m2.type = typeval;
    m2.medium = senderval;
    m2.group = groupval;
    m2.startTime = startval;
    m2.source = sourceval;
    m2.attributes = attrval;
    // When core handles the row itself it returns true, and the view goes back with none of the
    // default layout below applied.
    if(core.onMessageClicked(v, m2)) {
      return v;
    } 
    // got past onMessageClicked?  we're still here?  ok, let's see what we can do.
    if("text".equals(sourceval) || "url".equals(sourceval)) {
      // let's show a text or URL open.
      imageView.setVisibility(View.GONE);
      if(progressView != null) progressView.setVisibility(View.GONE);
      dateView.setVisibility(View.GONE);
      buttonView.setVisibility(View.GONE);
      bodyView.setVisibility(View.VISIBLE);
      timeView.setVisibility(View.VISIBLE);
      durView.setVisibility(View.GONE);
      
      // check group messages to determine sender.
      String currentSender = null;
      String priorSender = null;
      long priorCreated = -1;
      // The next row's sender later decides whether this row's timestamp is hidden. The previous
      // row's sender and creation time drive sender suppression and the 15-minute gap check. At
      // either end of the cursor these stay null and -1.
      if(pos + 1 < getCursor().getCount()){
	c.moveToPosition(pos+1);
	currentSender = c.getString(core.senderColumn);
      }
      if(pos > 0){
	c.moveToPosition(pos-1);
	priorSender = c.getString(core.senderColumn);
	priorCreated = c.getLong(core.createdColumn);
      }
      boolean suppressSender = false;
      boolean useSystemSender = false;
      // A _rid of "_" makes the row show core.userLabel as its sender and use the white
      // background.
      if("_".equals(campaignval)) {
	useSystemSender = true;
      }
      // Consecutive rows from the same sender drop the sender prefix. A null sender is never
      // suppressed.
      if(senderval != null) suppressSender = senderval.equals(priorSender);
      // generate body contents
      String text = null;
      if("text".equals(sourceval)){
	if(suppressSender){
	  // The body is HTML-escaped before newlines become <br />, so characters in the message show
	  // literally. For example, "a<b" then a newline then "c" becomes "a&lt;b<br />c".
	  text = htmlText(bodyval).replaceAll("\n","<br />");
	  // The margins are changed on the existing layout params, so the change stays with this view
	  // when it is recycled.
	  RelativeLayout.LayoutParams bvlp = (RelativeLayout.LayoutParams)bodyView.getLayoutParams();
	  bvlp.setMargins(0,0,0,0);
	}else if(useSystemSender) {
	  text = "<b>"+core.userLabel+": </b>"+htmlText(bodyval).replaceAll("\n","<br />");	  
	}else{
	  text = "<b>"+htmlText(from)+": </b>"+htmlText(bodyval).replaceAll("\n","<br />");
	}
      }else if("url".equals(sourceval)){
	// For url rows the bracketed sender is shown unless suppressed, and the margins are cleared
	// only in that shown case.
	if(!suppressSender){
	  text = "<i>["+htmlText(from)+"] Opening "+htmlText(bodyval)+"</i>";
	  RelativeLayout.LayoutParams bvlp = (RelativeLayout.LayoutParams)bodyView.getLayoutParams();
	  bvlp.setMargins(0,0,0,0);
	}else{
	  text = "<i>Opening "+htmlText(bodyval)+"</i>";
	}
      }
      if(text != null){
	// Html.fromHtml renders the bold and italic markup; Linkify then adds clickable spans to the
	// rendered text.
	bodyView.setText(Html.fromHtml(text));
	// linkify
	Linkify.addLinks(bodyView, Linkify.ALL);
      }
      
      // show either the background
      if(useSystemSender) {
	// System-sender rows use core.whiteColor; all other text and url rows use core.panelColor.
	v.setBackgroundColor(core.whiteColor);
      }else{
	v.setBackgroundColor(core.panelColor);
      }

      // Timestamp display
      if(core.showTimestamps) {
	// Relative time at minute resolution, switching to a date-and-time form for anything older
	// than a week.
	timeView.setText(DateUtils.getRelativeDateTimeString(context, startval, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
	timeView.setVisibility(View.VISIBLE);
      }else if(core.hideTimestamps) {
	timeView.setVisibility(View.GONE);
      }else{
	if(senderval != null && senderval.equals(currentSender)){
	  timeView.setVisibility(View.GONE);
	}else{
	  // The first row, and any row older than 18 hours (60 minutes × 18), always shows its time. A
	  // more recent row shows it only if more than 15 minutes passed since the previous row. For
	  // example, a previous row at 10:00 and this one at 10:20 gives a 20-minute gap, so the time
	  // shows; at 10:10 it is hidden.
	  if(pos != 0 && System.currentTimeMillis() - startval <= DateUtils.MINUTE_IN_MILLIS * 60 * 18) {
	    if(startval - priorCreated > DateUtils.MINUTE_IN_MILLIS * 15){
	      timeView.setText(DateUtils.getRelativeDateTimeString(context, startval, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
	      timeView.setVisibility(View.VISIBLE);
	    }else{
	      timeView.setVisibility(View.GONE);
	    }
	  }else{
	    timeView.setText(DateUtils.getRelativeDateTimeString(context, startval, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
	    timeView.setVisibility(View.VISIBLE);
	  }
	}
      }
    }else if("audio".equals(sourceval)) {
      // render audio file and stop button.
      bodyView.setVisibility(View.GONE);
      timeView.setVisibility(View.GONE);
      imageView.setVisibility(View.VISIBLE);
      if(progressView != null) progressView.setVisibility(View.VISIBLE);
      dateView.setVisibility(View.VISIBLE);
      buttonView.setVisibility(View.VISIBLE);
      durView.setVisibility(View.GONE);

      String currentSender = null;
      String priorSender = null;
      long priorCreated = -1;
      if(pos + 1 < getCursor().getCount()){
	c.moveToPosition(pos+1);
	currentSender = c.getString(core.senderColumn);
      }
      if(pos > 0){
	c.moveToPosition(pos-1);
	priorSender = c.getString(core.senderColumn);
	priorCreated = c.getLong(core.createdColumn);
      }
      boolean suppressSender = false;
      boolean isOutgoing = true;
      // A row counts as outgoing when it has no sender, or when its sender equals the chat
      // session's device id. With no chat session, every row that has a sender counts as incoming.
      if(senderval != null && (core.chatSession == null || !core.chatSession.getDeviceId().equals(senderval))) {
	isOutgoing = false;
      }
      if(senderval != null) suppressSender = senderval.equals(priorSender);
      if(isOutgoing) {
	v.setBackgroundColor(core.whiteColor);
      }else{
	v.setBackgroundColor(core.panelColor);
      }

      // now deal with the image; first make sure we're displaying the image that we can.  Dispose of any bitmaps.
      Object[] oldTag = (Object[])imageView.getTag();
      if(oldTag != null) {
	if(!core.bitmapCache.contains((Long)oldTag[0])) {
	  ((Bitmap)oldTag[1]).recycle();
	}
	Drawable d = imageView.getDrawable();
	if(d != null) d.setCallback(null);
	imageView.setTag(null);
	imageView.setImageDrawable(null);
      }

      imageView.setImageDrawable(core.audioIcon);
      if(attrval != null) {
	try{
	  // A duration is shown only when the attributes have one and carry no unavailable flag. For
	  // the row whose id matches the listener's playPosition, the text is the player's current
	  // position from CysatoCore.formatDuration, a slash, then the stored duration.
	  if(attrval.has("duration") && !attrval.has("unavailable")) {
	    if(core.playbackListener != null && idval.equals(core.playbackListener.playPosition)) {
	      // this one is playing.
	      durView.setText(CysatoCore.formatDuration(core.player.getCurrentPosition(), false)+"/"+attrval.getString("duration"));
	    }else{
	      durView.setText(attrval.getString("duration"));
	    }
	    // now make it visible.
	    durView.setVisibility(View.VISIBLE);
	  }
	}catch(Exception e) {
	  // A missing or non-string duration is only logged; the duration view stays hidden.
	  Log.v("CysatoCore", "Exception loading duration ["+e.getMessage()+"]", e);
	}
      }

      // An unavailable message drops any download tracking keyed by its _rid, and its button
      // offers the Unavailable notice.
      if(attrval != null && attrval.has("unavailable")) {
	if(core.pendingEntries.containsKey(campaignval)) {
	  core.pendingEntries.remove(campaignval);
	  core.pendingTimes.remove(campaignval);
	}
	if(progressView != null) progressView.setVisibility(View.GONE);
	buttonView.setTag(new Integer(pos));
	buttonView.setText("Unavailable");
	buttonView.setOnClickListener(this);
      }else if("pending".equals(groupval)) {
	// need to check if we're downloading this one.
	if(core.pendingEntries.containsKey(campaignval)) {
	  // has been identified as a download.  showing progress.
	  ProgressSource ps = (ProgressSource)core.pendingEntries.get(campaignval);
	  // A finished transfer, where bytes transferred equal total bytes, is removed from tracking
	  // and offered as Play. Otherwise the button and duration are hidden and the bar is scaled
	  // onto 0–10000.
	  long tb = ps.getTotalBytes();
	  long bt = ps.getBytesTransferred();
	  if(tb == bt) {
	    // done.
	    core.pendingEntries.remove(campaignval);
	    core.pendingTimes.remove(campaignval);
	    if(progressView != null) progressView.setVisibility(View.GONE);
	    buttonView.setTag(new Integer(pos));
	    buttonView.setText("Play");
	    buttonView.setOnClickListener(this);
	  } else {
	    // hide the button.
	    buttonView.setVisibility(View.GONE);
	    durView.setVisibility(View.GONE);
	    // get a progress bar.
	    if(progressView != null) {
	      progressView.setMax(10000);
	      // For example, 2500 of 10000 bytes gives 10000 × 2500 / 10000 = 2500, a quarter-full
	      // bar.
	      progressView.setProgress((int)((10000 * bt)/tb));
	    }
	  }
	}else{
	  // not downloading.  show either a download button.
	  if(progressView != null) progressView.setVisibility(View.GONE);
	  buttonView.setTag(new Integer(pos));
	  // Incoming pending audio offers Download. Outgoing audio shows Stop when it is the item
	  // being played, and Play otherwise.
	  if(!isOutgoing) {
	    buttonView.setText("Download");
          }else if(core.playbackListener != null && idval.equals(core.playbackListener.playPosition)) {
	    buttonView.setText("Stop");
	    // The listener is handed this button and row position; these are the same fields that
	    // onClick clears on Stop.
	    core.playbackListener.playButton = buttonView;
	    core.playbackListener.playTag = pos;
          }else{
	    buttonView.setText("Play");
          }
	  buttonView.setOnClickListener(this);
	}
      }else{
	if(progressView != null) progressView.setVisibility(View.GONE);
	buttonView.setTag(new Integer(pos));
	// Audio that is neither unavailable nor pending offers Stop or Play by the same playPosition
	// match.
	if(core.playbackListener != null && idval.equals(core.playbackListener.playPosition)) {
	  buttonView.setText("Stop");
	  core.playbackListener.playButton = buttonView;
	  core.playbackListener.playTag = pos;
        }else {
	  buttonView.setText("Play");
        }
	buttonView.setOnClickListener(this);
      }

      // Timestamp display
      if(core.showTimestamps) {
	timeView.setText(DateUtils.getRelativeDateTimeString(context, startval, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
	timeView.setVisibility(View.VISIBLE);
      }else if(core.hideTimestamps) {
	dateView.setVisibility(View.GONE);
      }else{
	if(senderval != null && senderval.equals(currentSender)){
	  dateView.setVisibility(View.GONE);
	}else{
	  if(pos != 0 && System.currentTimeMillis() - startval <= DateUtils.MINUTE_IN_MILLIS * 60 * 18) {
	    if(startval - priorCreated > DateUtils.MINUTE_IN_MILLIS * 15){
	      dateView.setText(DateUtils.getRelativeDateTimeString(context, startval, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
	      dateView.setVisibility(View.VISIBLE);
	    }else{
	      dateView.setVisibility(View.GONE);
	    }
	  }else{
	    dateView.setText(DateUtils.getRelativeDateTimeString(context, startval, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
	    dateView.setVisibility(View.VISIBLE);
	  }
	}
      }
    }else if("image".equals(sourceval)) {
      // render image thumbnail and download state.
      bodyView.setVisibility(View.GONE);
      timeView.setVisibility(View.GONE);
      imageView.setVisibility(View.VISIBLE);
      if(progressView != null) progressView.setVisibility(View.VISIBLE);
      dateView.setVisibility(View.VISIBLE);
      buttonView.setVisibility(View.VISIBLE);
      durView.setVisibility(View.GONE);

      String currentSender = null;
      String priorSender = null;
      long priorCreated = -1;
      if(pos + 1 < getCursor().getCount()){
	c.moveToPosition(pos+1);
	currentSender = c.getString(core.senderColumn);
      }
      if(pos > 0){
	c.moveToPosition(pos-1);
	priorSender = c.getString(core.senderColumn);
	priorCreated = c.getLong(core.createdColumn);
      }
      boolean suppressSender = false;
      boolean isOutgoing = true;
      if(senderval != null && (core.chatSession == null || !core.chatSession.getDeviceId().equals(senderval))) {
	isOutgoing = false;
      }
      if(senderval != null) suppressSender = senderval.equals(priorSender);
      if(isOutgoing) {
	v.setBackgroundColor(core.whiteColor);
      }else{
	v.setBackgroundColor(core.panelColor);
      }

      // dispose of the old bitmap, but only if the cache does not contain it.
      Object[] oldTag = (Object[])imageView.getTag();
      // With no attributes, the old bitmap is released under the same cache rule and the view is
      // left empty.
      if(attrval == null && idval != null) {
	// no attributes: just clear the old image.
	if(oldTag != null && !core.bitmapCache.contains((Long)oldTag[0])) {
	  ((Bitmap)oldTag[1]).recycle();
	}
	Drawable d = imageView.getDrawable();
	if(d != null) d.setCallback(null);
	imageView.setImageDrawable(null);
	imageView.setTag(null);
      }else if(oldTag == null || !oldTag[0].equals(idval)) {
	// setting to null: check the cache
	if(oldTag != null && !core.bitmapCache.contains((Long)oldTag[0])) {
	  ((Bitmap)oldTag[1]).recycle();
	}
	Drawable d = imageView.getDrawable();
	if(d != null) d.setCallback(null);
	imageView.setImageDrawable(null);
	imageView.setTag(null);
	// A cached bitmap is set directly and tagged {id, bitmap}, so the next rebind can tell whether
	// to recycle it.
	if(core.bitmapCache.contains(idval)) {
	  // in the cache.  let's have that taken care of.
	  Bitmap bm = (Bitmap)core.bitmapCache.get(idval);
	  imageView.setImageBitmap(bm);
	  imageView.setTag(new Object[] { idval, bm });
	}else{
	  // not in the cache.  check if we need to load
	  try{
	    // Outgoing images load any existing thumb file without a size check. An incoming image
	    // loads only when the file length equals thumbsize; for example, thumbsize 4096 with a
	    // 4096-byte file loads. An incoming image that is not unavailable and whose file is
	    // missing or differs in size, say 2000 bytes, asks core.notifyNumber for it instead.
	    // Loading runs on core.executor.
	    if(!attrval.has("thumbfile")) {
	      // no local file -- download if we're not outgoing and we haven't already 404d.
	      if(!isOutgoing && !attrval.has("unavailable")) {
		core.notifyNumber(idval);
	      }
	    }else{
	      // maybe downloaded?
	      String tfn = attrval.getString("thumbfile");
	      File tf = new File(tfn);
	      if(tf.exists() && (isOutgoing || tf.length() == attrval.getLong("thumbsize"))) {
		// need to load thumb.
		core.executor.execute(new BitmapLoadTask(core, idval, tfn));
	      }else if(!isOutgoing && !attrval.has("unavailable")) {
		// need to download thumb.
		core.notifyNumber(idval);
	      }	
	    }
	  }catch(Exception e){
	    // Any missing attribute key, such as thumbsize, is logged and leaves the view empty.
	    Log.v("CysatoCore", "Exception displaying bitmap ["+e.getMessage()+"]", e);
	  }
	}
      }

      if(attrval != null && attrval.has("unavailable")) {
	if(core.pendingEntries.containsKey(campaignval)) {
	  core.pendingEntries.remove(campaignval);
	  core.pendingTimes.remove(campaignval);
	}
	if(progressView != null) progressView.setVisibility(View.GONE);
	buttonView.setTag(new Integer(pos));
	buttonView.setText("Unavailable");
	buttonView.setOnClickListener(this);
      }else if("pending".equals(groupval)) {
	// need to check if we're downloading this one.
	if(core.pendingEntries.containsKey(campaignval)) {
	  ProgressSource ps = (ProgressSource)core.pendingEntries.get(campaignval);
	  long tb = ps.getTotalBytes();
	  long bt = ps.getBytesTransferred();
	  if(tb == bt) {
	    // done.
	    core.pendingEntries.remove(campaignval);
	    core.pendingTimes.remove(campaignval);
	    if(progressView != null) progressView.setVisibility(View.GONE);
	    buttonView.setTag(new Integer(pos));
	    // A finished image download is offered as View.
	    buttonView.setText("View");
	    buttonView.setOnClickListener(this);
	  } else {
	    // hide the button and show progress.
	    buttonView.setVisibility(View.GONE);
	    if(progressView != null) {
	      progressView.setMax(10000);
	      progressView.setProgress((int)((bt * 10000)/tb));
	    }
	  }
	}else{
	  if(progressView != null) progressView.setVisibility(View.GONE);
	  buttonView.setTag(new Integer(pos));
	  // Pending incoming images offer Download; pending outgoing ones offer View.
	  if(!isOutgoing) {
	    buttonView.setText("Download");
	  }else{
	    buttonView.setText("View");
	  }
	  buttonView.setOnClickListener(this);
	}
      }else{
	if(progressView != null) progressView.setVisibility(View.GONE);
	buttonView.setTag(new Integer(pos));
	buttonView.setText("View");
	buttonView.setOnClickListener(this);
      }

      // Timestamp display
      if(core.showTimestamps) {
	timeView.setText(DateUtils.getRelativeDateTimeString(context, startval, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
	timeView.setVisibility(View.VISIBLE);
      }else if(core.hideTimestamps) {
	// Same timestamp rules as audio rows, with dateView for the automatic and hidden cases.
	dateView.setVisibility(View.GONE);
      }else{
	if(senderval != null && senderval.equals(currentSender)){
	  dateView.setVisibility(View.GONE);
	}else{
	  if(pos != 0 && System.currentTimeMillis() - startval <= DateUtils.MINUTE_IN_MILLIS * 60 * 18) {
	    if(startval - priorCreated > DateUtils.MINUTE_IN_MILLIS * 15){
	      dateView.setText(DateUtils.getRelativeDateTimeString(context, startval, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
	      dateView.setVisibility(View.VISIBLE);
	    }else{
	      dateView.setVisibility(View.GONE);
	    }
	  }else{
	    dateView.setText(DateUtils.getRelativeDateTimeString(context, startval, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
	    dateView.setVisibility(View.VISIBLE);
	  }
	}
      }
    }
    return v;
  }

 /**
  * Taps are dispatched on the button's current label. The tag is the row position set in getView,
  * and a view without a tag is ignored. Cursor reads depend on the column indices getView cached
  * on core.
  */
 @Override
 public void onClick(View v) {
   // what event was clicked on?
   Integer t = (Integer)v.getTag();
   if(t == null) return;
   if(Button.class.isInstance(v)) {
     Button b = (Button)v;
     if("Download".equals(b.getText())) {
       Cursor c = getCursor();
       // The cursor is moved to the tapped row before its id is read and handed to
       // core.relayNumber.
       c.moveToPosition(t.intValue());
       // get the message id
       Long id = c.getLong(core.idColumn);
       core.relayNumber(id);
     }else if("Stop".equals(b.getText())) {
       // The player is stopped only if it is playing. Then the label and all three
       // playback-listener fields are reset, so no row matches playPosition on its next bind.
       if(core.player.isPlaying()) {
	 core.player.stop();
       }
       b.setText("Play");
       core.playbackListener.playButton = null;
       core.playbackListener.playPosition = null;
       core.playbackListener.playTag = null;
     }else if("View".equals(b.getText())) {
       // show the image
       Cursor c = getCursor();
       c.moveToPosition(t.intValue());
       // get the message attributes
       String att = c.getString(core.attributesColumn);
       // core.showImage receives the raw attributes JSON text of the tapped row.
       core.showImage(att);
     }else if("Play".equals(b.getText())) {
       // play the selected audio.
       Cursor c = getCursor();
       c.moveToPosition(t.intValue());
       // get the message attributes
       String att = c.getString(core.attributesColumn);
       // The playback target is recorded only if core.playAudio accepts the attributes; message 30
       // is then posted to core.uiHandler after 500 ms.
       if(core.playAudio(att)) {
	 // now update btn.
	 core.setPlaybackTarget(c.getLong(core.idColumn), t, b);
	 core.uiHandler.sendEmptyMessageDelayed(30, 500);
       }
     }else if("Unavailable".equals(b.getText())) {
       // we can't download this one.  explain
       Cursor c = getCursor();
       c.moveToPosition(t.intValue());
       // The notice receives the row's _subtype value.
       core.showUnavailableNotice(c.getString(core.subtypeColumn));
     }
   }
 }

 /**
  * Escapes HTML special characters such as < and & for use inside the markup built in getView;
  * null passes through unchanged.
  */
 private static String htmlText(String s)
 {
   return s == null ? null : TextUtils.htmlEncode(s);
 }
}
