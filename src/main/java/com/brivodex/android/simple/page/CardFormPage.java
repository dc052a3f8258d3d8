package com.brivodex.android.simple.page;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.Packet;
import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageMessage;
import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.base.tztEditText;
import com.brivodex.android.simple.tool.Log;
import com.brivodex.android.simple.tool.tztSpinner;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Form page for page ids 1212 and 1213. It builds input rows from one line of the
 * PARAM_STOCKDETAIL_CONTENT parameter, checks the card number, password and two mobile numbers,
 * then sends them in request 80.
 */
public class CardFormPage extends BasePage {
	private tztEditText cardNumberEdit, passwordEdit;
	private tztSpinner spinner;
	private tztEditText mobileEdit, mobileConfirmEdit;
	private boolean loaded;
	private String cardNumber, cardPassword, mobile, mobileConfirm;
	private String[] formFields;
	private String stockDetailContent;
	private String gridMessage;
	private Vector rowLayouts;

	/**
	 * The title and common buttons are set here; the form rows are built only when requestNext runs.
	 */
	public CardFormPage(Activity activity, View parentView, int pageId, PageParams params) {
		super(activity, parentView, params, pageId, false);
		params.pageId = pageId;
		stockDetailContent = AppUtil.getParam("PARAM_STOCKDETAIL_CONTENT", false);
		initTitle();
		setCommonButtons();
	}

	/**
	 * Returns the value of tagName="..." in source, or "" if the marker or its closing quote is
	 * missing. Only the first match counts, so tagName "type" on `type="text" title="Card"` gives
	 * "text". The search is a plain substring match, so it also hits a longer attribute name that
	 * ends with tagName.
	 */
	private String extractAttribute(String source, String tagName) {
		String marker = tagName + "=\"";
		int start = source.indexOf(marker);
		if (start >= 0) {
			start += marker.length();
			int end = source.indexOf("\"", start);
			if (end >= 0) {
				return source.substring(start, end);
			}
		}
		return "";
	}

