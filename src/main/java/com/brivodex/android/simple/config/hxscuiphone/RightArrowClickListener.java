/*
 * Right arrow clicks call switchPage with the left arrow view and true, the opposite flag to the
 * left arrow listener, without a busy check.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;

class RightArrowClickListener
  implements View.OnClickListener
{
  final TitleBarView titleBarView;

  RightArrowClickListener(TitleBarView titleBarView)
  {
    this.titleBarView = titleBarView;
  }

  @Override
  public void onClick(View v)
  {
    titleBarView.switchPage(titleBarView.leftArrow, true);
  }
}
