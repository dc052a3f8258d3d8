/*
 * Runs a form that creates or edits a recurring order for one fund, in two modes set by pageId:
 * 2604 starts from a fund and company code given in parameters, and 2605 edits an order whose
 * existing row arrives as a parameter string. requestNext first sends a fund query (616). Its
 * response fills the fund fields and then chains a money query (132), whose response sets
 * usableMoney. submit validates the inputs and shows a confirmation dialog keyed by pageId.
 * Accepting that dialog sets submitPending, so the next requestNext sends a create (551) or modify
 * (615) request built from the form and the stored edit keys. Every response then passes through
 * sendPacket, initData and finishLoading.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.Packet;
import com.brivodex.android.simple.base.BasePage;
import com.brivodex.android.simple.base.PageMessage;
import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.common.FormUtil;
import com.brivodex.android.simple.tool.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FundSubscribeView extends BasePage {
	
    // 状态变量
	private boolean submitPending;	// 用户已确认，下次请求发送委托或修改请求
	private String fundCode = "";	// 基金代码
	private String fundName = "";	// 基金名称
	private String fundCompanyCode = "";	// 基金公司代码
	private String fundCompanyName = "";	// 基金公司名称
	private String usableMoney = "";		// 可用资金
	private String beginDate = "";			// 起始日期
	private String endDate = "";			// 终止日期
	// 委托请求相关（用于修改委托）
	public String sendSn = "";
	public String sno = "";
	public String entrustDate = "";
	// 其他
	public String actionMode;	// 扣款类型:(空或0:按月；其它:按星期)
	public String sendDay;	// 扣款日期
	public String title;		// 标题
	public String investAmount;		// 投资金额
	// 服务器返回数据的索引
	public int fundCodeIndex = -1;			// 基金代码在响应包中的编号
	public int fundNameIndex = -1;			// 基金名称在响应包中的编号
	public int fundCompanyCodeIndex = -1;	// 基金公司代码在响应包中的编号
	public int fundCompanyNameIndex = -1;	// 基金公司名称在响应包中的编号
	// 扣款类型下拉框的首次选择尚未处理
	boolean firstSelectionPending = true;
	// 用于日期
	int beginYear, beginMonth, beginDay;
	/**
	 * Months in both triples are 0-based, as in Calendar and DatePicker; only the text output adds
	 * one.
	 */
	int endYear, endMonth, endDay;

	// 构造函数
	public FundSubscribeView(Activity activity, View parentView, int pageId, PageParams pageParams) {
		super(activity, parentView, pageParams, pageId, false);
		
		params.pageId = pageId;
		switch (params.pageId) {
		case 2604:
			fundCode = AppUtil.getParam("PARAM_JIJIN_CHAXUNDAIMA", true);
			fundCompanyCode = AppUtil.getParam("PARAM_JIJIN_GONGSIDAIMA", true);
			break;
		// An edit receives the existing request as a single row, read by fixed column 0..10. The
		// row must hold at least 11 fields or construction throws. Dates here are expected as
		// yyyyMMdd, as rebuildView parses them.
		case 2605:
			String info = AppUtil.getParam("PARAM_INFOSTRING", true);
			if (!AppUtil.isEmpty(info)) {
				Packet p = new Packet(0, 0, null);
				params.grid = p.parseGrid(info, 1);
				// fundCompanyCode、fundCode、actionMode、sendDay、beginDate、endDate、title、investAmount、sendSn、sno、entrustDate
				fundCompanyCode = params.grid[0][0];
				fundCode = params.grid[0][1];
				actionMode = params.grid[0][2];
				sendDay = params.grid[0][3];
				beginDate = params.grid[0][4];
				endDate = params.grid[0][5];
				title = params.grid[0][6];
				investAmount = params.grid[0][7];
				sendSn = params.grid[0][8];
				sno = params.grid[0][9];
				entrustDate = params.grid[0][10];
			}
			break;
		}
		
		// 初始化页面
		initTitle();
		// The listener fields declared below are initialised right after super returns, so they
		// are already non-null when rebuildView attaches them here.
		rebuildView();
	}
	
	// 设置开始日期
	void setBeginDateText(TextView v) {
		// DatePicker months are 0-based, hence the +1: month 0 and day 5 print as year-01-05.
		v.setText(beginYear + "-" + padTwoDigits(beginMonth + 1) + "-" + padTwoDigits(beginDay));
	}
	// 设置结束日期
	void setEndDateText(TextView v) {
		v.setText(endYear + "-" + padTwoDigits(endMonth + 1) + "-" + padTwoDigits(endDay));
	}
	
	// 日期点击侦听
	View.OnClickListener beginDateClickListener = new BeginDateClickListener(this);
	View.OnClickListener endDateClickListener = new EndDateClickListener(this);

	// 选择日期侦听
	DatePickerDialog.OnDateSetListener beginDateSetListener = new BeginDateSetListener(this);
	DatePickerDialog.OnDateSetListener endDateSetListener = new EndDateSetListener(this);
	
	// 加载下拉框的可选项并设定默认项
	private void loadSpinner(String viewNid, String configNid) {
		// 加载相应下拉框的可选项字符串
		String s = FormUtil.getConfig(configNid);
		// A missing or empty config leaves the spinner without an adapter or listener, so
		// actionMode and sendDay keep their current values.
		if (!AppUtil.isEmpty(s)) {
			// 将可选项字符串转换成字符串二维表
			String[][] grid = AppUtil.toTable(s);
			// 得到第一列可选项
			ArrayList<String> spinnerList = new ArrayList<String>();
			for (int i = 0; i < grid.length; i++) {
				// Only column 0 is displayed; the type table also needs column 1, which the
				// listener and the 2605 match below read as the actionMode code.
				spinnerList.add(grid[i][0]);
			}
			// 绑定下拉框的数据适配器
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppContext.activity, android.R.layout.simple_spinner_item, spinnerList);
			// 设置下拉框的界面风格
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 得到相应下拉框的View对象
			View view = this.findViewWithTag(viewNid);
			// When the tag is missing or does not belong to a Spinner, nothing is bound.
			if (view instanceof Spinner) {
				// 绑定适配器到下拉框
				Spinner spinner = (Spinner) view;
				spinner.setAdapter(adapter);
				
				// 默认项处理
				String sel = viewNid.equals("funddtkh_koukuantype") ? 
						actionMode : sendDay;
				// 选择侦听（选择发生时设置actionMode和sendDay）
				spinner.setOnItemSelectedListener(new KoukuanItemSelectedListener(this,
						configNid, grid));
				// 设定默认项
				switch (params.pageId) {
				// The listener is attached before setSelection, so the default row is reported
				// through it and fills actionMode or sendDay.
				case 2604:
					spinner.setSelection(0);	// 定投申请默认选择第一项
					break;
				case 2605:
					// In edit mode the type spinner matches actionMode against column 1 and the
					// date spinner matches sendDay against its label in column 0; the first equal
					// row wins, and if no row matches the selection is left untouched.
					int actCol = viewNid.equals("funddtkh_koukuantype") ? 1 : 0; 
					if (!AppUtil.isEmpty(sel)) {
						for (int i = 0; i < grid.length; i++) {
							if (grid[i][actCol].equals(sel)) {
								spinner.setSelection(i);
								break;
							}
						}
					} else {
						// 如果为空默认选第一项
						spinner.setSelection(0);
					}
					break;
				}
			}
		}
	}
	
	// 得到指定标识的输入框的内容
	private String getEditTextValue(String tag) {
		EditText editText = (EditText) this.findViewWithTag(tag);
		// Returns an empty string when no view carries the tag; a view of another type makes the
		// cast throw ClassCastException.
		return editText != null ? editText.getText().toString() : "";
	}
	
	// 得到指定标识的开始/结束日期文本框的内容
	private String getTextViewValue(String tag) {
		TextView textView = (TextView) this.findViewWithTag(tag);
		return textView != null ? textView.getText().toString() : "";
	}
	
	// 处理委托/修改请求的结果
	private boolean handleSendResult(Packet p) {
		// Mode 2 also clears the amount and hands an empty page packet to sendPacket. The server
		// message is then shown under id 937, which onDialogResult leaves without any follow-up
		// action.
		resetState(2, p.errorNo, p.requestType);
		showMessage(937, "", p.message, 1);
		return true;
	}
	
	// 数字为两位数时前面补0
	private String padTwoDigits(int x) {
		// Pads single digits: 9 gives "09", 12 gives "12".
		return x < 10 ? "0" + x : String.valueOf(x);
	}
	
	// 加载定投基金信息
	private boolean loadFundInfo(Packet p) {
		// 获取索引值
		fundCompanyCodeIndex = p.response.getIndex("jjgsdm", fundCompanyCodeIndex);
		fundCodeIndex = p.response.getIndex("jjdmindex", fundCodeIndex);
		fundCompanyNameIndex = p.response.getIndex("jjgsmc", fundCompanyNameIndex);
		fundNameIndex = p.response.getIndex("jjmcindex", fundNameIndex);
		// 当MaxCount小于0时根据message是否为空值执行相应的操作
		int count = p.response.getInt("MaxCount");
		// A negative MaxCount is reported through onRequestMessage with state 3, using a default
		// text when the server sent no message; the fund fields keep their previous values.
		if (count < 0) {
			if (p.message != null && !p.message.equals("")) {
				onRequestMessage(p.message, 3, p);
			} else {
				onRequestMessage("处理成功，查无记录!", 3, p);
			}
			return true;
		}

		// 记录最大数量
		params.totalCount = count;
		String grid = p.response.getString("Grid");
		if (grid != null) {
			// 得到行数
			int rowCount = p.countRows(grid, 13);
			// Grid不为空，且行数大于0
			if (rowCount > 0) {
				// Only the last parsed row is read; packFundQueryRequest asks for one row. An
				// out-of-range index throws inside this try and is swallowed, so fields assigned
				// before the failing one take new values while the rest keep their old ones.
				try {
					params.grid = p.parseGrid(grid, rowCount);
					fundCompanyCode = params.grid[rowCount - 1][fundCompanyCodeIndex];
					fundCode = params.grid[rowCount - 1][fundCodeIndex];
					fundCompanyName = params.grid[rowCount - 1][fundCompanyNameIndex];
					fundName = params.grid[rowCount - 1][fundNameIndex];
				} catch (Exception ex) {
				}
			}
		}
		return true;
	}
	
	// 加载可用资金
	private boolean loadUsableMoney(Packet p) {
		// Nothing changes unless MaxCount is positive; in that case usableMoney keeps its previous
		// value, initially empty.
		if (p.response.getInt("MaxCount") > 0) {
			// 网格数据
			String grid = p.response.getString("Grid");
			if (grid != null) {
				int rowCount = p.countRows(grid, 10);
				String[][] grid2 = p.parseGrid(grid, rowCount);
				// 可用余额、货币类型的索引
				int usableIndex = p.response.getIndex("usableindex", 0);
				// Both indexes fall back to column 0 when the response lacks them.
				int currencyIndex = p.response.getIndex("currencyindex", 0);
				// Every row is scanned, so when several rows carry the matching currency text the
				// last one wins; the bound check on usableIndex uses the width of row 0.
				for (int i = 0; i < grid2.length; i++) {
					// 人民币
					if (grid2[i][currencyIndex].equals("人民币") && 
							usableIndex >= 0 && usableIndex < grid2[0].length) {
						usableMoney = grid2[i][usableIndex];
					}
				}
			}
		}
		return true;
	}
	
	// 显示标题
	public void showTitle() {
		showPage(this.params.title, "", "");
	}
	
	// 提交信息
	public void submit() {
		// Ignored while a request is running. The checks run in this order: amount format, both
		// dates present, dates different, amount not above usableMoney. The first failure shows an
		// id-941 message, which onDialogResult ignores.
		if (!this.requesting) {
			// 判断投资金额
			String investAmount = getEditTextValue("funddtkh_touzijine");
			if (!AppUtil.isValidAmount(investAmount, true)) {
				showMessage(941, "", "投资金额不正确", 3);
			} else {
				// Dates are read back from the text views as yyyy-MM-dd and stored for the pack
				// methods, which strip the dashes.
				beginDate = getTextViewValue("funddtkh_begindate");
				endDate = getTextViewValue("funddtkh_enddate");
				if (AppUtil.isEmpty(beginDate) || AppUtil.isEmpty(endDate)) {
					showMessage(941, "", "日期不能为空", 3);
				}
				else if (beginDate.equals(endDate)) {
					showMessage(941, "", "日期不能相同", 3);
				}
				// “当前投资金额值”大于“可用资金”则弹出“错误提示框”
				else if (AppUtil.parseAmount(investAmount) > 
					AppUtil.parseAmount(usableMoney)) {
					showMessage(941, "", "投资金额必须小于或等于可用资金", 3);
				} else {
					String subject = "";
					String content = "";
					switch (params.pageId) {
					case 2604:
					case 2605:
						content = params.title + "\r\n基金代码:" +
							fundCode + "\r\n" +
							"开始日期:" + beginDate + "\r\n" +
							"结束日期:" + endDate + "\r\n" +
							"投资金额:" + getEditTextValue("funddtkh_touzijine") + "\r\n" +
							"是否同意发出该笔委托?";
						break;
					}
					
					// The dialog id equals pageId, so accepting it with state 23 reaches the
					// submit branch in onDialogResult.
					showMessage(params.pageId, subject, content, 0);
				}
			}
		}
	}
	

	// 消息框回调
	@Override
	public void onDialogResult(final int index, int state) {
		// 941 is the id used for validation and error messages, so those dialogs end here whatever
		// their state.
		switch (index) {
		case 941:
			return;
		default:
			break;
		}

		if (state == 23) {
			switch (index) {
			case 2604:
			case 2605:
				// Makes the next requestNext send the submit (551) or modify (615) request instead
				// of the fund query. requestNext clears it again.
				submitPending = true;
				// 提交页面信息
				this.requestNext(false);
				break;
			}
		}
	}
	
	
	// 导航栏按钮切换侦听
	@Override
	public void dispatchMessage(PageMessage pm) {
		switch (pm.what) {
		case 1104:
			this.submit();
			break;
		case 1105:
			this.goBack();
			break;
		}
	}

	// 请求消息/错误处理
	@Override
	public void onRequestMessage(String message, int state, Packet p) {
		// 请求进行中时先更新进度状态
		if (requesting) {
			setLoading(false, true, 100);
		}
		if (!AppUtil.isEmpty(message)) {
			// A negative errorNo resets the page and shows an alert. Any other result is shown
			// as a plain message.
			if (p.errorNo < 0) {
				resetState(2, p.errorNo, p.requestType);
				showMessage(938, "", message, 3);
			} else {
				showMessage(941, "", message, state);
			}
		}
	}
	
	// 重置状态后清空投资金额并重新处理
	@Override
	public boolean resetState(int mode, int resultCode, int requestType) {
		// Extra work runs only when the base reset returns true: the amount is cleared and an
		// empty packet of type pageId goes to sendPacket, with any exception dropped.
		boolean b = super.resetState(mode, resultCode, requestType);
		if (b) {
			switch (params.pageId) {
			case 2604:
			case 2605:
				this.investAmount = "";
				break;
			}
			
			try {
				sendPacket(new Packet(params.pageId, 0, null));
			}
			catch (Exception ex) {}
		}
		return b;
	}
	
	// 根据请求号组装请求报文
	@Override
	public byte[] buildRequest(Packet p) {
		// Each pack method writes its fields into p and returns null, so this method returns null
		// for every request type, including unknown ones.
		byte[] b = null;
		switch (p.requestType) {
		case 616:
			b = packFundQueryRequest(p);
			break;
		case 551:
			b = packSubscribeRequest(p);
			break;
		case 615:
			b = packModifyRequest(p);
			break;
		case 132:
			b = packMoneyQueryRequest(p);
			break;
		}		
		return b;
	}
	

	// 处理服务器响应
	@Override
	synchronized public void onResponse(Packet p) {
		// Synchronized on the page, so two responses are never handled at the same time.
		switch (p.requestType) {
		case 551:
		case 615:
			// 委托成功/修改成功
			handleSendResult(p);
			break;
		case 616:
			// The money query is sent only after the fund response has been loaded, without a
			// loading indicator; its own response lands in case 132.
			loadFundInfo(p);
			// 查询资金
			Packet packet = new Packet(132, 1, this);
			packet.showLoading = false;
			packet.send();
			break;
		case 132:
			loadUsableMoney(p);
		}
		
		// All three response types reach sendPacket and then initData; an initData failure is
		// logged, and finishLoading still runs.
		sendPacket(p);
		
		// 加载数据完成后初始化界面
		try {
			initData();
		} catch (Exception ex) {
			Log.log("", "initData Error");
			Log.log("error", Log.stackTraceOf(ex));
		}
		finishLoading();
	}
	

	// 刷新界面字段
	@Override
	public void onStateChanged(int type) {
		FormUtil.setValue(this, "funddtkh_fundcode", fundCode);
		FormUtil.setValue(this, "funddtkh_fundcompanyname", fundCompanyName);
		FormUtil.setValue(this, "funddtkh_fundname", fundName);
		FormUtil.setValue(this, "funddtkh_canusemoney", usableMoney);
		
		// After a reset investAmount is empty, so this clears the amount field.
		FormUtil.setValue(this, "funddtkh_touzijine", investAmount);
		
		refreshLayout();
	}
	

	// 显示标题
	public void initTitle() {
		switch (params.pageId) {
		case 2604:
			params.title = "定投申请";
			break;
		case 2605:
			params.title = "定投编辑";
			break;
		}
		showTitle();
	}
	

	// 根据pageId向服务器发送请求
	@Override
	public void requestNext(boolean silent) {
		// Set before the switch; submit and the date click listeners check this flag.
		requesting = true;
		Packet msg = null;
		switch (params.pageId) {
		case 2604:
			if (submitPending) {
				msg = new Packet(551, 1, this);
				submitPending = false;
			} else {
				msg = new Packet(616, 1, this);
			}
			break;
		case 2605:
			if (submitPending) {
				msg = new Packet(615, 1, this);
				submitPending = false;
			} else {
				resetQuery();
				msg = new Packet(616, 1, this);
			}
			break;
		}
		
		if (msg != null) {
			// silent only hides the loading indicator; the request itself is always sent with
			// background off.
			msg.background = false;
			msg.showLoading = !silent;
			msg.send();
		}
	}
	
	
	// 委托请求报文
	public byte[] packSubscribeRequest(Packet p) {
		try {
			// 清空参数
			p.reset();
			p.put("FUNDACCOUNT", AppContext.account.accountNo);
			p.put("JJDJGSDM", fundCompanyCode);
			p.put("FUNDCODE", fundCode);
			p.put("SENDDAY", sendDay);
			// yyyy-MM-dd becomes yyyyMMdd here. VOLUME is read from the amount field at build
			// time, not from investAmount.
			p.put("BEGINDATE", beginDate.replace("-", ""));
			p.put("ENDDATE", endDate.replace("-", ""));
			p.put("VOLUME", getEditTextValue("funddtkh_touzijine"));
			p.put("ACTIONMODE", actionMode);
			p.put("Title", title);
		} catch (Exception ex) {
			// A failure, such as a missing account, is logged, and the fields put before it stay
			// in the packet.
			Log.log("error", Log.stackTraceOf(ex));
		}
		return null;
	}
	
	// 修改请求报文
	public byte[] packModifyRequest(Packet p) {
		try {
			// 清空参数
			p.reset();
			// Same fields as packSubscribeRequest plus SENDSN, ENTRUSTDATE and SNO, which come
			// from the row parsed in the constructor for page 2605.
			p.put("FUNDACCOUNT", AppContext.account.accountNo);
			p.put("JJDJGSDM", fundCompanyCode);
			p.put("SENDSN", sendSn);
			p.put("FUNDCODE", fundCode);
			p.put("ENTRUSTDATE", entrustDate);
			p.put("SNO", sno);
			// 下面的参数与委托相同
			p.put("SENDDAY", sendDay);
			p.put("BEGINDATE", beginDate.replace("-", ""));
			p.put("ENDDATE", endDate.replace("-", ""));
			p.put("VOLUME", getEditTextValue("funddtkh_touzijine"));
			p.put("ACTIONMODE", actionMode);
			p.put("Title", title);
		} catch (Exception ex) {
			Log.log("error", Log.stackTraceOf(ex));
		}
		return null;
	}

	// 基金信息查询请求报文
	public byte[] packFundQueryRequest(Packet p) {
		try {
			p.reset();
			p.put("JJDJGSDM", fundCompanyCode);
			p.put("FUNDCODE", fundCode);
			// StartPos comes from params and only one row is requested; loadFundInfo reads the
			// last row it receives.
			p.put("StartPos", String.valueOf(params.startPos));
			p.put("MaxCount", "1");
		} catch (Exception ex) {
			Log.log("error", Log.stackTraceOf(ex));
		}
		return null;
	}
	
	public byte[] packMoneyQueryRequest(Packet p) {
		try {
			p.reset();
			// Asks for up to 100 rows from position 0, and loadUsableMoney scans every row that
			// comes back.
			p.put("StartPos", "0");
			p.put("MaxCount", "100");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	// 填充控件内容，初始化界面
	@Override
	public void rebuildView() {
		// Clears all child views and reloads the layout, then fills the widgets from the state
		// fields.
		this.removeAllViews();
		// 关联xml布局文件
		FormUtil.loadLayout(this, "tzttradefunddingtoukaihu", this.params.pageId, parentGroup);
		setCommonButtons();
		
		FormUtil.setValue(this, "funddtkh_fundcode", fundCode);
		// The fund code field is read-only; if the view is missing, the unchecked cast result
		// throws on setEnabled.
		EditText editText = (EditText) this.findViewWithTag("funddtkh_fundcode");
		// “基金代码”输入框设置为不可更改
		editText.setEnabled(false);
		FormUtil.setValue(this, "funddtkh_touzijine", investAmount);
		// 根据不同页面初始化
		if (params.pageId == 2604) {
			// A new order starts today and ends one day later.
			Calendar c = Calendar.getInstance();
			beginYear = c.get(Calendar.YEAR);
			beginMonth = c.get(Calendar.MONTH);
			beginDay = c.get(Calendar.DAY_OF_MONTH);
			// 获取某年某月的总天数
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
			// Parsing yyyy/MM moves c to the first day of the current month, so getActualMaximum
			// gives that month's length; if parsing fails, c still holds today in the same month,
			// so the result is the same.
			try {
				c.setTime(format.parse(beginYear + "/" + (beginMonth + 1 < 10 ? "0" : "") + (beginMonth + 1)));
			} catch (Exception ex) {
			}
			int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			endYear = beginYear;
			// Example: day 14 of month 3 ends on day 15 of month 3; day 30 of a 30-day month 3
			// ends on month 4, day 1; day 31 of month 11 rolls to month 0, day 1 of the next year.
			if (beginDay == maxDay) {
				// 若起始日期为当月最后一天，则终止日期为次月第一天
				if (beginMonth == 11) {
					endYear = beginYear + 1;
					endMonth = 0;
					endDay = 1;
				} else {
					endMonth = beginMonth + 1;
					endDay = 1;
				}
			} else {
				endMonth = beginMonth;
				endDay = beginDay + 1;
			}
			// Both dates are stored as yyyy-MM-dd with padded month and day, the form that the
			// text views and submit use.
			beginDate = beginYear + "-" + (beginMonth + 1 < 10 ? ("0" + (beginMonth + 1) + "") : (beginMonth + 1 + "")) + 
					"-" + (beginDay < 10 ? "0" + beginDay : beginDay);
			endDate = endYear + "-" + (endMonth + 1 < 10 ? ("0" + (endMonth + 1) + "") : (endMonth + 1 + "")) + 
					"-" + (endDay < 10 ? "0" + endDay : endDay);
		} else {
			try {
				// Edit mode expects yyyyMMdd; a string shorter than 8 characters throws partway
				// through, and the remaining fields stay unchanged.
				beginYear = AppUtil.parseInt(beginDate.substring(0, 4));
				beginMonth = AppUtil.parseInt(beginDate.substring(4, 6)) - 1;
				beginDay = AppUtil.parseInt(beginDate.substring(6, 8));
				endYear = AppUtil.parseInt(endDate.substring(0, 4));
				endMonth = AppUtil.parseInt(endDate.substring(4, 6)) - 1;
				endDay = AppUtil.parseInt(endDate.substring(6, 8));
				beginDate = beginYear + "-" + (beginMonth + 1 < 10 ? ("0" + (beginMonth + 1) + "") : (beginMonth + 1 + "")) + 
						"-" + (beginDay < 10 ? "0" + beginDay : beginDay);
				endDate = endYear + "-" + (endMonth + 1 < 10 ? ("0" + (endMonth + 1) + "") : (endMonth + 1 + "")) + 
						"-" + (endDay < 10 ? "0" + endDay : endDay);
			} catch (Exception ex) {}
		}
		FormUtil.setValue(this, "funddtkh_fundcompanyname", fundCompanyName);
		FormUtil.setValue(this, "funddtkh_fundname", fundName);
		loadSpinner("funddtkh_koukuantype", 
				"tzttradefunddtkhkoukuantype");
		// An empty or "0" actionMode selects the month table and any other value the week table,
		// the same rule the type listener applies.
		loadSpinner("funddtkh_koukuandate", 
				!AppUtil.isEmpty(actionMode) && !"0".equals(actionMode) ? 
						"tzttradefunddtkhkoukuandateweek" :
						"tzttradefunddtkhkoukuandatemonth");
		FormUtil.setValue(this, "funddtkh_begindate", beginDate);
		TextView textView = (TextView) this.findViewWithTag("funddtkh_begindate");
		// 起始/终止日期设置背景
		textView.setBackgroundResource(AppUtil.getResourceId(this.getContext(), "tzt_querystock_srk"));
		// A tap opens a DatePickerDialog through the click listener, and the picked date rewrites
		// this view via setBeginDateText or setEndDateText.
		textView.setOnClickListener(beginDateClickListener);
		FormUtil.setValue(this, "funddtkh_enddate", endDate);
		textView = (TextView) this.findViewWithTag("funddtkh_enddate");
		// 起始/终止日期设置背景
		textView.setBackgroundResource(AppUtil.getResourceId(this.getContext(), "tzt_querystock_srk"));
		textView.setOnClickListener(endDateClickListener);
		// 投资金额输入框内容为数字形式的文本
		View v = this.findViewWithTag("funddtkh_touzijine");
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			e.setText(investAmount);
		}
	}

}
