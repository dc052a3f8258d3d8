/*
 * Defines the page every screen extends: a vertical layout that lives in a ViewGroupBase, builds
 * Packet requests and takes their replies on the main thread. Packet.send calls buildRequest, then
 * setLoading; a reply goes to onResponse, which posts onStateChanged, while an error goes to
 * onRequestMessage, which shows a message dialog. Dialogs are recorded in AppContext.dialogs and
 * report buttons through onDialogResult. Navigation casts parentGroup to ViewGroupBase, so pages
 * must be built inside one.
 */
package com.brivodex.android.simple.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.Packet;
import com.brivodex.android.simple.app.ViewGroupBase;
import com.brivodex.android.simple.tool.tztSpinner;

import java.util.ArrayList;

/**
 * A page: a vertical layout in the view group that builds its requests, takes their replies and
 * shows its messages. Subclasses override the hooks they need.
 */
public class BasePage extends LinearLayout {
	/**
	 * Read at construction, so AppContext.setup must have run before any page is built.
	 */
	public final AppContext appContext = AppContext.getInstance();
	public PageParams params;
	public int pageId;
	/** The view group the page lives in. */
	public View parentGroup;
	/** Pages built with fixed false are shown in a scroll view. */
	public boolean fixed = true;
	/** Set while a request is in flight. */
	public boolean requesting;
	public boolean refreshing;
	public boolean dataReady;
	public int selectedIndex;
	public String[][] commonButtons;

	public BasePage(Context context, View parent, int pageId, PageParams params) {
		super(context);
		setOrientation(VERTICAL);
		this.parentGroup = parent;
		this.pageId = pageId;
		// Null parameters are replaced, so params is never null.
		this.params = params == null ? new PageParams() : params;
	}

	public BasePage(Context context, View parent, PageParams params, int pageId, boolean fixed) {
		this(context, parent, pageId, params);
		this.fixed = fixed;
	}

	/** Fills the packet's fields for its request type; the body is the fields, so null. */
	public byte[] buildRequest(Packet packet) {
		return null;
	}

	public void onResponse(Packet packet) {
		// The view update is posted, and the flags clear now, before it runs.
		sendPacket(packet);
		finishLoading();
	}

	/** An error reply (errorno below 0), or -1 with a text when the server can't be reached. */
	public void onRequestMessage(String message, int errorNo, Packet packet) {
		if (requesting) {
			// Clears requesting; nothing else is touched when no request is marked.
			setLoading(false, true, 100);
		}
		if (!AppUtil.isEmpty(message)) {
			// Only non-empty messages show, as a close-only dialog.
			showMessage(941, "", message, 3);
		}
	}

	/** Called before the message callback when the server can't be reached. */
	public byte[] handleNoResponse(Packet packet) {
		return null;
	}

	/** Hands the packet to the page's view callback on the main thread. */
	public void sendPacket(final Packet packet) {
		// Runs on the view's thread after the current message, so the reply handling finishes
		// first.
		post(new Runnable() {
			public void run() {
				onStateChanged(packet.requestType);
			}
		});
	}

	/** The page's views show what the reply of this request type brought. */
	public void onStateChanged(int requestType) {
	}

	public void initData() {
		dataReady = true;
	}

	public void finishLoading() {
		requesting = false;
		refreshing = false;
	}

	public void setLoading(boolean loading, boolean done, int percent) {
		// Packet.send's (true, false, 0) marks a request; (false, true, 100) or any done clears
		// it.
		requesting = loading && !done;
	}

	/** The page's load hook, called once the page is set up and shown. */
	public void requestNext(boolean background) {
	}

	public void rebuildView() {
	}

	public boolean resetState(int mode, int errorNo, int requestType) {
		finishLoading();
		return true;
	}

	/** Stops the page's requests still under way; their replies are dropped. */
	public void cancel() {
		// Iterates a copy because Packet.cancel removes itself from pending.
		for (Packet p : new ArrayList<Packet>(appContext.pending)) {
			if (p.page == this) {
				p.cancel();
			}
		}
	}

	/** A query starts again from its first row. */
	public void resetQuery() {
		params.startPos = 0;
		params.totalCount = 0;
	}

	public void clearState() {
		params.grid = null;
		params.rowCount = 0;
	}

	public void onLoadComplete() {
		refreshLayout();
		if (parentGroup instanceof ViewGroupBase) {
			((ViewGroupBase) parentGroup).updateTitle();
		}
	}

	public void refreshLayout() {
		requestLayout();
		invalidate();
	}

	public void refreshAlpha() {
		invalidate();
	}

