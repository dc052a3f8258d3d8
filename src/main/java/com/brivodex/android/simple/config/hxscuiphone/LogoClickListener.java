/*
 * Forwards each logo click straight to the title bar's onLogoClicked, with no busy check first.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;

class LogoClickListener
  implements View.OnClickListener
{
  final TitleBarView titleBarView;

  LogoClickListener(TitleBarView titleBarView)
  {
    this.titleBarView = titleBarView;
  }

  @Override
  public void onClick(View v)
  {
    titleBarView.onLogoClicked();
  }
}
