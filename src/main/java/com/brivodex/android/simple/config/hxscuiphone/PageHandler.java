/*
 * Runs for each alpha step posted by the fade thread and decides whether the welcome page leaves.
 * Leaving stops the fade, cancels the three delegate requests and navigates, once. Staying calls
 * showPad once per preReqDone setting and refreshes the alpha.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.os.Handler;
import android.os.Message;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.PadViewGroup;
import com.brivodex.android.simple.tool.Log;

class PageHandler extends Handler {

    final WelcomePage page;

    PageHandler(WelcomePage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean bOverMax = false;
        if (System.currentTimeMillis() - page.startTime > page.timeoutMs) {
            bOverMax = true;
        }
        if (bOverMax) {
            page.appContext.timedOut = true;
        }
        boolean leave;
        // Stays while alpha is above 50, the timeout has not passed and, when isPad is set,
        // prereqOver is false. Alpha reaches 50 on the 41st step, which is about 2.4 s in at 60 ms
        // per step.
        if ((page.alpha > 50) && !bOverMax && (!AppContext.config.isPad || !((page.prereqOver)))) {
            leave = false;
        } else {
            leave = true;
        }

        // these modes do not leave on fade-out or timeout alone
        if (AppContext.config.mode == 2700 || AppContext.config.mode == 2200) {
            leave = false;
        }

        // finished limits this branch to one run; mode 2200 leaves only once prereqOver and both
        // request flags are set.
        if (!page.finished && (leave || (AppContext.config.mode == 2200 && page.prereqOver && (page.reqFlagA && page.reqFlagB)))) {
            Log.log("HeadPage", "bOverMax=" + bOverMax);
            Log.log("HeadPage", "bPreReqOver=" + page.prereqOver);
            Log.log("HeadPage", " alpha=" + page.alpha);

            page.state = 2;
            page.appContext.timedOut = true;
            page.finished = true;
            page.probeRequest.cancel();
            page.timedRequest.cancel();
            page.basicRequest.cancel();
            if (AppContext.config.isPad) {
                page.goToPage(AppUtil.NEXT_PAGE, false);
            } else {
                // In mode 1003 without showDialog the page stays, and only the first such message
                // starts the request chain through onReady.
                if ((AppContext.config.mode == 1003 && AppContext.showDialog) || (AppContext.config.mode != 1003)) {
                    ((PadViewGroup) page.appContext.getView(page.pageId)).setPage(AppUtil.NEXT_PAGE, false);
                } else if (page.firstRun) {
                    page.firstRun = false;
                    page.onReady();
                }
            }
        } else {
            if (page.preReqDone) {
                page.preReqDone = false;
                page.showPad();
            }
            page.refreshAlpha();
        }
    }
}
