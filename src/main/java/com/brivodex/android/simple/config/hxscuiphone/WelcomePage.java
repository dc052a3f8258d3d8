/*
 * Shows the launch screen while running a chain of requests that decides where the app goes next.
 * rebuildView builds either a fading full-screen image or, in mode 2700, a tall layout with a
 * pulsing arrow above the head view, and both start a FadeRunnable. That thread lowers alpha
 * through fadeStep and posts each step to PageHandler, which refreshes the view and decides when
 * to leave. requestNext maps nextPage to a packet, buildRequest picks the builder by request type,
 * and onResponse or onRequestMessage choose the next step or set prereqOver to end the chain.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.PadViewGroup;
import com.brivodex.android.simple.app.Packet;
import com.brivodex.android.simple.app.ViewGroupBase;
import com.brivodex.android.simple.base.LocalImageFile;
import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.page.BasicRequest;
import com.brivodex.android.simple.page.HeadView;
import com.brivodex.android.simple.page.ProbeRequest;
import com.brivodex.android.simple.page.TimedRequest;
import com.brivodex.android.simple.tool.BitmapScaler;
import com.brivodex.android.simple.tool.Log;

public class WelcomePage extends BasePage {
    public static int[] stateValues = {0, 1, 2};
    Message message = new Message();
    private ImageView welcomeImage;
    /**
     * 0 before the first fade step, 1 while fading, 2 to stop the fade thread; the handler and the
     * back key also set 2.
     */
    int state;
    /**
     * Target read by requestNext: 2000 sends type 2, 1209 sends type 20190, and 20401 and 28001
     * send their own type; any other value, including the initial 0, takes the default branch.
     */
    int nextPage;
    final int maxAlpha = 255;
    /**
     * Fade alpha, lowered from 255 in steps of 5; the handler treats 50 or less as faded.
     */
    int alpha = maxAlpha;
    long startTime;
    final int frameDelay = 60;
    ScrollView scrollView;
    boolean firstRun = true;
    HeadView headView;
    /**
     * Set when the 20190 step ends; the handler clears it and calls showPad, and requestNext's
     * default branch uses it to move past 20190.
     */
    boolean preReqDone = false;
    /**
     * Once true, requestNext sends nothing; on pads it also lets the handler leave.
     */
    boolean prereqOver = false;
    /**
     * Set when the handler leaves, so navigation happens once and onRequestMessage ignores late
     * outcomes.
     */
    boolean finished = false;
    /**
     * Config-built page with id 2000 that handles type 2 requests in mode 1600 instead of
     * basicRequest.
     */
    BasePage customPage;
    BasicRequest basicRequest;
    TimedRequest timedRequest;
    ProbeRequest probeRequest;
    Packet pendingPacket = null;
    private Handler pageHandler = new PageHandler(this);
    public int lastEvent = -1;
    public int dragStartY = 0;
    /**
     * Upward drag distance kept between gestures; reset to 0 when a release ends with no net
     * upward drag.
     */
    public int scrollOffset = 0;
    LinearLayout rootLayout;

    boolean scrollDone = false;
    /**
     * Set only by the error path of type 28001; mode 2200 needs both, plus prereqOver, before the
     * handler leaves.
     */
    boolean reqFlagA = false, reqFlagB = false;
    /**
     * Milliseconds after startTime; past it the handler leaves, and onRequestMessage stops acting
     * once alpha is also 50 or less.
     */
    final int timeoutMs;
    public ViewGroupBase viewGroup;

    public WelcomePage(Activity activity, View contentLayout, int pageId, PageParams localParams) {
        super(activity, contentLayout, pageId, localParams);
        // These delegates build and parse the type 2, 20190 and 20401 packets; the handler cancels
        // all three when it leaves.
        basicRequest = new BasicRequest(AppContext.baseContext, appContext.getView(this.pageId), 2000, new PageParams());
        timedRequest = new TimedRequest(AppContext.baseContext, appContext.getView(this.pageId), 1209, new PageParams());
        probeRequest = new ProbeRequest(AppContext.baseContext, appContext.getView(this.pageId), new PageParams(), false);
        if (AppContext.config.mode >= 1200 && AppContext.config.mode < 1200) {
            timeoutMs = 10000;
        } else {
            timeoutMs = 6000;
        }
        appContext.initSession();
        customPage = (BasePage) AppContext.config.create(activity, contentLayout, 2000, localParams, false, false);
        params.pageId = pageId;
        this.viewGroup = (ViewGroupBase) contentLayout;
        // Builds the view and starts the fade, so startTime and state are set from here on.
        rebuildView();
        // show the disclaimer page once
        if ((AppContext.config.mode == 2700) && (appContext.promptCount <= 0) && (AppContext.config.mode != 1600)) {
            appContext.promptCount++;
            openPage(941, "\u514d\u8d23\u6761\u6b3e", AppContext.assetPath("tzt_duty.html"), 3);
        }
        this.setupPage();
    }

    /**
     * Starts the chain: with nextPage still 0 and no step done, requestNext's default branch sends
     * type 20190, sends type 2 when noPrereq is set, and sends nothing in mode 2700.
     */
    public void onReady() {
        requestNext(false);
    }

    /**
     * Builds the view for modes other than 2700: the welcome image in a full-size scroll view. If
     * loading throws, the image stays empty but the fade still starts.
     */
    public void initImagePage() {
        welcomeImage = new ImageView(this.getContext());
        scrollView = new ScrollView(this.getContext());
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.addView(welcomeImage);
        addView(scrollView);
        Bitmap bitmapWelcome = null;
        try {
            // prefer a stored launch image, fall back to the bundled one
            if (AppContext.config.mode != 1001) {
                LocalImageFile localImageFile = new LocalImageFile(23, false);
                if (localImageFile.file.exists()) {
                    bitmapWelcome = BitmapFactory.decodeStream(localImageFile.stream);
                }
            }
            if (bitmapWelcome == null) {
                BitmapScaler scaler = new BitmapScaler(AppContext.baseContext, AppUtil.getResourceId(this.getContext(), "tzt_welcomeimg"));
                bitmapWelcome = scaler.bitmap;
            }
            if (bitmapWelcome != null) {
                BitmapScaler scaler = new BitmapScaler(bitmapWelcome);
                scaler.scale(appContext.screenWidth, appContext.screenHeight);
                welcomeImage.setImageBitmap(scaler.bitmap);
            }
        } catch (Exception ignored) {
        }
        startFade();
    }

    /**
     * Builds the mode 2700 view: a root column taller than the screen, with the welcome area,
     * login button and arrow on top and the head view, one screen tall, below.
     */
    public void initPadLayout() {
        headView = new HeadView(AppContext.baseContext, this.pageId, 1000, new PageParams(HeadPageParams.PAGE_INTERNAL, HeadPageParams.PAGE_PORTAL, HeadPageParams.NEXT_PAGE, HeadPageParams.FROM_JYLOGIN));
        headView.load();
        headView.finishLoading();
        // Example: a screen of 1280 and a head of 200 give deltaHeight 1080. The top area is then
        // 1080 tall and the root 2360, so only 200 pixels of the lower area show until the page
        // scrolls.
        int deltaHeight = getScreenHeight() - headView.getHeadHeight();
        rootLayout = newLayout(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(getScreenWidth(), getScreenHeight() + deltaHeight));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setPadding(0, 0, 0, 0);

        // upper part: welcome image with the login button and the up arrow
        LinearLayout welcome_layout = newLayout(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        welcome_layout.setLayoutParams(new LinearLayout.LayoutParams(getScreenWidth(), deltaHeight));
        welcome_layout.setPadding(0, 0, 0, 0);
        welcome_layout.setOrientation(LinearLayout.VERTICAL);
        welcome_layout.setGravity(Gravity.CENTER);
        welcome_layout.setBackgroundResource(AppUtil.getResourceId(this.getContext(), "tzt_welcomeimg"));

        LinearLayout headpageTop = newLayout(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        headpageTop.setLayoutParams(new LinearLayout.LayoutParams(getScreenWidth(), getScreenHeight() / 4));
        headpageTop.setPadding(0, 0, 0, 0);
        welcome_layout.addView(headpageTop);

        LinearLayout btn_layout = newLayout(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn_layout.setLayoutParams(btnLayoutParams);
        loginButton = new ImageView(getContext());
        loginButton.setImageResource(AppUtil.getResourceId(getContext(), "tzt_huaxi_headpagetojylogin"));
        loginButton.setOnClickListener(new WelcomeClickListener(this));
        btn_layout.addView(loginButton);
        welcome_layout.addView(btn_layout);

        LinearLayout arrawlayout = newLayout(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        arrawlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        arrawImage = new ImageView(getContext());
        arrawImage.setImageResource(AppUtil.getResourceId(getContext(),
                "tzt_huaxi_headpageuparrow"));
        arrawlayout.addView(arrawImage);
        welcome_layout.addView(arrawlayout);

        rootLayout.addView(welcome_layout);
        // lower part: the head page itself
        LinearLayout headpage_layout = newLayout(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        headpage_layout.setLayoutParams(new LinearLayout.LayoutParams(getScreenWidth(), getScreenHeight()));
        headpage_layout.setPadding(0, 0, 0, 0);
        headpage_layout.setOrientation(LinearLayout.VERTICAL);
        headpage_layout.setGravity(Gravity.CENTER);
        headpage_layout.addView(headView);
        rootLayout.addView(headpage_layout);
        this.addView(rootLayout);
        this.startFade();
        try {
            Thread.sleep(500);
        } catch (final InterruptedException ignored) {
        }
    }

    /**
     * Applies the starting alpha to the view this mode fades, resets startTime and state, then
     * starts a new fade thread. The arrow must already exist in mode 2700, and the welcome image
     * must exist otherwise.
     */
    public void startFade() {
        if (AppContext.config.mode == 2700) {
            arrawImage.setAlpha(alpha);
        } else {
            welcomeImage.setAlpha(alpha);
        }
        startTime = System.currentTimeMillis();
        state = 0;

        new Thread(new FadeRunnable(this)).start();
    }

    /**
     * One step of the fade thread. Mode 2200 keeps alpha unchanged and mode 2700 wraps it to 255
     * so the arrow pulses. Other modes set state 2 at zero, which ends the thread, and every step
     * posts a message to the handler.
     */
    public void fadeStep() {
        if (AppContext.config.mode != 2200) {
            alpha -= 5;
        }
        if (alpha <= 0) {
            if (AppContext.config.mode == 2700) {
                alpha = maxAlpha;
            } else {
                state = 2;
            }
        }
        if (pageHandler != null) {
            pageHandler.sendMessage(Message.obtain(pageHandler, alpha));
        }
    }

    /**
     * When isPad is false, gives the pad view group its next page if it has no active page, else
     * its default view; when isPad is set it does nothing.
     */
    public void showPad() {
        if (!AppContext.config.isPad) {
            if (((PadViewGroup) appContext.getView(pageId)).activePage == null) {
                ((PadViewGroup) appContext.getView(pageId)).setPage(AppUtil.NEXT_PAGE, false);
            } else {
                ((PadViewGroup) appContext.getView(pageId)).showDefault();
            }
        }
    }

    /**
     * The null checks cover the view not built in this mode: only mode 2700 has the arrow, and
     * only other modes have the welcome image.
     */
    @Override
    public void refreshAlpha() {
        if (AppContext.config.mode == 2700) {
            if (arrawImage != null) {
                arrawImage.setAlpha(alpha);
            }
        } else {
            if (welcomeImage != null) {
                welcomeImage.setAlpha(alpha);
            }
        }
        super.refreshAlpha();
    }

    /**
     * Ignores rc -1 and acts only while the page has not left, state is not 2, prereqOver is
     * false, and the page is not both faded to 50 or less and past the timeout.
     */
    @Override
    public void onRequestMessage(String tag, int rc, Packet packet) {
        if (requesting) {
            setLoading(false, true, 100);
        }
        if (rc != -1) {
            boolean bOverMax = false;
            if (System.currentTimeMillis() - this.startTime > timeoutMs) {
                bOverMax = true;
            }
            if (!finished && ((alpha > 50) || !bOverMax) && (state != 2) && (!prereqOver)) {
                try {
                    Thread.sleep(50);
                } catch (final Exception ignored) {
                }
                if (packet.errorNo == 0) {
                    switch (packet.requestType) {
                        case 2:
                            nextPage = 2000;
                            requestNext(false);
                            break;
                        case 20190:
                            nextPage = 1209;
                            requestNext(false);
                            break;
                        case 20401:
                            if (!AppContext.checkNetwork() && appContext.loginMode == 1) {
                                nextPage = 20401;
                                requestNext(false);
                            }
                            break;
                        case 28001:
                            nextPage = packet.requestType;
                            requestNext(false);
                            break;
                        default:
                            break;
                    }
                } else {
                    // On error the chain still moves on. A failed type 2 goes to 20190, and a
                    // failed 20190 counts as done and continues as in onResponse. A failed 20401
                    // ends the chain outside mode 2200, and a failed 28001 sets prereqOver and
                    // both flags so mode 2200 can leave.
                    switch (packet.requestType) {
                        case 2:
                            nextPage = 1209;
                            requestNext(false);
                            break;
                        case 20190:
                            preReqDone = true;
                            if (!AppContext.checkNetwork() && appContext.loginMode == 1) {
                                nextPage = 20401;
                                requestNext(false);
                            } else if (AppContext.config.mode == 2200) {
                                nextPage = 28001;
                                requestNext(false);
                            } else {
                                prereqOver = true;
                            }
                            break;
                        case 20401:
                            if (AppContext.config.mode == 2200) {
                                nextPage = 28001;
                                requestNext(false);
                            } else {
                                prereqOver = true;
                            }
                            break;
                        case 28001:
                            prereqOver = true;
                            reqFlagA = true;
                            reqFlagB = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * In mode 2200 the back key stops the fade thread and finishes the page; in other modes it
     * asks the view group to go back. The shown cases all return false.
     */
    @Override
    public boolean onBackKey(int keyCode) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
            {
                if (AppContext.config.mode == 2200) {
                    state = 2;
                    finishPage();
                    break;
                }

                ViewGroupBase baseViewGroup = appContext.getView(this.pageId);
                if (baseViewGroup != null) {
                    baseViewGroup.goBack();
                }
            }
            break;
        }

        return false;
    }

    /**
     * Picks the packet builder by request type and returns null for other types; type 2 goes to
     * customPage in mode 1600 and to basicRequest otherwise.
     */
    @Override
    public byte[] buildRequest(Packet packet) {
        byte[] tmp = null;
        switch (packet.requestType) {
            case 2:
                if (AppContext.config.mode == 1600) {
                    tmp = customPage.buildRequest(packet);
                } else {
                    tmp = basicRequest.buildRequest(packet);
                }
                break;
            case 20190:
                tmp = timedRequest.buildRequest(packet);
                break;
            case 20401:
                tmp = probeRequest.buildRequest(packet);
                break;
            case 28001:
                tmp = buildDeviceRequest(packet);
                break;
            default:
                break;
        }
        return tmp;
    }

    /**
     * Type 2 moves on to 20190 before handing the packet over. Type 20190 goes to 20401 when
     * checkNetwork is false in login mode 1, else to 28001 in mode 2200, else ends the chain. Type
     * 20401 goes to 28001 in mode 2200 or ends the chain.
     */
    @Override
    public synchronized void onResponse(Packet packet) {
        switch (packet.requestType) {
            case 2:
                nextPage = 1209;
                requestNext(false);
                if (AppContext.config.mode == 1600) {
                    ((BasicRequest) customPage).onResponse(packet);
                } else {
                    basicRequest.onResponse(packet);
                }
                break;
            case 20190:
                if (!AppContext.checkNetwork() && appContext.loginMode == 1) {
                    nextPage = 20401;
                    requestNext(false);
                } else if (AppContext.config.mode == 2200) {
                    nextPage = 28001;
                    requestNext(false);
                } else {
                    prereqOver = true;
                }
                timedRequest.onResponse(packet);
                // Set after onResponse. PageHandler then calls showPad once and clears it.
                preReqDone = true;
                break;
            case 20401:
                if (AppContext.config.mode == 1600) {
                    params.title = "";
                }
                if (AppContext.config.mode == 2200) {
                    nextPage = 28001;
                    requestNext(false);
                } else {
                    prereqOver = true;
                }
                probeRequest.onResponse(packet);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing once prereqOver is set; otherwise it marks the page as requesting, builds the
     * packet for nextPage and sends it with the given background flag.
     */
    @Override
    public void requestNext(boolean background) {
        if (!prereqOver) {
            requesting = true;
            pendingPacket = null;
            switch (nextPage) {
                case 1209:
                    AppContext.welcomeShown = true;
                    pendingPacket = new Packet(20190, 0, this);
                    break;
                case 2000:
                    pendingPacket = new Packet(2, 3, this);
                    break;
                case 20401:
                case 28001:
                    pendingPacket = new Packet(nextPage, 0, this);
                    break;
                // Other targets pick one and recurse: noPrereq picks type 2, an unfinished 20190
                // step picks 20190 except in mode 2700, and a finished one picks 20401 in login
                // mode 1. Each path returns, which skips the send below.
                default:
                    if (AppContext.config.noPrereq) {
                        nextPage = 2000;
                        requestNext(background);
                        return;
                    } else if (!preReqDone) {
                        if (AppContext.config.mode != 2700) {
                            nextPage = 1209;
                            requestNext(background);
                        }
                        return;
                    } else if (appContext.loginMode == 1) {
                        nextPage = 20401;
                        requestNext(background);
                    }
                    return;
            }
            if (pendingPacket != null) {
                pendingPacket.background = background;
                pendingPacket.send();
            }
        }
    }

    @Override
    public byte[] handleNoResponse(Packet packet) {
        try {
            packet.reset();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Builds the type 28001 request: it resets the packet and puts a start of 0, a maximum of 100
     * and the device type, which is empty when unset.
     */
    public byte[] buildDeviceRequest(Packet packet) {
        try {
            packet.reset();
            packet.put("StartPos", "0");
            packet.put("MaxCount", "100");
            packet.put("DeviceType", appContext.deviceType == null ? "" : appContext.deviceType);
            Log.log("XcscImage",
                    "width=" + AppContext.getScreenWidth()
                    + ";height=" + AppContext.getScreenHeight()
                    + ";crc" + appContext.deviceType);
        } catch (Exception ignored) {
        }
        return null;
    }

    // dragging upwards on the welcome area opens the login page
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only mode 2700 takes touches, and only until the first upward release; all other events
        // are left unconsumed.
        if (AppContext.config.mode != 2700 || scrollDone) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = (int) ev.getY() + scrollOffset;
                break;
            case MotionEvent.ACTION_UP:
                // Example: a down at y 800 with offset 0 and an up at y 700 give yPos 100 and
                // offset 100, which opens page 1000 once. An up at 900 gives -100 and resets the
                // offset.
                int yPos = dragStartY - (int) ev.getY();
                scrollOffset = yPos + scrollOffset;
                dragStartY = 0;
                if (scrollOffset > 0 && !scrollDone) {
                    scrollDone = true;
                    goToPage(1000, false);
                } else {
                    scrollOffset = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While the finger moves, the page scrolls by the drag distance plus the kept
                // offset, but only when that sum is upward.
                yPos = dragStartY - (int) ev.getY();
                yPos = yPos + scrollOffset;
                if (yPos > 0) {
                    scrollTo(0, yPos);
                }
                break;
        }
        return true;
    }

    /**
     * Clears all children and builds this mode's layout; both builders restart the fade, which
     * resets startTime and state.
     */
    @Override
    public void rebuildView() {
        removeAllViews();
        if (AppContext.config.mode == 2700) {
            initPadLayout();
        } else {
            initImagePage();
        }
    }

    private ImageView loginButton;
    /**
     * Pulsing arrow of the mode 2700 layout, whose alpha startFade and refreshAlpha set in that
     * mode.
     */
    private ImageView arrawImage;
}
