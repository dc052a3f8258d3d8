/*
 * Click handler for the login button of the mode 2700 layout; a click moves the welcome page on to
 * its next page.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;

import com.brivodex.android.simple.app.AppUtil;

class WelcomeClickListener implements View.OnClickListener {

    final WelcomePage page;

    WelcomeClickListener(WelcomePage page) {
        this.page = page;
    }
    @Override
    public void onClick(View v) {
        page.goToPage(AppUtil.NEXT_PAGE, false);

    }
    
}
