/*
 * Animates a view's layout height over a set duration, either growing from 0 toward a target or
 * shrinking from the view's current height to 0. Each frame writes the new height and requests
 * layout. While expanding, the view is made visible at its first nonzero height. Once it holds
 * text lines, the target switches to core.getMessagingHeight().
 */
package com.cysato.android;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

class ViewHeightAnimation extends Animation
{
  final CysatoCore core;
  int targetHeight;
  View view;
  boolean expanding;
  /**
   * 0 before the view is shown, 1 once visible, 2 after retargeting.
   */
  int state;

  public ViewHeightAnimation(CysatoCore core, View view, int targetHeight, boolean expanding, long duration)
  {
    super();
    this.core = core;
    this.view = view;
    this.expanding = expanding;
    // currently not showing or hiding
    this.state = 0;
    setDuration(duration);
    if(expanding){
      this.targetHeight = targetHeight;
    }else{
      this.targetHeight = view.getHeight();
    }
  }
 
  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    int newheight;
    if(expanding){
      newheight = (int)((float)(targetHeight * interpolatedTime));
    }else{
      // For example, a start height of 120 at interpolated time 0.25 gives 90.
      newheight = (int)((float)(targetHeight * (1F - interpolatedTime)));
    }
    view.getLayoutParams().height = newheight;
    view.requestLayout();
    if(expanding){
      if(state == 0 && newheight > 0){
        state = 1;
        view.setVisibility(View.VISIBLE);
      }else if(state == 1 &&  ((TextView)view).getLineCount() != 0){
        state = 2;
        targetHeight = core.getMessagingHeight();
      }
      if(newheight >= targetHeight){
        core.uiHandler.removeMessages(27);
      }
      // Message 27 is removed on reaching the target, but is reposted every frame with a
      // one-second delay.
      core.uiHandler.sendEmptyMessageDelayed(27, 1000);
    }else{
      if(newheight == 0){
        view.setVisibility(View.GONE);
        core.uiHandler.removeMessages(27);
        core.uiHandler.sendEmptyMessageDelayed(27, 1000);
      }
    }
  }

  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
  }
 
  @Override
  public boolean willChangeBounds() {
    return true;
  }

}
