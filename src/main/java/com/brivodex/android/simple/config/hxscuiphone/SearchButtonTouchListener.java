package com.brivodex.android.simple.config.hxscuiphone;

import android.view.MotionEvent;
import android.view.View;

import com.brivodex.android.simple.app.AppUtil;

class SearchButtonTouchListener
  implements View.OnTouchListener
{
  final TitleBarView titleBarView;

  SearchButtonTouchListener(TitleBarView titleBarView1)
  {
    titleBarView = titleBarView1;
  }

  /**
   * Same scheme as the back button: down and move (0, 2) show tzt_titlesearchdown, up and
   * cancel (1, 3) restore tzt_titlesearch; false keeps clicks working.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
    default:
      return false;
    case 0:
      v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_titlesearchdown"));
      return false;
    case 1:
    case 3:
      v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_titlesearch"));
      return false;
    // Move leaves the switch and reaches the pressed image below.
    case 2:
    }
    v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_titlesearchdown"));
    return false;
  }
}
