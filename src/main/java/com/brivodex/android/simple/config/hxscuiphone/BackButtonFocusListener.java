/*
 * Resets the back button background to tzt_navbarbackbg when the button loses focus; gaining focus
 * returns early and leaves the background as it is.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;

import com.brivodex.android.simple.app.AppUtil;

class BackButtonFocusListener
  implements View.OnFocusChangeListener
{
  final TitleBarView titleBarView;

  BackButtonFocusListener(TitleBarView titleBarView)
  {
    this.titleBarView = titleBarView;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus)
      return;
    v.setBackgroundResource(AppUtil.getResourceId(titleBarView.getContext(), "tzt_navbarbackbg"));
  }
}