	/**
	 * Fills the spinner from the comma-separated option attribute of formFields[idx + 3]. The
	 * caller passes the row index, and rows start at field 3, so this is the row's own field.
	 * selectedIndex is reset so a new list never keeps an old choice.
	 */
	private void populateSpinner(int idx) {
		selectedIndex = 0;
		ArrayList items = new ArrayList();
		String optionStr = extractAttribute(formFields[idx + 3], "option");
		// Makes every option, the last one included, end with a separator, so "A,B" becomes "A,B,"
		// before splitting.
		if (!optionStr.endsWith(",")) {
			optionStr = optionStr + ",";
		}
		String[] parts = AppUtil.split(optionStr, ',');
		for (int i = 0; i < parts.length; i++) {
			items.add(parts[i]);
		}
		ArrayAdapter adapter = new ArrayAdapter(AppContext.activity, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(0);
	}

	/**
	 * The first row gets the header cell background; every later row gets the centre one.
	 */
	private int cellBackground(int rowIdx) {
		if (rowIdx == 0) {
			return AppUtil.getResourceId(getContext(), "tzt_tablegroupcellheader");
		}
		return AppUtil.getResourceId(getContext(), "tzt_tablegroupcellcenter");
	}

	/**
	 * Style column 0 is used for the first row and 1 for every other row.
	 */
	private int cellStyleIndex(int rowIdx) {
		int col = 1;
		if (rowIdx == 0) {
			col = 0;
		}
		return col;
	}

	/**
	 * Builds one row per field, starting at formFields[3] and stopping at the array end or the
	 * first null.
	 */
	public void buildForm() {
		rowLayouts = new Vector();
		int passwordCount = 0;
		int indexCount = 0;
		int rowIdx = 0;
		// Fields before index 3 are not rows; index 0 is used as hsString in requestNext.
		for (int i = 3; i < formFields.length && formFields[i] != null; ++i) {
			String fieldType = extractAttribute(formFields[i], "type");
			String fieldTitle = extractAttribute(formFields[i], "title");
			LinearLayout row = createRow(cellBackground(rowIdx), cellStyleIndex(rowIdx));
			rowLayouts.addElement(row);
			TextView label;
			// A field of any other type still adds a row to rowLayouts, but that row is never
			// added to the view.
			if (fieldType.equals("string")) {
				label = createLabel(fieldTitle, 0xffffffff, appContext.textStyle, 0xffffffff, 0);
				label.setSingleLine(false);
				row.addView(label);
				addView(row);
			} else if (fieldType.equals("text")) {
				row.setOrientation(LinearLayout.VERTICAL);
				row.addView(createLabel(fieldTitle, 0xffffffff, appContext.textStyle, 0xffffffff, 0));
				// A text field's role depends on its position among text and password fields: 0
				// card number, 1 password, 2 mobile, 3 confirmation, later ones label only. For
				// example, text, password, text, text gives card number, password, mobile,
				// confirmation.
				if (indexCount + passwordCount == 0) {
					cardNumberEdit = createEdit(fieldTitle, 0xffffffff, LayoutParams.WRAP_CONTENT);
					cardNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					row.addView(cardNumberEdit);
				} else if (indexCount + passwordCount == 1) {
					passwordEdit = createEdit(fieldTitle, 0xffffffff, LayoutParams.WRAP_CONTENT);
					passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					row.addView(passwordEdit);
				} else if (indexCount + passwordCount == 2) {
					mobileEdit = createEdit(fieldTitle, 0xffffffff, LayoutParams.WRAP_CONTENT);
					mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					// Pre-filled with mobile, which requestNext sets to the default mobile before the
					// form is built.
					mobileEdit.setText(mobile);
					row.addView(mobileEdit);
				} else if (indexCount + passwordCount == 3) {
					mobileConfirmEdit = createEdit(fieldTitle, 0xffffffff, LayoutParams.WRAP_CONTENT);
					mobileConfirmEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					row.addView(mobileConfirmEdit);
				}
				addView(row);
				indexCount = indexCount + 1;
			} else if (fieldType.equals("password")) {
				row.setOrientation(LinearLayout.VERTICAL);
				TextView passwordLabel = createLabel(fieldTitle, 0xffffffff, appContext.textStyle, 0xffffffff, 0);
				row.addView(passwordLabel);
				// A password field always fills passwordEdit and counts toward the positions used
				// by later text fields.
				passwordEdit = createEdit(fieldTitle, 0xffffffff, LayoutParams.WRAP_CONTENT);
				passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				row.addView(passwordEdit);
				addView(row);
				passwordCount = passwordCount + 1;
			} else if (fieldType.equals("select")) {
				row.setOrientation(LinearLayout.VERTICAL);
				label = createLabel(fieldTitle, 0xffffffff, appContext.textStyle, 0xffffffff, 0);
				row.addView(label);
				spinner = createSpinner(fieldTitle);
				// rowIdx equals i - 3, so the spinner reads this row's field. Only one spinner is
				// kept; a later select field replaces it.
				populateSpinner(rowIdx);
				spinner.setOnItemSelectedListener(new ItemSelectListener(this));
				row.addView(spinner);
				addView(row);
			}
			++rowIdx;
		}
		// Buttons are added after the rows because rebuildView removes all views first.
		setCommonButtons();
	}

	public void stripTitleMarker() {
		int markerPos = params.title.indexOf("\u25a0");
		if (markerPos >= 0) {
			params.title = params.title.substring(markerPos + 1);
		}
		showPage(params.title, "", "");
	}

	/**
	 * Checks in order: card number, password, mobile, confirmation. It stops at the first failure
	 * and shows a message. Both mobiles must be exactly 11 characters and equal. Only when every
	 * check passes are the values copied and request 80 sent, with no progress dialog.
	 */
	public void validateAndSubmit() {
		if (cardNumberEdit != null && !AppUtil.isBlank(cardNumberEdit.getText().toString())) {
			if (passwordEdit != null && !AppUtil.isBlank(passwordEdit.getText().toString())) {
				if (mobileEdit != null && !AppUtil.isBlank(mobileEdit.getText().toString()) && mobileEdit.getText().toString().length() == 11) {
					if (mobileConfirmEdit != null && !AppUtil.isBlank(mobileConfirmEdit.getText().toString()) && mobileConfirmEdit.getText().toString().length() == 11) {
						if (!mobileEdit.getText().toString().equals(mobileConfirmEdit.getText().toString())) {
							mobileConfirmEdit.setFocusable(true);
							showMessage(941, "\u63d0\u793a\u4fe1\u606f", "\u4e24\u6b21\u8f93\u5165\u7684\u624b\u673a\u53f7\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002", 3);
						} else {
							// These copies are what buildRequest sends; they keep the last
							// submitted values.
							cardNumber = cardNumberEdit.getText().toString();
							cardPassword = passwordEdit.getText().toString();
							mobile = mobileEdit.getText().toString();
							mobileConfirm = mobileConfirmEdit.getText().toString();
							Packet packet = new Packet(80, 0, this);
							packet.cancelable = false;
							packet.showLoading = false;
							packet.send();
						}
					} else {
						if (mobileConfirmEdit != null) {
							mobileConfirmEdit.setFocusable(true);
						}
						showMessage(941, "\u63d0\u793a\u4fe1\u606f", "\u786e\u8ba4\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a\u6216\u8f93\u5165\u6709\u8bef\u3002", 3);
					}
				} else {
					if (mobileEdit != null) {
						mobileEdit.setFocusable(true);
					}
					showMessage(941, "\u63d0\u793a\u4fe1\u606f", "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a\u6216\u8f93\u5165\u6709\u8bef\u3002", 3);
				}
			} else {
				if (passwordEdit != null) {
					passwordEdit.setFocusable(true);
				}
				showMessage(941, "\u63d0\u793a\u4fe1\u606f", "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\u3002", 3);
			}
		} else {
			if (cardNumberEdit != null) {
				cardNumberEdit.setFocusable(true);
			}
			showMessage(941, "\u63d0\u793a\u4fe1\u606f", "\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a\u3002", 3);
		}
	}

	@Override
	public void dispatchMessage(PageMessage msg) {
		switch (msg.what) {
			case 1104:
				validateAndSubmit();
				break;
			case 1105:
				goBack();
				break;
			default:
				super.dispatchMessage(msg);
		}
	}

	@Override
	public byte[] buildRequest(Packet out) {
		int code = out.requestType;
		try {
			out.reset();
			out.put("StartPos", "1");
			out.put("MaxCount", "1");
			out.put("Volume", "9");
			out.put("StockCode", "");
			out.put("DeviceType", "0");
			if (params.pageId == 1212) {
				out.put("HsString", params.hsString);
				out.put("product", selectedIndex + "");
				out.put("cardNumber", cardNumber.trim());
				out.put("cardPwd", cardPassword.trim());
				out.put("mobile_tel", mobile.trim());
				out.put("mobile_tel1", mobileConfirm.trim());
			} else {
				out.put("HsString", params.hsString);
				out.put("card_no", cardNumber.trim());
				out.put("pin", cardPassword.trim());
				out.put("mobile_tel", mobile.trim());
				out.put("mobile_tel1", mobileConfirm.trim());
			}
		} catch (Exception ex) {
			Log.log("error", Log.stackTraceOf(ex));
		}
		return null;
	}

	@Override
	public synchronized void onResponse(Packet packet) {
		gridMessage = packet.response.getString("Grid");
		sendPacket(packet);
		try {
			initData();
		} catch (Exception ex) {
			Log.warn("", "initData Error");
			Log.log("error", Log.stackTraceOf(ex));
		}
		finishLoading();
	}

	@Override
	public void onStateChanged(int what) {
		showMessage(941, "\u63d0\u793a\u4fe1\u606f", gridMessage, 3);
	}

	public void initTitle() {
		if (AppContext.config.appConfig.enabled) {
			if (AppUtil.isBlank(params.title)) {
				params.title = AppUtil.getParam("PARAM_TITLE", true);
			}
			if (params.title.indexOf(".") >= 0) {
				params.title = params.title.substring(params.title.indexOf(".") + 1);
			}
			stripTitleMarker();
		}
	}

	@Override
	public void requestNext(boolean isRefresh) {
		if (!loaded) {
			int lineIdx;
			refreshing = false;
			dataReady = false;
			mobileConfirm = "";
			cardPassword = "";
			cardNumber = "";
			mobile = AppContext.savedMobile;
			// Every counted line must end with "\r\n"; pos then skips those 2 characters to start
			// the next line.
			int lineCount = Packet.countRows(stockDetailContent, 13);
			String[] fields = null;
			int pos = 0;
			lineIdx = 0;
			while (lineIdx < lineCount) {
				int end = stockDetailContent.indexOf("\r\n", pos);
				String line = stockDetailContent.substring(pos, end);
				if (lineIdx == AppContext.splitLineIndex) {
					fields = Packet.split(line, 10);
				}
				pos = end + 2;
				++lineIdx;
			}
			if (fields != null) {
				// Copies the first realCount entries, which assumes the non-null ones come first;
				// {a, b, null} gives {a, b}.
				int realCount = 0;
				for (int idx = 0; idx < fields.length; ++idx) {
					if (fields[idx] != null) {
						++realCount;
					}
				}
				formFields = new String[realCount];
				for (int idx = 0; idx < realCount; ++idx) {
					formFields[idx] = fields[idx];
				}
				// formFields[0] becomes the hsString sent with every request.
				params.hsString = formFields[0];
			}
			rebuildView();
			onLoadComplete();
		}
	}

	@Override
	public void rebuildView() {
		removeAllViews();
		switch (params.pageId) {
			case 1212:
			case 1213:
				buildForm();
		}
	}

	@Override
	public void setCommonButtons() {
		commonButtons = AppUtil.toTable(AppContext.getSettings().getString("commonyes", 3));
		addButtons(commonButtons);
	}
}
