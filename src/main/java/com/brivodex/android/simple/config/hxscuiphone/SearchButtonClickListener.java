/*
 * Opens search from the title bar search button, but drops the click while the app context reports
 * the parent group busy.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;

class SearchButtonClickListener
  implements View.OnClickListener
{
  final TitleBarView titleBarView;

  SearchButtonClickListener(TitleBarView titleBarView)
  {
    this.titleBarView = titleBarView;
  }

  @Override
  public void onClick(View v)
  {
    if (titleBarView.appContext.isBusy(titleBarView.parentGroup))
      return;
    titleBarView.openSearch();
  }
}
