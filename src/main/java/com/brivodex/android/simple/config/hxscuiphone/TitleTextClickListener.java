/*
 * Title taps page the content like the arrows. Unless the parent group is busy, switchPage gets
 * the right arrow and the half recorded by the touch listener.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;

class TitleTextClickListener
  implements View.OnClickListener
{
  final TitleBarView titleBarView;

  TitleTextClickListener(TitleBarView titleBarView)
  {
    this.titleBarView = titleBarView;
  }

  @Override
  public void onClick(View v) {
    if (titleBarView.appContext.isBusy(titleBarView.parentGroup))
      return;
    titleBarView.switchPage(titleBarView.rightArrow, titleBarView.clickedRightHalf);
  }
}