	public void setupPage() {
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** A dialog's button: 23 for OK, 4 for cancel. */
	public void onDialogResult(int messageId, int button) {
	}

	public void dispatchMessage(PageMessage msg) {
	}

	public void setCommonButtons() {
		// Rows are label|code; table 3 gives the same lookup as any other.
		commonButtons = AppUtil.toTable(AppContext.getSettings().getString("commonyes", 3));
		addButtons(commonButtons);
	}

	/** A row of toolbar buttons from label|code rows; each click dispatches its code. */
	public void addButtons(String[][] buttons) {
		LinearLayout bar = new LinearLayout(getContext());
		for (int i = 0; i < buttons.length; i++) {
			// Each row needs label and code fields; a non-numeric code dispatches 0.
			final int code = AppUtil.parseInt(buttons[i][1]);
			Button button = new Button(getContext());
			button.setText(buttons[i][0]);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dispatchMessage(new PageMessage(code));
				}
			});
			// Weight 1 and width 0 give every button an equal share of the row.
			bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// The bar is appended below the page's existing children.
		addView(bar);
	}

	/**
	 * A message dialog. Type 0 asks OK (23) or cancel (4), type 1 reports OK (23); other types
	 * only close.
	 */
	public void showMessage(final int messageId, String title, String message, final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(AppContext.activity).setTitle(title).setMessage(message);
		showDialog(builder, messageId, type);
	}

	private void showDialog(AlertDialog.Builder builder, final int messageId, final int type) {
		// The OK button always exists; it reports 23 only for type 1 or less, otherwise it just
		// closes.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (type <= 1) {
					onDialogResult(messageId, 23);
				}
			}
		});
		// Only type 0 gets a cancel button, which reports 4.
		if (type == 0) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onDialogResult(messageId, 4);
				}
			});
		}
		// Not cancelable, so only a button closes it; it is recorded with its id for clearDialogs
		// and hasPendingUpdate.
		AlertDialog dialog = builder.setCancelable(false).create();
		appContext.dialogs.put(dialog, messageId);
		dialog.show();
	}

	public void showError(String message, int messageId) {
		showMessage(941, "", message, 3);
	}

	/** Opens the page at url, such as an asset, in a dialog with the title. */
	public void openPage(int messageId, String title, String url, int type) {
		// The web view starts loading before the dialog is shown.
		WebView web = new WebView(getContext());
		web.loadUrl(url);
		showDialog(new AlertDialog.Builder(AppContext.activity).setTitle(title).setView(web), messageId, type);
	}

	/** Opens page pageId in the group with the given title. */
	public void openPage(int pageId, String title, boolean flag) {
		// The title stays in AppUtil.params until a reader removes it.
		AppUtil.params.put("PARAM_TITLE", title);
		goToPage(pageId, flag);
	}

	/** Sets the page's title and shows it in the title bar. */
	public void showPage(String title, String subTitle, String status) {
		params.title = title;
		if (parentGroup instanceof ViewGroupBase) {
			((ViewGroupBase) parentGroup).updateTitle();
		}
	}

	public void goToPage(int pageId, boolean flag) {
		((ViewGroupBase) parentGroup).setPage(pageId, flag);
	}

	public void navigateNext() {
		goToPage(AppUtil.NEXT_PAGE, false);
	}

	public void goBack() {
		((ViewGroupBase) parentGroup).goBack();
	}

	public void onBackPressedHandled() {
		goBack();
	}

	/** Leaves the page; the app ends when it is the group's only page. */
	public void finishPage() {
		ViewGroupBase group = (ViewGroupBase) parentGroup;
		// The last page finishes the Activity instead of being popped.
		if (group.stack.size() > 1) {
			group.goBack();
		} else {
			((Activity) getContext()).finish();
		}
	}

	public boolean onBackKey(int keyCode) {
		// Every key is reported as handled, but only the back key goes back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}

	public int getScreenWidth() {
		return AppContext.getScreenWidth();
	}

	public int getScreenHeight() {
		return AppContext.getScreenHeight();
	}

	public int getLayoutWidth() {
		// The screen width less 40 dp of margins.
		return getScreenWidth() - appContext.scale(40);
	}

	public LinearLayout newLayout(int width, int orientation) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(orientation);
		return layout;
	}

	/** A form row on a cell background; style 0 is the first row, which gets a top margin. */
	public LinearLayout createRow(int background, int style) {
		LinearLayout row = newLayout(ViewGroup.LayoutParams.MATCH_PARENT, HORIZONTAL);
		((LinearLayout.LayoutParams) row.getLayoutParams()).topMargin = style == 0 ? appContext.scale(10) : 0;
		row.setBackgroundResource(background);
		// 10 dp left and right, 6 dp top and bottom.
		row.setPadding(appContext.scale(10), appContext.scale(6), appContext.scale(10), appContext.scale(6));
		return row;
	}

	public TextView createLabel(String text, int color, int textSize, int highlightColor, int gravity) {
		TextView label = new TextView(getContext());
		label.setText(text);
		label.setTextColor(color);
		label.setTextSize(textSize);
		label.setHighlightColor(highlightColor);
		// 0 means centered vertically.
		label.setGravity(gravity == 0 ? Gravity.CENTER_VERTICAL : gravity);
		return label;
	}

	public tztEditText createEdit(String hint, int background, int height) {
		tztEditText edit = new tztEditText(getContext());
		edit.setHint(hint);
		edit.setBackgroundColor(background);
		edit.setTextColor(0xff000000);
		edit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		edit.attach(this, edit);
		return edit;
	}

	public tztSpinner createSpinner(String prompt) {
		tztSpinner spinner = new tztSpinner(getContext());
		spinner.setPrompt(prompt);
		return spinner;
	}
}
