/*
 * Left arrow clicks call switchPage with the left arrow view and false, with no busy check first.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;

class LeftArrowClickListener
  implements View.OnClickListener
{
  final TitleBarView titleBarView;

  LeftArrowClickListener(TitleBarView titleBarView)
  {
    this.titleBarView = titleBarView;
  }

  @Override
  public void onClick(View v)
  {
    titleBarView.switchPage(titleBarView.leftArrow, false);
  }
}
