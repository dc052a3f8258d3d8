/*
 * Runs the welcome fade off the UI thread, calling the page's fadeStep repeatedly until other code
 * sets the page state to 2.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import com.brivodex.android.simple.tool.Log;

class FadeRunnable implements Runnable {

    final WelcomePage page;

    FadeRunnable(WelcomePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        while (page.state < 2) {
            try {
                if (page.state == 0) {
                    // Only the first pass, from state 0, skips the sleep; every later pass waits
                    // frameDelay, which is 60 ms, first.
                    page.state = 1;
                } else {
                    // slower fade when the speed level is 1
                    Thread.sleep(page.frameDelay * (page.appContext.speedLevel == 1 ? 3 : 1));
                }
                page.fadeStep();
            } catch (Exception e) {
                Log.log("error", Log.stackTraceOf(e));
            }
        }
    }
}
