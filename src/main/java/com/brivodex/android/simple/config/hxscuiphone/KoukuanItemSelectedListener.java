/*
 * Reacts to selections on the spinners built by the form's loadSpinner, writing the chosen code
 * into the owner's actionMode or sendDay. Every type change after the first also reloads the
 * options of the date spinner.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.common.FormUtil;

import java.util.ArrayList;

/**
 * Handles both deduction spinners. grid is the table the spinner was built from; the date
 * spinner's list can be swapped since, so its day is read from the list it shows.
 */
class KoukuanItemSelectedListener implements Spinner.OnItemSelectedListener {

	final FundSubscribeView owner;
	private final String configNid;
	private final String[][] grid;

	KoukuanItemSelectedListener(FundSubscribeView owner, String configNid,
			String[][] grid) {
		this.owner = owner;
		this.configNid = configNid;
		this.grid = grid;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// configNid tells the spinners apart; column 1 of the type table holds the actionMode code
		// that the pack methods send.
		if (configNid.equals("tzttradefunddtkhkoukuantype")) {
			owner.actionMode = grid[position][1];
			// The first type event comes from loadSpinner's default selection, right after
			// rebuildView built the date spinner, so it only clears the flag.
			if (!owner.firstSelectionPending) {
				View v = owner.findViewWithTag("funddtkh_koukuandate");
				if (v instanceof Spinner) {
					// 加载相应下拉框的可选项字符串
					String s = FormUtil.getConfig(
							!AppUtil.isEmpty(owner.actionMode) && !"0".equals(owner.actionMode) ?
							"tzttradefunddtkhkoukuandateweek" :
							"tzttradefunddtkhkoukuandatemonth");
					// The date spinner keeps the listener it already has, whose configNid names
					// one of the two date tables, so that listener still handles the new list.
					if (!AppUtil.isEmpty(s)) {
						// 将可选项字符串转换成字符串二维表（只用到第一列）
						String[][] grid = AppUtil.toTable(s);
						// 得到第一列可选项
						ArrayList<String> spinnerList = new ArrayList<String>();
						for (int i = 0; i < grid.length; i++) {
							spinnerList.add(grid[i][0]);
						}
						// 绑定下拉框的数据适配器
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								AppContext.activity, 
								android.R.layout.simple_spinner_item, spinnerList);
						// 设置下拉框的界面风格
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						((Spinner) v).setAdapter(adapter);
					}
				}
			} else {
				owner.firstSelectionPending = false;
			}
		} else if (configNid.equals("tzttradefunddtkhkoukuandatemonth") || 
				configNid.equals("tzttradefunddtkhkoukuandateweek")) {
			// sendDay holds the label itself, the same value that loadSpinner matches against
			// column 0 in edit mode.
			owner.sendDay = String.valueOf(parent.getItemAtPosition(position));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
