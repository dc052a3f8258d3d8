package com.brivodex.android.simple.config.hxscuiphone;

import android.view.MotionEvent;
import android.view.View;

import com.brivodex.android.simple.app.AppUtil;

class BackButtonTouchListener
  implements View.OnTouchListener
{
  final TitleBarView titleBarView;

  BackButtonTouchListener(TitleBarView titleBarView)
  {
    this.titleBarView = titleBarView;
  }

  /**
   * Down and move show the pressed image, up and cancel restore the normal one,
   * others change nothing. Returning false leaves clicks working.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
    default:
      return false;
    case MotionEvent.ACTION_DOWN:
      v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_hxsc_back_down"));
      return false;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_hxsc_back"));
      return false;
    // Move leaves the switch and reaches the pressed image below.
    case MotionEvent.ACTION_MOVE:
    }
    v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_hxsc_back_down"));
    return false;
  }
}
