package com.brivodex.android.simple.config.hxscuiphone;

import android.view.MotionEvent;
import android.view.View;

import com.brivodex.android.simple.app.AppUtil;

class BackButtonTouchListener
  implements View.OnTouchListener
{
  final TitleBarView titleBarView;

  BackButtonTouchListener(TitleBarView titleBarView1)
  {
    titleBarView = titleBarView1;
  }

  /**
   * Down and move (0, 2) show the pressed image, up and cancel (1, 3) restore the normal one,
   * others change nothing. Returning false leaves clicks working.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
    default:
      return false;
    case 0:
      v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_hxsc_back_down"));
      return false;
    case 1:
    case 3:
      v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_hxsc_back"));
      return false;
    // Move leaves the switch and reaches the pressed image below.
    case 2:
    }
    v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_hxsc_back_down"));
    return false;
  }
}
