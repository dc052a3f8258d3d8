/*
 * Swaps the search button background between pressed and normal images as touch events arrive, in
 * the same way the back button's touch listener does. It never consumes the event, so the click
 * listener set on the same button still fires.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.view.MotionEvent;
import android.view.View;

import com.brivodex.android.simple.app.AppUtil;

class SearchButtonTouchListener
  implements View.OnTouchListener
{
  final TitleBarView titleBarView;

  SearchButtonTouchListener(TitleBarView titleBarView)
  {
    this.titleBarView = titleBarView;
  }

  /**
   * Same scheme as the back button: down and move show tzt_titlesearchdown, up and
   * cancel restore tzt_titlesearch; false keeps clicks working.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
    default:
      return false;
    case MotionEvent.ACTION_DOWN:
      v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_titlesearchdown"));
      return false;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_titlesearch"));
      return false;
    // ACTION_MOVE has no body, so control leaves the switch and reaches the pressed-image lines
    // below it; a finger sliding over the button keeps the pressed look.
    case MotionEvent.ACTION_MOVE:
    }
    v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_titlesearchdown"));
    return false;
  }
}
