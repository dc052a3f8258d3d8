/*
 * Runs a login page where the user enters a mobile number and verification code, and the page
 * trades that number for a server check key. Every server call is a Packet whose requestType picks
 * both how buildRequest fills it and how onResponse handles the reply: 206 checks the number,
 * 44200 fetches the SMS channel grid and check key, 44201 submits number and key, 2 refreshes
 * server addresses, and the rest go through buildLoginRequest. Most state is shared through
 * AppContext statics (savedMobile, savedCheckKey, relogin, the pending result page) and appContext
 * fields such as rowBuffer and sessionReady, which other requests read later. After success or
 * failure, navigation runs through showMainPage, retryRequest or goToPage, with branches for
 * config mode and for pad versus phone.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.MyScrollView;
import com.brivodex.android.simple.app.Packet;
import com.brivodex.android.simple.app.PadViewGroup;
import com.brivodex.android.simple.app.SourceInfo;
import com.brivodex.android.simple.app.ViewGroupBase;
import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.base.tztEditText;
import com.brivodex.android.simple.page.ErrorPage;
import com.brivodex.android.simple.tool.Log;

public class MarketLoginView extends BasePage {
    private LinearLayout phoneLayout;
    TextView captchaImage;
    protected Button loginButton;
    tztEditText captchaEdit;//验证码输入编辑框
    private String pendingCode = "";
    protected TelephonyManager telephonyManager;
    protected String errorMessage = null;
    protected String resetLoginFlag = null;
    protected tztEditText phoneEdit;
    protected Button submitButton;
    int countdownMillis = 180000;//倒计时的总时间，以毫秒为单位，倒计时180秒
    /**
     * 44200 is sent by requestSmsCode, but buildRequest, onResponse and onStateChanged switch on
     * the literal numbers, so changing either constant alone would not reroute those switches.
     */
    public final int loginRequestId = 44200;
    public final int checkRequestId = 44201;
    /**
     * parseMobile fills this from the response, onStateChanged(44200) copies it into captchaEdit,
     * and parseAfterLogin saves it to AppContext.savedCheckKey only when it is numeric.
     */
    String tempCheckKey = "";//临时存放checkkey
    /**
     * Nothing in this class changes it, and parseAfterLogin reads it only when the session is new.
     */
    private boolean refreshOnLogin = true;
    VerifyCodeTimer countdownTimer;//验证码倒计时
    String mobileCode = "";//手机号
    String checkKey = "";//保存checkkey的值

    public MarketLoginView(final Activity activity, View parent, int pageIndex, PageParams pageParam) {
        super(activity, parent, pageParam, pageIndex, false);
        // The page index doubles as params.pageId, and the 2000/2001 switches in onLoginResult and
        // onBackPressedHandled depend on it.
        params.pageId = pageIndex;
        // Modes 2700 and 2702 make the page full screen with a background image; on a pad the
        // default page becomes 1609 for large screens and 1000 otherwise.
        if (AppContext.config.mode == 2700 || AppContext.config.mode == 2702) {
            params.fullScreen = true;
            if (AppContext.config.isPad) {
                AppUtil.defaultPageId = AppContext.largeScreen ? 1609 : 1000;
            }
            setBackgroundResource(AppUtil.getDrawableId(this.getContext(), "tzt_tradeloginbgimg"));//登陆页面设置背景图片
        }
        // Restores the last mobile number and check key. This must run before rebuildView, which
        // puts mobileCode into the phone field.
        mobileCode = AppContext.savedMobile;
        checkKey = AppContext.savedCheckKey;
        // With no saved number, the platform is initialised from the page's context.
        if (AppUtil.isEmpty(mobileCode)) {
            AppContext.initPlatform(this.getContext());
        }
        resetLoginFlag = AppUtil.getParam("PARAM_RESET_LOGIN", true);
        // A 180000 ms total with a 1000 ms tick gives 180 one-second ticks.
        countdownTimer = new VerifyCodeTimer(this, countdownMillis, 1000L);//创建验证码计时器
        // detectOperator reads this manager, so it must be set before any 44200 response is
        // parsed.
        telephonyManager = (TelephonyManager) activity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        rebuildView();
    }

    // 根据SIM运营商返回编号，未知时返回0
    private int detectOperator() {
        int operator = 0;
        // The operator string is compared against literals only, so an empty or unknown value
        // leaves 0. For example "46001" yields 3, and parseMobile then looks for a grid row whose
        // first column is "3".
        String simOperator = telephonyManager.getSimOperator();
        if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
            operator = 2;
        } else if (simOperator.equals("46001")) {
            operator = 3;
        } else if (simOperator.equals("46003")) {
            operator = 1;
        }
        return operator;
    }

    final void submitPhoneNumber() {
        String s = phoneEdit.getText().toString();
        // The number is validated first and stored in mobileCode only if valid, so an invalid
        // entry never overwrites the saved number.
        boolean b = isValidPhone(s);
        if (!b) {
            this.showMessage(941, "", "请先输入正确的手机号码！", 3);
        } else if (b) {
            mobileCode = s;
            // Request 206 is sent without a loading indicator; onResponse shows its reply message
            // in dialog 941.
            Packet packet = new Packet(206, 0, this);
            packet.setPhone(mobileCode);
            packet.showLoading = false;
            packet.send();
        } else {
            this.finishPage();
        }
    }

    public void requestSmsCode() {
        // Built by buildSmsCodeRequest; the reply is parsed by parseMobile and then passed on
        // through sendPacket.
        Packet packet = new Packet(loginRequestId, 1, this);
        packet.showLoading = false;
        packet.send();
    }

    public void showErrorDialog() {
        showPage(params.title, "", "");
    }

    public void retryRequest() {
        int pageType = 0;
        try {
            // Finds the page id of the view group's current content, unwrapping a MyScrollView
            // first. Any failure, such as a missing group or a content view that is not a
            // BasePage, leaves pageType at 0.
            ViewGroupBase group = this.appContext.getView(this.pageId);
            View v = group.contentView;
            if (v instanceof MyScrollView) {
                v = ((MyScrollView) v).contentView;
            }

            pageType = ((BasePage) v).params.pageId;
        } catch (Exception ignored) {
        }

        // A pending result of -80 means "go back". A positive id, or any id when the visible page
        // is not this login page, is opened directly. Otherwise the default page is shown.
        if (AppContext.hasResult()) {
            int pageId = AppContext.getResult(0);
            if (pageId == -80) {
                this.onBackPressedHandled();
            } else {
                AppContext.clearResult();
                if (pageId > 0 || pageType != this.params.pageId) {
                    this.goToPage(pageId, false);
                    return;
                }

                AppContext.clearResult();
                this.goToPage(AppUtil.defaultPageId, false);
            }

        } else {
            // With no pending result, navigation happens only when this login page is the one
            // showing. For example, pageType 2001 with params.pageId 2001 opens
            // AppUtil.defaultPageId.
            if (pageType == this.params.pageId) {
                AppContext.clearResult();
                this.goToPage(AppUtil.defaultPageId, false);
            }

        }
    }

    @Override
    public void onDialogResult(int messageId, int resultCode) {
        // Dialogs are cleared first during a relogin or for message 934, so the branches below act
        // on a clean dialog stack.
        if (AppContext.relogin || messageId == 934) {
            this.appContext.clearDialogs();
        }

        // Only result codes 4 and 23 are handled; any other code leaves the page as it is.
        switch (resultCode) {
            case 4:
                switch (messageId) {
                    case 934:
                        // For message 934, result 4 dismisses the whole view group instead of
                        // returning to a page.
                        this.appContext.dismissView(this.appContext.getView(this.pageId));
                        break;

                    default:
                        this.showMainPage();
                        // Mode 1003 resets the pad group to the default page when relogging in;
                        // elsewhere a phone relogin reopens the current page id.
                        if (AppContext.config.mode == 1003) {
                            if (AppContext.relogin) {
                                ((PadViewGroup) this.appContext.getView(this.pageId)).setPage(AppUtil.defaultPageId, false);
                            }
                        } else if (AppContext.relogin && !AppContext.config.isPad) {
                            this.goToPage(AppContext.getCurrentPageId(), false);
                        }
                }
                break;

            case 23:
                switch (messageId) {
                    case 930:
                        // The 41040 request is handled by a fresh ErrorPage rather than this page,
                        // so its reply does not reach onResponse here.
                        Packet packet = new Packet(41040, 0, new ErrorPage(AppContext.activity, this.pageId, 1523, new PageParams()));
                        packet.showLoading = true;
                        packet.send();
                        break;

                    case 934:
                    case 935:
                        // If no update URL came from the server, the stored "tztupdateurl" setting
                        // is used.
                        if (AppUtil.isEmpty(this.appContext.updateUrl)) {
                            this.appContext.updateUrl = AppContext.getSettings().getString("tztupdateurl", 1);
                        }
                        this.appContext.startUpdate(AppContext.activity, this.appContext.updateUrl, true, this.appContext.getView(this.pageId));
                        break;

                    case 947:
                        // Message 947 clears sessionReady before opening page 2001, so
                        // onLoginResult on that page calls finishPage instead of navigating.
                        appContext.sessionReady = false;
                        this.openPage(2001, "", false);
                        break;

                    default:
                        this.showMainPage();
                        if (AppContext.config.mode == 1003) {
                            if (AppContext.relogin) {
                                ((PadViewGroup) this.appContext.getView(this.pageId)).setPage(AppUtil.defaultPageId, false);
                            }
                        } else if (AppContext.relogin && !AppContext.config.isPad) {
                            this.goToPage(AppContext.getCurrentPageId(), false);
                        }
                }
        }

    }

    @Override
    public void onRequestMessage(String m, int pageId, Packet j) {
        // For a 20290 request with a cached channel row, the row is reparsed into params.grid,
        // using the same rowBuffer plus CRLF form that parseMobile uses, and the packet is passed
        // on. Returning here skips all error reporting. An exception falls through to the normal
        // error path.
        if (j.requestType == 20290) {
            try {
                if (!AppUtil.isEmpty(this.appContext.rowBuffer)) {
                    if (this.requesting) {
                        this.setLoading(false, true, 100);
                    }

                    String newRows = this.appContext.rowBuffer + "\r\n";
                    this.params.rowCount = Packet.countRows(newRows, 13);
                    this.params.grid = Packet.parseGrid(newRows, this.params.rowCount);
                    sendPacket(j);
                    return;
                }
            } catch (Exception ignored) {
            }
        }

        AppContext.log("j.errorNo=" + j.errorNo + ";j.errorMsg=" + m + ";nModel=" + pageId + "\r\n");
        if (AppContext.config.isPad) {
            if (this.requesting) {
                this.setLoading(false, true, 100);
            }

            // On a pad, error -203017 marks a relogin and jumps to the pending result page. Other
            // negative errors show 947 when another page type is visible and the request is not
            // type 2, and show 930 otherwise. Non-negative codes use showError.
            if (pageId != -1 && !AppUtil.isEmpty(m)) {
                if (j.errorNo == -203017) {
                    try {
                        AppContext.relogin = true;
                        if (AppContext.hasResult()) {
                            AppContext.savedMobile = AppUtil.isEmpty(this.appContext.primaryMobile) ? this.appContext.fallbackMobile : this.appContext.primaryMobile;
                            pageId = AppContext.getResult(0);
                            if (pageId == -80) {
                                this.onBackPressedHandled();
                            } else {
                                AppContext.clearResult();
                                this.goToPage(pageId, this.appContext.getView(this.pageId).getPageParams(this.appContext.getView(this.pageId).contentView).pageId == AppUtil.defaultPageId);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } else if (j.errorNo < 0) {
                    if (this.appContext.getPageType(this.pageId) != this.params.pageId && j.requestType != 2) {
                        this.showMessage(947, "", m, 1);
                    } else {
                        this.showMessage(930, "", m, 1);
                    }
                } else {
                    this.showError(m, pageId);
                }
            }
        } else {
            if (this.requesting) {
                this.setLoading(false, true, 100);
            }

            // On a phone only negative codes are reported. The login page is shown again unless an
            // update is pending.
            if (j.errorNo < 0) {
                this.showMessage(930, "", m, 1);
                if (!this.appContext.hasPendingUpdate()) {
                    this.appContext.showPage(this.params.pageId, null, null, this.appContext.getView(this.pageId));
                }
            }
        }

    }

    public void changeAddress(String activeUrl, boolean modify) {
        // The three config checks are independent, so one call can update the trade, quote and
        // market address lists together. Each list is reset after set and its state is logged.
        if (AppContext.config.isTrade()) {
            this.appContext.primaryAddresses.set(activeUrl, modify);
            this.appContext.primaryAddresses.reset();
            AppUtil.primaryLog.log(this.appContext.primaryAddresses.get("changeAddress()"));
        }

        if (AppContext.config.isQuote()) {
            this.appContext.secondaryAddresses.set(activeUrl, modify);
            this.appContext.secondaryAddresses.reset();
            AppUtil.secondaryLog.log(this.appContext.secondaryAddresses.get("changeAddress()"));
        }

        if (AppContext.config.isMarket()) {
            this.appContext.tertiaryAddresses.set(activeUrl, modify);
            this.appContext.tertiaryAddresses.reset();
            AppUtil.tertiaryLog.log(this.appContext.tertiaryAddresses.get("changeAddress()"));
        }

    }

    @Override
    public byte[] buildRequest(Packet j) {


        byte[] data;
        // Each builder writes its fields into the packet and returns null. Types 2 and 206 share
        // the version payload; every unlisted type, such as 204, 223, 10000 or 40100, gets the
        // login payload.
        switch (j.requestType) {
            case 2:
            case 206:
                data = this.buildVersionRequest(j);
                break;
            case 44200://发送手机
                data = buildSmsCodeRequest(j);
                break;
            case 44201:
                data = buildPhoneNumberRequest(j);
                break;
            default:
                data = this.buildLoginRequest(j);
        }

        return data;
    }

    @Override
    public synchronized void onResponse(Packet j) {
        switch (j.requestType) {
            // Every branch, including the early break in 44201, falls through to initData and
            // finishLoading below.
            case 2://刷新地址
                parseRefreshAddress(j);
                break;

            case 206:
                showMessage(941, "温馨提示", j.message, 1);
                break;

            case 44200://得到服务器返回的CHECKKEY，并解析
                parseMobile(j);
                // After the grid and check key are parsed, the packet is passed on so the rest of
                // the flow continues.
                sendPacket(j);
                break;
            case 44201:
                // The number and key go into AppContext before handleAfterLoginError so they
                // survive this page. The -80 result means "go back"; any other pending page is
                // opened.
                AppContext.savedMobile = mobileCode;
                AppContext.savedCheckKey = checkKey;
                handleAfterLoginError(j);
                if (AppContext.hasResult()) {
                    int newPage = AppContext.getResult(0);
                    if (newPage == -80) {
                        this.onBackPressedHandled();
                        break;
                    }

                    AppContext.clearResult();
                    this.goToPage(newPage, this.appContext.getView(this.pageId).getPageParams(this.appContext.getView(this.pageId).contentView).pageId == AppUtil.defaultPageId);
                }
                break;
            default:
                this.handleAfterLoginError(j);
                this.sendPacket(j);
        }

        // initData failures are logged and ignored, so finishLoading always runs.
        try {
            this.initData();
        } catch (Exception ex) {
            Log.warn("", "initData Error");
            Log.log("error", Log.stackTraceOf(ex));
        }

        this.finishLoading();

    }

    @Override
    public void onStateChanged(int nState) {
        switch (nState) {
            // These four states disable the submit button and clear state, whatever request is in
            // flight.
            case 204:
            case 223:
            case 10000:
            case 40100:
                if (this.submitButton != null) {
                    this.submitButton.setEnabled(false);
                }

                this.clearState();
                break;

            case 44200:    //设置行情验证码到界面
                // The check key is copied into the code field only when the app is not offline.
                if (!AppContext.isOffline()) {
                    captchaEdit.setText(tempCheckKey);
                }
                break;
        }

    }

    public void onPhoneVerifyStart() {
        if (AppContext.config.isPad) {
            this.params.title = "手机验证";
            showErrorDialog();
        }
    }

    public void onLoginResult(boolean bShowLoading) {

        // When no loading indicator is wanted, a pad first shows its phone-verify page.
        if (!bShowLoading) {
            onPhoneVerifyStart();
        }

        requesting = true;
        Packet j = null;
        switch (params.pageId) {
            // Page 2000 starts with a type 2 address refresh, handled by parseRefreshAddress.
            case 2000:
                j = new Packet(2, 3, this);
                break;

            case 2001:
                // Page 2001 navigates only with a valid number, a ready session and a pending
                // result; if the result is missing, nothing is sent. An invalid number or an
                // unready session closes the page.
                if (isValidPhone(mobileCode) && appContext.sessionReady) {
                    if (AppContext.hasResult()) {
                        AppContext.relogin = true;
                        int pageId = AppContext.getResult(0);
                        if (pageId == -80) {
                            this.onBackPressedHandled();
                            return;
                        }

                        AppContext.clearResult();
                        this.goToPage(pageId, this.appContext.getView(this.pageId).getPageParams(this.appContext.getView(this.pageId).contentView).pageId == AppUtil.defaultPageId);
                        return;
                    }
                } else {
                    finishPage();
                    return;
                }

                j = null;
                break;
        }

        if (j != null) {
            j.showLoading = bShowLoading;
            j.send();
        }

    }

    /**
     * The number goes in under both "MobileCode" and "mobile_tel", and the key goes in as
     * "CHECKKEY". An exception is printed and leaves the packet partly filled.
     */
    public byte[] buildPhoneNumberRequest(Packet j) {
        try {
            j.setPhone(mobileCode);
            j.put("MobileCode", mobileCode);
            j.put("CHECKKEY", checkKey);
            j.put("mobile_tel", mobileCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 拼接成请求短信
    public byte[] buildSmsCodeRequest(Packet j) {
        try {
            j.setPhone(mobileCode);
            j.put("mobile_tel", mobileCode);
        } catch (Exception e) {
            Log.log("error", Log.stackTraceOf(e));
        }
        return null;
    }

    @Override
    public void onBackPressedHandled() {
        // In mode 1002, only page 2001 steps back inside its view group; other page ids do
        // nothing. All other modes use the base behaviour.
        if (AppContext.config.mode == 1002) {
            switch (this.params.pageId) {
                case 2001:
                    ViewGroupBase base = appContext.getView(this.pageId);
                    if (base != null) {
                        base.goBack();
                    }
                    break;
            }

        } else {
            super.onBackPressedHandled();
        }

    }

    boolean isValidPhone(String s) {
        // Accepts exactly 11 ASCII digits starting with 1. "12345678901" passes; "+12345678901"
        // fails on '+', and a 10-digit number fails the length check.
        return s != null && s.length() != 0 && s.startsWith("1") && isNumeric(s) && s.length() == 11;
    }

    // 拼接版本号请求参数
    public byte[] buildVersionRequest(Packet j) {
        try {
            // The base parameters plus the client version; the same payload serves types 2 and
            // 206.
            j.addBaseParams();
            j.put("Version", this.appContext.clientVersion);
        } catch (Exception ex) {
            Log.log("error", Log.stackTraceOf(ex));
        }

        return null;
    }

    // 验证是否全部数字
    boolean isNumeric(String str) {
        // Null or empty input returns false. The loop returns false at the first character outside
        // '0'–'9', so "12a" stops at 'a'.
        boolean bool = false;
        if (str != null && str.length() > 0) {
            for (int i = 0; i < str.length(); ++i) {
                char c = str.charAt(i);
                if (c < '0' || c > '9') {
                    return bool;
                }
            }
            bool = true;
        }
        return bool;
    }

    public byte[] buildLoginRequest(Packet j) {
        try {
            j.addBaseParams();
            // The check key is logged masked; only the mobile number is written in clear.
            Log.log("SetLogin - Rc.CHECKKEY:", "***");
            Log.log("SetLogin - Rc.MOBILECODE:", this.mobileCode);
            j.put("CheckKEY", this.checkKey);
            j.put("Version", this.appContext.clientVersion);
            // Every login-type request except 40100 carries the hardware number.
            if (j.requestType != 40100) {
                j.put("Hardno", this.appContext.hardwareNo());
            }

            String hsString;
            // In debug mode op_type and Direction are separate fields. Otherwise they are packed
            // into one CRLF-delimited "Hsstring". For example, opType "5" on request 10000 gives
            // "\r\nop_type=5\r\nDirection=1\r\n".
            if (AppContext.config.appConfig.isDebugMode()) {
                j.put("op_type", AppContext.opType);
                if (j.requestType == 10000) {
                    j.put("Direction", "1");
                }
            } else {
                hsString = "\r\nop_type=" + AppContext.opType + "\r\n";
                if (j.requestType == 10000) {
                    hsString = hsString + "Direction=1\r\n";
                }

                j.put("Hsstring", hsString);
            }

        } catch (Exception ex) {
            Log.log("error", Log.stackTraceOf(ex));
        }

        return null;
    }

    public void setUpdateUrl(String updateUrl) {
        // An empty URL is ignored, so the previous update URL stays in place.
        if (!AppUtil.isEmpty(updateUrl)) {
            this.appContext.updateUrl = updateUrl;
        }
    }

    // 解析短信通道表格和checkkey
    public boolean parseMobile(Packet j) {
        boolean bool = false;
        String grid = j.response.getString("Grid");
        String errorNo = j.response.getString("errorno");
        tempCheckKey = j.response.getString("checkkey");//暂时存储


        // With no Grid in the reply, the cached rowBuffer is reparsed, so a missing grid does not
        // lose the previously chosen channel.
        if (AppUtil.isEmpty(grid) && !AppUtil.isEmpty(this.appContext.rowBuffer)) {
            grid = this.appContext.rowBuffer + "\r\n";
        }

        //按SIM运营商编号取出Grid中对应的行，拼接到rowBuffer
        if (!AppUtil.isEmpty(grid)) {
            params.rowCount = Packet.countRows(grid, 13);
            params.grid = Packet.parseGrid(grid, params.rowCount);
            int operator = detectOperator();
            for (int row = 0; row < params.grid.length; row++) {
                // The first row whose first column matches the operator number replaces rowBuffer,
                // with each column followed by "|": row ["3","a","b"] becomes "3|a|b|". If no row
                // matches, rowBuffer is unchanged.
                if (params.grid[row][0].equals(String.valueOf(operator))) {
                    appContext.rowBuffer = "";
                    for (int k = 0; k < params.grid[row].length; k++) {
                        appContext.rowBuffer += params.grid[row][k] + "|";
                    }
                    break;
                }
            }
        }

        // "errorno" must be a numeric string, because Integer.parseInt throws on null or
        // non-numeric text.
        if (Integer.parseInt(errorNo) < 0) {
            this.showError("获取短信通道失败", 0);
        } else {
            bool = true;
        }

        return bool;
    }

    // 解析服务器地址，更新地址。
    public boolean parseRefreshAddress(Packet j) {
        boolean bool = false;
        String serverAddr = j.response.getString("Server");
        String updateSign;
        // A "Server" value with no error updates the address lists and marks them modified.
        if (j.errorNo >= 0 && serverAddr != null && serverAddr.length() > 0) {
            if (!AppUtil.isEmpty(serverAddr)) {
                changeAddress(serverAddr, true);
            }

            Log.log("RefreshAddress", "GetBalanced:" + serverAddr);
        }

        String newAddr = j.response.getString("ServerMR");
        // "ServerMR" replaces both the active and base URLs of the main address and resets the
        // primary list.
        if (j.errorNo >= 0 && newAddr != null && newAddr.length() > 0) {
            this.appContext.mainAddress.activeUrl = newAddr;
            this.appContext.mainAddress.baseUrl = newAddr;
            this.appContext.primaryAddresses.reset();
        }

        // These run whether or not new addresses arrived, so the session and addresses are always
        // marked ready after a refresh reply.
        this.appContext.refreshAddresses();
        this.appContext.sessionReady = true;
        this.appContext.addressReady = true;
        this.appContext.refresh(AppContext.activity, false);
        updateSign = j.response.getString("UpdateSign");
        // A non-empty UpdateSign returns true early when updates are disabled. Otherwise
        // "UpdateAddr" may replace updateUrl, and the reply message is shown as dialog 935 for
        // sign "1" or 934 for sign "2", both returning false.
        if (updateSign != null && updateSign.length() > 0) {
            if (AppContext.config.isUpdateDisabled) {
                return true;
            }
            serverAddr = j.message;
            newAddr = j.response.getString("UpdateAddr");
            if (newAddr != null && newAddr.length() > 0) {
                this.appContext.updateUrl = newAddr;
            }

            if (updateSign.equals("1")) {
                this.showMessage(935, "升级信息", serverAddr, 0);
                return bool;
            }

            if (updateSign.equals("2")) {
                AppContext.relogin = false;
                this.showMessage(934, "升级信息", serverAddr, 0);
                return bool;
            }
        }

        return true;
    }

    public void handleAfterLoginError(Packet j) {
        // sessionReady is set before parsing, so even a failed parse leaves the session usable.
        this.appContext.sessionReady = true;

        // Parse exceptions, such as a non-numeric errorno, are swallowed so navigation below still
        // runs.
        try {
            parseAfterLogin(j);
        } catch (Exception ignored) {
        }

        if (AppUtil.isEmpty(j.message)) {
            this.showMainPage();
        } else {
            String updateUrl = "";

            try {
                updateUrl = j.response.getString("updateurl");
            } catch (Exception ignored) {
            }

            // -203009 clears relogin and shows dialog 934, whose results go through
            // onDialogResult. 203007 is a positive code and shows dialog 935 instead.
            if (j.errorNo == -203009) {
                AppContext.relogin = false;
                setUpdateUrl(updateUrl);
                this.showMessage(934, "升级信息", j.message, 0);
            } else if (j.errorNo == 203007) {
                setUpdateUrl(updateUrl);
                this.showMessage(935, "升级信息", j.message, 0);
            } else if (!AppUtil.isEmpty(j.message)) {
                // Any other message only moves to the next page in mode 2600.
                if (AppContext.config.mode == 2600) {
                    this.navigateNext();
                }
            } else if (this.appContext.showLogin) {
                this.appContext.showPage(1961, null, null, this.appContext.getView(this.pageId));
            }
        }

        AppContext.relogin = true;

    }

    public boolean parseAfterLogin(Packet j) {
        boolean bool = false;
        String errorNo = j.response.getString("errorno");
        String errorMsg = j.response.getString("errormessage");

        if (Integer.parseInt(errorNo) < 0) {
            this.showError(errorMsg, 0);
        } else {
            String serverAddr = j.response.getString("Server");
            // The login reply's Server is applied during the login flow or on page 2000, but not
            // when login is skipped or in modes 1600 and 1602. The address list is refreshed right
            // after.
            if (serverAddr != null && serverAddr.length() > 0 && (this.appContext.loginFlow || this.params.pageId == 2000) && !AppContext.config.isSkipLogin) {
                if (!AppUtil.isEmpty(serverAddr) && AppContext.config.mode != 1600 && AppContext.config.mode != 1602) {
                    changeAddress(serverAddr, false);
                    this.appContext.refreshAddresses();
                }

                Log.log("RefreshAddress", "GetLogin:" + serverAddr);
            }

            String key = this.tempCheckKey;
            // The key is saved when it is numeric and non-empty and the error code is non-negative
            // or 203007; otherwise a log line is written with the key masked.
            if (key != null && key.length() > 0 && (j.errorNo >= 0 || j.errorNo == 203007) && isNumeric(key)) {
                AppContext.savedCheckKey = key;
                Log.log("GetLogin - Rc.CHECKKEY:", "***");
            } else {
                AppContext.log("GetLogin()\r\nreceive CHECKKEY faild,tempString=" + (key == null ? null : "***") + ",j.errorNo=" + j.errorNo + ",Pub.IsNumber(tempString)=" + isNumeric(key) + "\r\n");
            }

            Log.log("LogVolume", j.response.getString("LogVolume"));
            // LogVolume keeps the larger of the stored and received values. For example, stored
            // "2" and received 5 gives "5".
            if (AppUtil.parseInt(this.appContext.logVolume) < j.response.getInt("LogVolume")) {
                this.appContext.logVolume = j.response.getString("LogVolume");
            }

            // A new session refreshes only when refreshOnLogin is true; an existing session always
            // refreshes.
            if (this.appContext.isNewSession()) {
                if (this.refreshOnLogin) {
                    this.appContext.refresh(AppContext.activity, true);
                }
            } else {
                this.appContext.refresh(AppContext.activity, true);
            }

            String source = j.response.getString("From");
            // A "From" value replaces both the raw source string and its parsed SourceInfo.
            if (source != null) {
                this.appContext.fromSource = source;
                this.appContext.sourceInfo = new SourceInfo(source);
            }

            bool = true;
        }

        return bool;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In mode 1002 only the back key acts; other keys do nothing. The method always returns
        // true, so the event is treated as consumed.
        if (AppContext.config.mode == 1002) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    ViewGroupBase base = this.appContext.getView(this.pageId);
                    if (base != null) {
                        base.goBack();
                    }
                    break;
            }
        } else {
            super.onKeyUp(keyCode, event);
        }

        return true;
    }

    public void showMainPage() {
        this.appContext.getView(this.pageId).showDefault();
        this.appContext.clearPending();
        // A relogin on a pad re-navigates through retryRequest. On a phone, page 2100 steps back;
        // otherwise the id is divided by 10 and checked.
        if (AppContext.relogin) {
            if (AppContext.config.isPad) {
                this.retryRequest();
            } else {
                int pageId = AppContext.getCurrentPageId();
                if (pageId == 2100) {
                    PadViewGroup page = (PadViewGroup) this.appContext.getView(this.pageId);
                    if (page != null) {
                        page.previousPage();
                    }
                } else {
                    // The division changes pageId itself. For example, 21035 becomes 2103 and
                    // steps back, 21040 becomes 2104 and steps forward, and any other value does
                    // nothing.
                    switch (pageId /= 10) {
                        case 2103:
                        case 2104:
                            PadViewGroup page1 = (PadViewGroup) this.appContext.getView(this.pageId);
                            if (page1 != null) {
                                if (pageId == 2103) {
                                    page1.previousPage();
                                } else if (pageId == 2104) {
                                    page1.nextPage();
                                }
                            }
                            break;
                    }
                }
            }
        }

    }

    @Override
    public void rebuildView() {
        // Old children are removed first so repeated rebuilds do not stack layouts.
        removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout mainLayout = (LinearLayout) inflater.inflate(AppUtil.getLayoutId(getContext(), "tzt_hangqing_login"), null);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(this.getLayoutWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        //设置距离上下左右
        layoutparams.setMargins(appContext.scale(20), appContext.scale(20), appContext.scale(20), 0);
        mainLayout.setLayoutParams(layoutparams);
        mainLayout.setPadding(appContext.scale(20), 0, appContext.scale(20), 0);

        //手机号码
        phoneEdit = (tztEditText) mainLayout.findViewById(AppUtil.getViewId(getContext(), "edit_PhoneNumber"));
        phoneLayout = (LinearLayout) mainLayout.findViewById(AppUtil.getViewId(getContext(), "hangqingshoujihaomalinear"));

        phoneEdit.setText(mobileCode);
        phoneEdit.attach(this, phoneEdit);

        //验证码
        captchaEdit = (tztEditText) mainLayout.findViewById(AppUtil.getViewId(getContext(), "edit_yanzhengma_hangqing"));
        captchaEdit.attach(this, captchaEdit);

        //登录
        loginButton = (Button) mainLayout.findViewById(AppUtil.getViewId(getContext(), "iamge_login"));

        //图片验证码
        captchaImage = (TextView) mainLayout.findViewById(AppUtil.getViewId(getContext(), "image_yanzhengma"));

        captchaImage.setOnClickListener(captchaClickListener);
        loginButton.setOnClickListener(loginClickListener);
        submitButton = (Button) mainLayout.findViewById(AppUtil.getViewId(getContext(), "btn_register"));
        submitButton.setOnClickListener(submitListener);

        addView(mainLayout);
    }

    /**
     * These initialisers run after super() returns and before the constructor body, so they are
     * set by the time the constructor calls rebuildView and attaches them.
     */
    protected View.OnClickListener submitListener = new RegisterClickListener(this);

    protected View.OnClickListener loginClickListener = new VerifyClickListener(this);

    protected View.OnClickListener captchaClickListener = new SendCodeClickListener(this);

}
