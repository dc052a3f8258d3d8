/*
 * Records which half of the title text a touch landed on, for the click listener to read
 * afterwards; returning false lets the click still happen.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.view.MotionEvent;
import android.view.View;

class TitleTextTouchListener
  implements View.OnTouchListener
{
  final TitleBarView titleBarView;

  TitleTextTouchListener(TitleBarView titleBarView) {
    this.titleBarView = titleBarView;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // remember which half of the title was touched
    if ((titleBarView.rightArrow != null) && (titleBarView.rightArrow.getVisibility() == View.VISIBLE)) {
      int x = (int)event.getX();
      int w = titleBarView.titleText.getWidth();
      // Width 200 puts the midpoint at 100, so x 100 counts as right and x 99 as left. With the
      // right arrow hidden, the earlier value is kept.
      titleBarView.clickedRightHalf = (x >= w / 2);
    }
    return false;
  }
}
