/*
 * Binds a list of ListItem records to Android list rows. The type code given at construction
 * selects one of many row builders. getView dispatches on that code, plus a few global config
 * flags, to a builder that inflates or reuses a row layout, caches its child views in a holder
 * stored as the view tag, and copies the item's texts, colors, widths and icons into them.
 * Expandable grid rows build nested child rows recursively, and two builders fill a per-position
 * drawable cache through an image loader. insertStock and removeStock update both the list and the
 * shared user stock collection, refresh the list and persist the collection.
 */
package com.brivodex.android.simple.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.StockRecord;
import com.brivodex.android.simple.base.ListItem;
import com.brivodex.android.simple.page.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * Every builder reads items only behind a position < items.size() guard, so a position past the
 * end returns the reused or freshly inflated row unbound instead of throwing.
 */
public class StockListAdapter extends BaseAdapter {
	/**
	 * Each builder casts the elements to ListItem. getCount, getItem and the two mutators tolerate
	 * null, but the constructor and setItems size the icon cache from this list and so need it
	 * non-null.
	 */
	private List items = null;
	private LayoutInflater inflater;
	private AppContext app = AppContext.getInstance();
	/**
	 * Fixed at construction; getView switches on it to pick the row builder for every row.
	 */
	private int type;

	/**
	 * Per-position icon cache read by getGreenSoftwareView and getInfoMenuView, where a null slot
	 * starts a load. It is indexed by row position and sized to the list in the constructor and
	 * setItems.
	 */
	Drawable[] drawables;
	/**
	 * Replaced with a new loader on every load request, so only the most recent one is held.
	 */
	private ImageLoader imageLoader;
	/**
	 * Supplies selectedPosition for the grid row highlight and owner.params.listStyle for types
	 * 1012 and 1218.
	 */
	DragListView dragListView;

	/**
	 * The icon cache starts with one empty slot per item, so items must be non-null here.
	 */
	public StockListAdapter(Context context,DragListView dragListView, List items, int type) {
		this.dragListView=dragListView;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.type = type;

		drawables = new Drawable[this.items.size()];
	}

	// Builds the nested rows of an expandable item, recursing into their own children.
	private void buildChildRows(LinearLayout layout, LinkedList children) {
		// Null or empty children leave the layout empty, so a recycled row keeps no rows of the
		// item it showed before.
		if ((layout == null) || (children == null) || (children.size() <= 0)) {
			if (layout != null)
				layout.removeAllViews();
			return;
		}

		// Child rows are rebuilt from scratch on every bind rather than reused, so the layout
		// always matches the current children list.
		layout.removeAllViews();

		// For each child this appends a one-pixel separator, then a vertical container that holds
		// the child's row and, beneath it, the group for the child's own children.
		for (int i = 0; i < children.size(); i++) {
			ListItem item = (ListItem) children.get(i);
			LinearLayout childLayout = new LinearLayout(layout.getContext());

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			childLayout.setLayoutParams(params1);
			// The scaled 32 left padding applies at each level and containers nest, so indentation
			// accumulates: a grandchild's row sits 64 scaled units in from its grid row.
			childLayout.setPadding(app.scale(32), 0, 0, 0);

			childLayout.setOrientation(LinearLayout.VERTICAL);
			// Mode 2800 skips the item background on the container, the row and the nested group,
			// leaving whatever the parent draws.
			if (AppContext.config.mode != 2800) {
				childLayout.setBackgroundColor(AppUtil.itemBackground);
			}

			LinearLayout row = new LinearLayout(childLayout.getContext());

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, app.scale(50));
			row.setLayoutParams(params2);
			row.setOrientation(LinearLayout.HORIZONTAL);
			if (AppContext.config.mode != 2800) {
				row.setBackgroundColor(AppUtil.itemBackground);
			}

			// The ListItem is stored as the row's tag. The click listener receives only the
			// adapter, so the tag is what ties a click to this child.
			row.setTag(item);

			row.setOnClickListener(new RowClickListener(this));

			ImageView imageView = new ImageView(childLayout.getContext());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(app.scale(32), app.scale(32));
			params.leftMargin = app.scale(10);
			params.topMargin = app.scale(10);
			params.bottomMargin = app.scale(10);
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			imageView.setLayoutParams(params);

			// A positive iconRes wins. Otherwise modes 1500 and 1501 hide the icon, and every
			// other mode shows the tzt_logo fallback.
			if (item.iconRes > 0) {
				imageView.setImageResource(item.iconRes);
				imageView.setVisibility(View.VISIBLE);
			} else {
				if ((AppContext.config.mode != 1500) && (AppContext.config.mode != 1501)) {
					imageView.setImageResource(AppUtil.getDrawableId(AppContext.baseContext, "tzt_logo"));
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
			}

			TextView textView = new TextView(layout.getContext());

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			lp.leftMargin = app.scale(15);
			// Weight 1 lets the label take all the width left between the icon and the arrow.
			lp.weight = 1;
			textView.setLayoutParams(lp);

			textView.setTextColor(0xFF9F9F9F);
			textView.setTextSize(app.baseTextSize);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setText(item.text1);

			ImageView arrowImg = new ImageView(childLayout.getContext());

			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.rightMargin = app.scale(20);
			lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			arrowImg.setLayoutParams(lp2);

			arrowImg.setImageResource(AppUtil.getDrawableId(AppContext.baseContext, "tzt_gridlistitem_arrow"));

			LinearLayout childRowGroup = new LinearLayout(layout.getContext());
			LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			childRowGroup.setLayoutParams(lp4);
			childRowGroup.setOrientation(LinearLayout.VERTICAL);
			if (AppContext.config.mode != 2800) {
				childRowGroup.setBackgroundColor(AppUtil.itemBackground);
			}

			// The nested group is tagged with the child's childTag and starts hidden. It becomes
			// visible only when the child has hasChildren set, a non-null children list and
			// expanded set.
			childRowGroup.setTag(item.childTag);
			childRowGroup.removeAllViews();
			childRowGroup.setVisibility(View.GONE);

			if ((item.hasChildren) && (item.children != null)) {
				// Recursion depth follows the data: each level calls back into this method with
				// the next children list.
				buildChildRows(childRowGroup, item.children);

				if (item.expanded)
					childRowGroup.setVisibility(View.VISIBLE);
				else
					childRowGroup.setVisibility(View.GONE);
			}

			// The order of addView sets the on-screen order: icon, label and arrow across the row,
			// then the row above its nested group.
			row.addView(imageView);
			row.addView(textView);
			row.addView(arrowImg);
			childLayout.addView(row);
			childLayout.addView(childRowGroup);

			ImageView lineImg = new ImageView(childLayout.getContext());
			lineImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
			if (AppContext.config.mode != 2800) {
				lineImg.setBackgroundColor(Color.parseColor("#333333"));
			} else {
				lineImg.setBackgroundColor(Color.parseColor("#474747"));
			}
			// The separator is added before the container, so every child, including the first,
			// has a line above it.
			layout.addView(lineImg);
			layout.addView(childLayout);
		}
	}

	/**
	 * Used for type 1965. It has the same layout and bindings as getQueryView, but all three
	 * columns are centered instead of only the middle one.
	 */
	private View getCenteredQueryView(int position, View convertView, ViewGroup parent) {
		TextHolder3 holder;
		// A fresh inflate looks up the three TextViews once and stores them in the tag. A recycled
		// view reads them back.
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_queryperiodvalidity_items"), null);

			holder = new TextHolder3();
			holder.text1 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querytext")));
			holder.text2 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querytext2")));
			holder.text3 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querytext3")));

			convertView.setTag(holder);
		} else {
			holder = (TextHolder3) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			// setWidth fixes each column to the item's width, so consecutive rows line up as a
			// table.
			holder.text1.setWidth(item.width1);
			holder.text1.setGravity(Gravity.CENTER);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text2.setGravity(Gravity.CENTER);

			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);
			holder.text3.setGravity(Gravity.CENTER);
		}

		return convertView;
	}

	public SpannableString buildTitleSpan(String text) {
		SpannableString ss = new SpannableString(text);
		String tag = "■";

		// Mode 1602 drops the first character whenever the marker occurs anywhere, so it expects
		// the marker at index 0: "■News" becomes "News". Text without the marker is returned
		// unchanged.
		if (AppContext.config.mode == 1602) {
			if (text.indexOf(tag) >= 0) {
				ss = new SpannableString(text.substring(1));
			}
		} else if (text.indexOf(tag) >= 0) {
			// Other modes replace the first character with the tzt_infolist_point image by
			// spanning range 0 to 1. A non-positive drawable id leaves the plain text.
			int drawable = AppUtil.getDrawableId(AppContext.baseContext, "tzt_infolist_point");
			if (drawable > 0)
			{
				ImageSpan span = new ImageSpan(AppContext.baseContext, drawable);
				ss = new SpannableString(text);
				ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}

		return ss;
	}

	/**
	 * Used for type 1068. It shows text3, text4 and text5, trimmed, in the three query columns, so
	 * all three must be non-null.
	 */
	public View getDgscView(int position, View convertView, ViewGroup parent) {
		TextHolder3 holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_dgscyyb_listview_items"), null);

			holder = new TextHolder3();
			holder.text1 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querytext")));
			holder.text2 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querytext2")));
			holder.text3 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querytext3")));

			convertView.setTag(holder);
		} else {
			holder = (TextHolder3) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			holder.text1.setText(item.text3.trim());
			holder.text1.setTextSize(item.textSize);

			holder.text2.setText(item.text4.trim());
			holder.text2.setTextSize(item.textSize);

			holder.text3.setText(item.text5.trim());
			holder.text3.setTextSize(item.textSize);

			// A new ItemClickListener replaces the previous one on each bind, so a recycled row
			// clicks through to its current item.
			convertView.setOnClickListener(new ItemClickListener(this,item));
		}

		return convertView;
	}

	/**
	 * The record is built from text1, text2 and stockType, and it is removed from
	 * AppContext.userStocks only when isUserStock recognises it. The row is removed from items by
	 * equality either way. Both mutators lock the adapter, so an insert and a remove don't
	 * interleave.
	 */
	public synchronized void removeStock(ListItem stock, int index) {
		if (this.items != null) {
			StockRecord record = new StockRecord(stock.text1, stock.text2, stock.stockType);

			if (app.isUserStock(record))
				record.removeFrom(AppContext.userStocks);

			this.items.remove(stock);

			// The list is refreshed before the collection is saved, so the row disappears even if
			// saving takes time.
			notifyDataSetChanged();

			AppContext.getInstance().saveUserStocks(AppContext.userStocks, 25, false);
		}
	}

	/**
	 * Resets the icon cache to one empty slot per new item. It does not refresh the list; that
	 * needs a separate notifyDataSetChanged call.
	 */
	public void setItems(List items) {
		this.items = items;
		drawables = new Drawable[this.items.size()];
	}

	/**
	 * Used for type 1518.
	 */
	public View getUserStockView(int position, View convertView, ViewGroup parent) {
		StockHolder holder;

		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_userstock_listview_items"), null);

			holder = new StockHolder();
			holder.deleteIcon = ((ImageView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_del_userstock_icon")));

			// The delete listener is attached once at inflation and holds only the adapter, not a
			// row, so it carries over unchanged when the view is recycled.
			holder.deleteIcon.setOnClickListener(new RemoveClickListener(this));

			holder.nameText = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_userstock_text")));
			holder.codeText = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_userstock_text2")));
			holder.moveIcon = ((ImageView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_move_userstock_icon")));

			convertView.setTag(holder);
		} else {
			holder = (StockHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			// A zero or negative height keeps the layout's own minimum.
			if (item.height > 0)
				convertView.setMinimumHeight(item.height);

			// Setting both the minimum and the maximum width to width5 pins the delete and move
			// icons to exactly that width.
			holder.deleteIcon.setMinimumWidth(item.width5);
			holder.deleteIcon.setMaxWidth(item.width5);

			holder.nameText.setText(item.text1.trim());
			holder.nameText.setTextSize(item.textSize);
			holder.nameText.setWidth(item.width3);

			holder.codeText.setText(item.text2.trim());
			holder.codeText.setTextSize(item.textSize);
			holder.codeText.setWidth(item.width3);

			holder.moveIcon.setMinimumWidth(item.width5);
			holder.moveIcon.setMaxWidth(item.width5);
		}

		return convertView;
	}

	/**
	 * Inserts the stock into the list and the user stock collection at the same index, then
	 * refreshes the list and saves the collection. Any exception is caught and dropped, so a
	 * failing insert returns without a signal.
	 */
	public synchronized void insertStock(ListItem stock, int index) {
		if (this.items != null) {
			try {
				String name = stock.text1;
				// The name stops at the first CRLF when one occurs after index 0: "ABC\r\nDEF"
				// gives "ABC". A CRLF at index 0, or none at all, leaves text1 whole.
				if (stock.text1.indexOf("\r\n") > 0) {
					name = stock.text1.substring(0, stock.text1.indexOf("\r\n"));
				}
				StockRecord record = new StockRecord(name, stock.text2,
						stock.stockType);

				// An index at or past the collection's end appends. A smaller index inserts at
				// that point and shifts later records down by one.
				if (index >= AppContext.userStocks.size())
					AppContext.userStocks.add(record);
				else {
					AppContext.userStocks.insertElementAt(record, index);
				}

				// List.add accepts only indexes 0 through items.size(); outside that range it
				// throws into the catch below.
				this.items.add(index, stock);

				notifyDataSetChanged();

				AppContext.getInstance().saveUserStocks(AppContext.userStocks, 25, false);
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Used for type 50524. The delete icon is hidden, and colors and sizes are fixed here instead
	 * of coming from the item: the name in dark grey at base size plus 2, the code in mid grey at
	 * base size minus 2, on a light grey row.
	 */
	public View getUserStockHtsView(int position, View convertView, ViewGroup parent)
	{
		StockHolder holder = null;

		if (convertView == null)
		{
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_userstock_listview_items_htsccft"), null);

			holder = new StockHolder();
			holder.deleteIcon = ((ImageView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_del_userstock_icon")));
			holder.nameText = ((TextView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_userstock_text")));
			holder.codeText = ((TextView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_userstock_text2")));
			holder.moveIcon = ((ImageView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_move_userstock_icon")));

			convertView.setTag(holder);
		}
		else {
			holder = ((StockHolder)convertView.getTag());
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem)this.items.get(position);

			if (item.height > 0)
				convertView.setMinimumHeight(item.height);

			holder.deleteIcon.setVisibility(View.GONE);

			int txtSelectedColor = Color.rgb(48, 48, 48);
			int txtNormalColor = Color.rgb(136, 136, 136);

			String title = item.text1;

			holder.nameText.setText(title);
			holder.nameText.setTextColor(txtSelectedColor);
			holder.nameText.setTextSize(app.baseTextSize + 2);

			holder.codeText.setText(item.text2);
			holder.codeText.setTextColor(txtNormalColor);
			holder.codeText.setTextSize(app.baseTextSize - 2);

			// The cast requires the move icon's parent in this layout to be a LinearLayout. The
			// params are changed in place and then set back so that the new margin and gravity
			// take effect.
			LinearLayout.LayoutParams moveLp = (LinearLayout.LayoutParams)holder.moveIcon.getLayoutParams();

			moveLp.rightMargin = this.app.scale(10);
			moveLp.gravity = Gravity.CENTER;
			holder.moveIcon.setLayoutParams(moveLp);

			convertView.setBackgroundColor(Color.rgb(240, 240, 240));
		}

		return convertView;
	}

	/**
	 * Used for type 1284. Only the middle column is centered; the outer two keep whatever gravity
	 * the row already has.
	 */
	public View getQueryView(int position, View convertView, ViewGroup parent) {
		TextHolder3 holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_queryperiodvalidity_items"), null);

			holder = new TextHolder3();
			holder.text1 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querytext")));
			holder.text2 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querytext2")));
			holder.text3 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querytext3")));

			convertView.setTag(holder);
		} else {
			holder = (TextHolder3) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text2.setGravity(Gravity.CENTER);

			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);
		}

		return convertView;
	}

	/**
	 * Used for types 1285 and 1286. It ignores convertView and inflates a new row on every call,
	 * so no holder is ever read back.
	 */
	public View getGreenSoftwareView(int position, View convertView, ViewGroup parent) {
		Drawable cachedImage = null;

		View itemView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_greensoftware_listitem"), null);

		MenuHolder holder = new MenuHolder(this);
		holder.icon = ((ImageView) itemView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_greensoft_icon")));
		holder.title = ((TextView) itemView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_greensoft_name")));
		holder.intro = ((TextView) itemView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_greensoft_intro")));

		itemView.setTag(holder);

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);
			// A null cache slot starts a load keyed by text5, with a callback that knows this
			// position. A non-null value returned straight away is shown at once.
			if (this.drawables[position] == null) {
				this.imageLoader = new ImageLoader();
				cachedImage = this.imageLoader.loadDrawable(item.text5, holder.icon, new IconLoadCallback(this, position));
			}

			// The cache slot takes priority over the loader's immediate result.
			if (this.drawables[position] != null) {
				holder.icon.setImageDrawable(this.drawables[position]);
			} else if (cachedImage != null) {
				holder.icon.setImageDrawable(cachedImage);
			}

			holder.title.setText(item.text1);
			holder.intro.setText(item.text3);
		}

		return itemView;
	}

	/**
	 * Used for types 1020 and 1249.
	 */
	public View getDetailView(int position, View convertView, ViewGroup parent)
	{
		DetailHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_detail_listview_items"), null);

			holder = new DetailHolder();
			holder.timeText = ((TextView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_time_text")));
			holder.priceText = ((TextView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_price_text2")));
			holder.volumeText = ((TextView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_volume_text3")));
			holder.arrowImage = ((ImageView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_updowmarrow_image")));

			convertView.setTag(holder);
		}
		else {
			holder = ((DetailHolder)convertView.getTag());
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem)this.items.get(position);

			holder.timeText.setText(item.text3);
			holder.timeText.setTextSize(item.textSize);
			holder.timeText.setTextColor(item.color3);
			holder.timeText.setWidth(item.width3);

			// When both text4 and text5 are empty, the price and volume columns are hidden and the
			// arrow keeps its previous image. Otherwise both columns are shown and the arrow gets
			// iconRes.
			if ((AppUtil.isEmpty(item.text4)) && (AppUtil.isEmpty(item.text5))) {
				holder.priceText.setVisibility(View.GONE);
				holder.volumeText.setVisibility(View.GONE);
			} else {
				holder.priceText.setText(item.text4);
				holder.priceText.setTextSize(item.textSize);
				holder.priceText.setTextColor(item.color4);
				holder.priceText.setGravity(Gravity.CENTER);
				holder.priceText.setVisibility(View.VISIBLE);
				holder.priceText.setWidth(item.width4);

				holder.volumeText.setVisibility(View.VISIBLE);
				holder.volumeText.setText(item.text5);
				holder.volumeText.setTextSize(item.textSize);
				holder.volumeText.setTextColor(item.color5);
				holder.volumeText.setWidth(item.width5);

				holder.arrowImage.setImageResource(item.iconRes);
			}
		}

		return convertView;
	}

	/**
	 * Used for type 1024. The time column stretches by weight with a scaled 10 left padding, the
	 * volume column is right-aligned with a scaled 10 right padding, and the arrow is hidden.
	 */
	public View getDetailWeightView(int position, View convertView, ViewGroup parent)
	{
		DetailHolder holder = null;
		// One params object is shared by every timeText this method binds.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_detail_listview_items"), null);

			holder = new DetailHolder();
			holder.timeText = ((TextView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_time_text")));
			holder.priceText = ((TextView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_price_text2")));
			holder.volumeText = ((TextView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_volume_text3")));
			holder.arrowImage = ((ImageView)convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_updowmarrow_image")));

			convertView.setTag(holder);
		} else {
			holder = ((DetailHolder)convertView.getTag());
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem)this.items.get(position);

			holder.timeText.setText(item.text3);
			holder.timeText.setTextSize(item.textSize);
			holder.timeText.setTextColor(item.color3);

			holder.timeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			holder.timeText.setLayoutParams(params);
			holder.timeText.setPadding(this.app.scale(10), 0, 0, 0);

			// An empty text5 hides both value columns; otherwise both are shown.
			if (AppUtil.isEmpty(item.text5)) {
				holder.priceText.setVisibility(View.GONE);
				holder.volumeText.setVisibility(View.GONE);
			} else {
				holder.priceText.setVisibility(View.VISIBLE);
				holder.volumeText.setText(item.text5);
				holder.volumeText.setTextSize(item.textSize);
				holder.volumeText.setTextColor(item.color5);

				holder.volumeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

				holder.timeText.setLayoutParams(params);
				holder.volumeText.setPadding(0, 0, this.app.scale(10), 0);

				holder.volumeText.setVisibility(View.VISIBLE);
			}

			holder.arrowImage.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so no views are requested for it.
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list, Integer 0 is returned in place of an item.
		return this.items != null ? this.items.get(position) : Integer.valueOf(0);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the row slot, not the item, across inserts and
		// removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every holder cast below assumes a recycled convertView came from the same builder. That
		// stays true only while type, isPhone, useInfoList and params.listStyle keep their
		// values for the life of the list, because BaseAdapter reports a single view type by
		// default. Types not listed here fall through to getCommonMenuView.
		switch (type) {
		case 1000:
		case 1006:
		case 1061:
		case 1062:
		case 1115:
		case 1287:
		case 1288:
		case 1289:
		case 1290:
		case 1291:
		case 1292:
		case 1293:
		case 1900:
		case 1905:
		case 1906:
		case 1907:
		case 2101:
		case 2102:
		case 2129:
		case 2134:
		case 2500:
		case 2536:
		case 2600:
		case 2601:
		case 2620:
		case 2650:
		case 2672:
		case 3011:
		case 3515:
		case 4000:
		case 4019:
		case 4045:
		case 4046:
		case 4047:
		case 4048:
		case 4072:
		case 4073:
		case 4089:
		case 4101:
		case 4120:
		case 4140:
		case 4151:
		case 4251:
		case 4263:
		case 4354:
		case 4379:
		case 4451:
		case 4611:
		case 4631:
		case 4651:
		case 4671:
		case 4692:
		case 4700:
		case 4791:
		case 4811:
		case 4812:
		case 20001:
			// Every type in this group shows expandable grid rows.
			return getGridItemView(position, convertView, parent);
		case 1002:
		case 1251:
			// Types 1002 and 1251 pick the pad layout when config.isPad is set, and the phone
			// layout otherwise.
			return !AppContext.config.isPad ? getPhoneQuoteView(position, convertView, parent) : getPadQuoteView(position, convertView, parent);
		case 1012:
		case 1218:
			// Types 1012 and 1218 read the owning list's listStyle: 0 selects info rows, and any
			// other value selects tech-setting rows.
			if (dragListView.owner.params.listStyle == 0) {
				return getInfoView(position, convertView, parent);
			}
			return getTechSettingView(position, convertView, parent);
		case 1013:
		case 1021:
		case 1210:
		case 1214:
		case 1215:
		case 1216:
		case 1217:
		case 1219:
		case 1528:
		case 1903:
			return getTechSettingView(position, convertView, parent);
		case 1020:
		case 1249:
			return getDetailView(position, convertView, parent);
		case 1022:
		case 1511:
		case 1529:
		case 1530:
		case 1537:
		case 1542:
		case 1550:
		case 1551:
		case 1552:
		case 1553:
		case 1554:
		case 1555:
		case 1556:
		case 1557:
		case 1558:
		case 1559:
		case 1560:
		case 1561:
		case 1562:
		case 1563:
		case 1944:
			// This group follows config.useInfoList: info rows when it is set, tech-setting rows
			// when not.
			return AppContext.config.useInfoList ? getInfoView(position, convertView, parent) : getTechSettingView(position, convertView, parent);
		case 1024:
			return getDetailWeightView(position, convertView, parent);
		case 1025:
			return getFinanceView(position, convertView, parent);
		case 1068:
			return getDgscView(position, convertView, parent);
		case 1107:
		case 10063:
			return getStockListView(position, convertView, parent);
		case 1150:
			return getInfoMenuView(position, convertView, parent);
		case 1151:
		case 1154:
		case 1155:
			return getInfoView(position, convertView, parent);
		case 1200:
			// Type 1200 uses grid rows only in mode 2800.
			return AppContext.config.mode == 2800 ? getGridItemView(position, convertView, parent) : getCommonMenuView(position, convertView, parent);
		case 1284:
			return getQueryView(position, convertView, parent);
		case 1285:
		case 1286:
			return getGreenSoftwareView(position, convertView, parent);
		case 1518:
			return getUserStockView(position, convertView, parent);
		case 1538:
		case 1539:
			return getTechSettingBgView(position, convertView, parent);
		case 1965:
			return getCenteredQueryView(position, convertView, parent);
		case 2008:
			return getValidityView(position, convertView, parent);
		case 2115:
		case 4042:
			return getFinanceAltView(position, convertView, parent);
		case 50524:
			return getUserStockHtsView(position, convertView, parent);
		}

		return getCommonMenuView(position, convertView, parent);
	}

	/**
	 * Fills five columns from text1 through text5, each with its matching color and width.
	 */
	public View getPhoneQuoteView(int position, View convertView, ViewGroup parent) {
		PhoneQuoteHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(inflater.getContext(), "tzt_phonequote_listview_items"), null);

			holder = new PhoneQuoteHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_time_text"));
			holder.text2 = (TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_price_text2"));
			holder.text3 = (TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_volume_text3"));
			holder.text4 = (TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_volume_text4"));
			holder.text5 = (TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_volume_text5"));

			convertView.setTag(holder);
		} else {
			holder = (PhoneQuoteHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);

			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);

			holder.text4.setText(item.text4);
			holder.text4.setTextSize(item.textSize);
			holder.text4.setTextColor(item.color4);
			holder.text4.setWidth(item.width4);

			holder.text5.setText(item.text5);
			holder.text5.setTextSize(item.textSize);
			holder.text5.setTextColor(item.color5);
			holder.text5.setWidth(item.width5);

			// The first row of a list at least as long as columnLayouts[0] gets left alignment in
			// column two and right alignment in column four. Other rows reset both to NO_GRAVITY,
			// which a recycled first row needs.
			if ((position == 0) && (this.items.size() >= AppUtil.columnLayouts[0].length)) {

				holder.text2.setGravity(Gravity.LEFT);
				holder.text4.setGravity(Gravity.RIGHT);
			} else {
				holder.text2.setGravity(Gravity.NO_GRAVITY);
				holder.text4.setGravity(Gravity.NO_GRAVITY);
			}
		}

		return convertView;
	}

	/**
	 * The pad layout binds only columns one, three and five, so text2 and text4 stay unset in its
	 * holder. rowKind "0" fills all three columns, "1" blanks column three, and any other value
	 * leaves the recycled texts as they were.
	 */
	public View getPadQuoteView(int position, View convertView, ViewGroup parent) {
		PhoneQuoteHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(inflater.getContext(), "tzt_padquote_listview_items"), null);

			holder = new PhoneQuoteHolder();
			holder.text1 = (TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_time_text"));

			holder.text3 = (TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_volume_text3"));

			holder.text5 = (TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_volume_text5"));

			convertView.setTag(holder);
		} else {
			holder = (PhoneQuoteHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			// Padding is cleared only when the list has at least as many rows as columnLayouts[0].
			if (this.items.size() >= AppUtil.columnLayouts[0].length) {
				convertView.setPadding(0, 0, 0, 0);
			}

			// A recycled view drops the split background of the row it showed before.
			convertView.setBackgroundResource(0);
			if ("0".equals(item.rowKind)) {
				holder.text1.setText(item.text1);
				holder.text1.setTextSize(item.textSize);
				holder.text1.setTextColor(item.color1);
				holder.text1.setWidth(item.width1);

				holder.text3.setText(item.text3);
				holder.text3.setTextSize(item.textSize);
				holder.text3.setTextColor(item.color3);
				holder.text3.setWidth(item.width3);
				holder.text3.setGravity(Gravity.LEFT);

				holder.text5.setText(item.text5);
				holder.text5.setTextSize(item.textSize);
				holder.text5.setTextColor(item.color5);
				holder.text5.setWidth(item.width5);

				// The split background is drawn on "卖一" and "买五" when the list length equals
				// columnLayouts[0], or on "卖一" and "买十" when it equals columnLayouts[4]. A length
				// matching neither draws none.
				if ((this.items.size() == AppUtil.columnLayouts[0].length) && (item.text1 != null)){
					if ((item.text1.equals("卖一")) || (item.text1.equals("买五"))) {
						convertView.setBackgroundResource(AppUtil.getDrawableId(convertView.getContext(), "tzt_quotesplit"));
					}
				} else if ((this.items.size() == AppUtil.columnLayouts[4].length) && (item.text1 != null)) {
					if ((item.text1.equals("卖一")) || (item.text1.equals("买十"))) {
						convertView.setBackgroundResource(AppUtil.getDrawableId(convertView.getContext(), "tzt_quotesplit"));
					}
				}

			}
			else if ("1".equals(item.rowKind)) {
				holder.text1.setText(item.text1);
				holder.text1.setTextSize(item.textSize);
				holder.text1.setTextColor(item.color1);
				holder.text1.setWidth(item.width1);

				// A kind "1" row clears column three's text but keeps its width, so the columns
				// stay aligned with kind "0" rows.
				holder.text3.setText("");
				holder.text3.setTextSize(item.textSize);
				holder.text3.setWidth(item.width3);

				holder.text5.setText(item.text5);
				holder.text5.setTextSize(item.textSize);
				holder.text5.setTextColor(item.color5);
				holder.text5.setWidth(item.width5);
			}
		}

		return convertView;
	}

	/**
	 * Used for type 1025. A positive height sets the first column's height; the second column
	 * follows the layout.
	 */
	public View getFinanceView(int position, View convertView, ViewGroup parent) {
		FinanceHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_finance_listview_items"), null);

			holder = new FinanceHolder();
			holder.text1 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_text")));
			holder.text2 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_text2")));

			convertView.setTag(holder);
		} else {
			holder = (FinanceHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			if (item.height > 0) {
				holder.text1.setHeight(item.height);
			}

			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
		}

		return convertView;
	}

	/**
	 * Used for type 2008. It reuses the phone quote layout with four centered columns and hides
	 * the fifth.
	 */
	public View getValidityView(int position, View convertView, ViewGroup parent) {
		PhoneQuoteHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_phonequote_listview_items"), null);

			holder = new PhoneQuoteHolder();
			holder.text1 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_time_text")));
			holder.text2 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_price_text2")));
			holder.text3 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_volume_text3")));
			holder.text4 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_volume_text4")));
			holder.text5 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_volume_text5")));

			convertView.setTag(holder);
		} else {
			holder = (PhoneQuoteHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			if (item.height > 0) {
				holder.text1.setHeight(item.height);
			}

			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);
			holder.text1.setGravity(Gravity.CENTER);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);
			holder.text2.setGravity(Gravity.CENTER);

			holder.text3.setText(item.text3);
			holder.text3.setTextSize(item.textSize);
			holder.text3.setTextColor(item.color3);
			holder.text3.setWidth(item.width3);
			holder.text3.setGravity(Gravity.CENTER);

			holder.text4.setText(item.text4);
			holder.text4.setTextSize(item.textSize);
			holder.text4.setTextColor(item.color4);
			holder.text4.setWidth(item.width4);
			holder.text4.setGravity(Gravity.CENTER);

			holder.text5.setVisibility(View.GONE);

			// Opaque colors such as 0xFFFFFFFF are negative as an int, so this applies only colors
			// whose alpha is below 0x80, including 0. Otherwise the row keeps its current
			// background.
			if (item.backgroundColor >= 0)
				convertView.setBackgroundColor(item.backgroundColor);
		}
		return convertView;
	}

	/**
	 * Used for types 2115 and 4042.
	 */
	public View getFinanceAltView(int position, View convertView, ViewGroup parent) {
		FinanceHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_finance_listview_items"), null);

			holder = new FinanceHolder();
			holder.text1 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_text")));
			holder.text2 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_text2")));

			convertView.setTag(holder);
		} else {
			holder = (FinanceHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			if (item.height > 0) {
				holder.text1.setHeight(item.height);
			}

			holder.text1.setText(item.text1);
			holder.text1.setTextSize(item.textSize);
			holder.text1.setTextColor(item.color1);
			holder.text1.setWidth(item.width1);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(item.textSize);
			holder.text2.setTextColor(item.color2);
			holder.text2.setWidth(item.width2);

			holder.text2.setGravity(Gravity.LEFT);

			int txtColor = Color.WHITE;
			// Mode 1602 gives the two cells dark grey backgrounds and dims the first cell's text
			// to grey. The second cell's text is drawn white in every mode.
			if (AppContext.config.mode == 1602)
			{
				holder.text1.setBackgroundColor(Color.rgb(42, 42, 42));
				holder.text2.setBackgroundColor(Color.rgb(48, 48, 48));

				txtColor = Color.rgb(123, 123, 123);
			}

			// With weight 1 the two cells split the row equally at a fixed scaled height of 40.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.app.scale(40));
			params.weight = 1;
			params.gravity = Gravity.CENTER;

			holder.text1.setLayoutParams(params);
			holder.text2.setLayoutParams(params);
			holder.text1.setGravity(Gravity.CENTER_VERTICAL);
			holder.text2.setGravity(Gravity.CENTER_VERTICAL);
			convertView.setPadding(0, 0, 0, 0);
			holder.text1.setTextColor(txtColor);
			holder.text2.setTextColor(Color.WHITE);

			holder.text1.setPadding(this.app.scale(10), 0, 0, 0);
			holder.text2.setPadding(this.app.scale(10), 0, 0, 0);
		}

		return convertView;
	}

	/**
	 * Default builder for any type the switch does not list, and for type 1200 outside mode 2800.
	 */
	public View getCommonMenuView(int position, View convertView, ViewGroup parent) {
		MenuHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_commonhqmenu_listview_items"), null);

			holder = new MenuHolder(this);
			holder.icon = ((ImageView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_icon")));
			holder.title = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_text")));

			// The arrow view is optional in this layout. When it is absent, holder.arrow stays
			// null and arrow updates are skipped.
			ImageView arrow = (ImageView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_arrow"));
			if (arrow != null) {
				holder.arrow = arrow;
			}

			convertView.setTag(holder);
		} else {
			holder = (MenuHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			// Minimum height and left padding come straight from the item, so a zero height leaves
			// the layout's own sizing in charge.
			convertView.setMinimumHeight(item.height);
			convertView.setPadding(item.paddingLeft, 0, 0, 0);

			// A positive backgroundRes wins over backgroundColor.
			if (item.backgroundRes > 0) {
				convertView.setBackgroundResource(item.backgroundRes);
			} else {
				convertView.setBackgroundColor(item.backgroundColor);
			}

			if (item.iconRes > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconRes);
			} else {
				holder.icon.setVisibility(View.GONE);
			}

			holder.title.setText(item.text1);
			holder.title.setTextSize(item.textSize);
			holder.title.setTextColor(item.color1);
			holder.title.setWidth(item.width1);

			// Without a positive arrowRes, a recycled arrow keeps its last image.
			if ((holder.arrow != null) && (item.arrowRes > 0))
				holder.arrow.setImageResource(item.arrowRes);
		}

		((LinearLayout) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// Together with blocking descendant focus, this keeps the row and its children from taking
		// focus, so taps reach the list's own item handling. The cast above requires the layout's
		// root to be a LinearLayout, and it runs even for an unbound position.
		convertView.setFocusable(false);
		convertView.setFocusableInTouchMode(false);

		return convertView;
	}

	/**
	 * Used for types 1013, 1021 and the rest of their group, and for the info types when
	 * useInfoList is off or listStyle is non-zero.
	 */
	public View getTechSettingView(int position, View convertView, ViewGroup parent) {
		TextHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(AppUtil.getLayoutId(inflater.getContext(), "tzt_techsetting_listview_items"), null);

			holder = new TextHolder();
			holder.text = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_text")));

			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			// When layout params are present, a positive height fixes the text height and any
			// other height makes the app's row height the minimum. Without params, neither
			// applies.
			ViewGroup.LayoutParams params = holder.text.getLayoutParams();
			if (params != null) {
				if (item.height > 0) {
					params.height = item.height;
					holder.text.setLayoutParams(params);
				} else {
					holder.text.setMinHeight(AppContext.getInstance().getRowHeight());
				}
			}

			// The title goes through buildTitleSpan, so a leading marker is shown as an image or
			// removed, depending on mode.
			holder.text.setText(buildTitleSpan(item.text1));
			holder.text.setTextSize(item.textSize);
			holder.text.setTextColor(item.color1);
			// Multi-line is allowed so that long titles wrap instead of being cut to one line.
			holder.text.setSingleLine(false);

			convertView.setBackgroundColor(item.backgroundColor);
			holder.text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}

		return convertView;
	}

	/**
	 * Used for type 1150. Like getGreenSoftwareView, it inflates a new row on every call and
	 * shares the same icon cache, but it keys the load by text1.
	 */
	public View getInfoMenuView(int position, View convertView, ViewGroup parent) {
		Drawable cachedImage = null;

		View itemView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_infocentermenu_listitem_items"),null);

		InfoMenuHolder holder = new InfoMenuHolder(this);
		holder.icon = ((ImageView) itemView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_infocentermenu_icon")));
		holder.name = ((TextView) itemView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_infocentermenu_name")));
		holder.intro = ((TextView) itemView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_infocentermenu_intro")));
		holder.select = ((ImageView) itemView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_infocentermenu_select")));

		itemView.setTag(holder);

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);
			if (this.drawables[position] == null) {
				this.imageLoader = new ImageLoader();
				cachedImage = this.imageLoader.loadDrawable(item.text1, holder.icon, new IconLoadCallback(this, position));
			}

			if (this.drawables[position] != null) {
				holder.icon.setImageDrawable(this.drawables[position]);
			} else if (cachedImage != null) {
				holder.icon.setImageDrawable(cachedImage);
			}

			holder.icon.setVisibility(View.VISIBLE);

			holder.name.setText(item.text2);
			holder.name.setTextSize(item.textSize);
			holder.name.setWidth(item.width2);

			holder.intro.setText(item.text3);
			holder.intro.setTextSize(item.subTextSize);
			holder.intro.setWidth(item.width2);

			if (item.iconRes > 0) {
				holder.select.setBackgroundResource(item.iconRes);

				// The select listener is attached only for rows with an icon. Rows without one get
				// the blank background and lose any earlier listener.
				holder.select.setOnClickListener(new StockRowClickListener(this,item,position));
			} else {
				holder.select.setBackgroundResource(AppUtil.getDrawableId(itemView.getContext(), "tzt_blank"));
				holder.select.setOnClickListener(null);
			}

			itemView.setBackgroundColor(item.backgroundColor);
		}

		return itemView;
	}

	/**
	 * Used for types 1151, 1154 and 1155, for type 1012 or 1218 with listStyle 0, and for the
	 * useInfoList group.
	 */
	public View getInfoView(int position, View convertView, ViewGroup parent) {
		InfoHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_infocenterinfo_listview_items"), null);

			holder = new InfoHolder();
			holder.text1 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_infocenterinfo_title")));
			holder.text2 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_infocenterinfo_time")));
			holder.icon = ((ImageView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_infocentermenu_download")));

			convertView.setTag(holder);
		} else {
			holder = (InfoHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			if (item.iconRes > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconRes);
				// The download listener is attached only when the icon is exactly the
				// tzt_delbox_up drawable. Other icons lose any earlier listener.
				if (item.iconRes == AppUtil.getDrawableId(convertView.getContext(), "tzt_delbox_up")) {
					holder.icon.setOnClickListener(new DownloadClickListener(this, item, position));
				} else {
					holder.icon.setOnClickListener(null);
				}
			}
			else {
				holder.icon.setVisibility(View.GONE);
			}

			String title = item.text1;

			TextWidthMeter measureTxtWidth = new TextWidthMeter();
			// The meter uses the scaled text size, so measured widths are in the same pixels as
			// maxWidth.
			measureTxtWidth.setTextSize(AppContext.getInstance().scale(item.textSize));

			// The limit is twice width1 less a scaled reserve of 170. For example, with width1 300
			// and a scale of 1 it is 600 - 170 = 430.
			int maxWidth = item.width1 * 2 - AppContext.getInstance().scale(170);

			// Trim the title until it fits, then mark it as shortened.
			boolean trimmed = false;
			while (measureTxtWidth.measureWidth(title) > maxWidth) {
				title = title.substring(0, title.length() - 1);

				trimmed = true;
			}

			// trimmed records whether at least one character was removed. An untrimmed title gets no
			// ellipsis.
			if (trimmed) {
				title = title + "...";
			}
			holder.text1.setText(buildTitleSpan(title));
			holder.text1.setTextSize(item.textSize);
			holder.text1.setWidth(item.width1);
			holder.text1.setTextColor(item.color1);

			// An empty text2 hides the time line entirely.
			if (AppUtil.isEmpty(item.text2)) {
				holder.text2.setVisibility(View.GONE);
			} else {
				holder.text2.setVisibility(View.VISIBLE);
				holder.text2.setText(item.text2);
			}
			convertView.setBackgroundColor(item.backgroundColor);
		}
		return convertView;
	}

	/**
	 * Used for types 1538 and 1539. The height is set on the view and, when present, on its layout
	 * params, so it takes effect whether or not params exist.
	 */
	public View getTechSettingBgView(int position, View convertView, ViewGroup parent) {
		TextHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_techsetting_listview_items"), null);

			holder = new TextHolder();
			holder.text = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_text")));

			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			convertView.setBackgroundColor(item.backgroundColor);

			holder.text.setHeight(item.height);
			ViewGroup.LayoutParams params = holder.text.getLayoutParams();
			if (params != null) {
				params.height = item.height;
				holder.text.setLayoutParams(params);
			}

			// Without a positive iconRes, the text keeps whatever background a recycled row gave
			// it.
			if (item.iconRes > 0) {
				holder.text.setBackgroundResource(item.iconRes);
			}

			holder.text.setText(item.text1);
			holder.text.setTextSize(item.textSize);
			holder.text.setTextColor(item.color1);
			holder.text.setGravity(Gravity.CENTER);
		}

		return convertView;
	}

	/**
	 * Used for the large grid type group and for type 1200 in mode 2800.
	 */
	public View getGridItemView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_gridlistitem"), null);

			holder = new GridItemHolder();

			holder.icon = ((ImageView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_gridlistitem_img")));
			holder.name = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_gridlistitem_name")));
			holder.arrow = ((ImageView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_gridlistitem_jiantou")));
			holder.childLayout = ((LinearLayout) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_gridlistitem_childlayout")));

			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			ListItem item = (ListItem) this.items.get(position);

			if (item.iconRes > 0) {
				holder.icon.setImageResource(item.iconRes);
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				if ((AppContext.config.mode != 1500) && (AppContext.config.mode != 1501)) {
					holder.icon.setImageResource(AppUtil.getDrawableId(AppContext.baseContext, "tzt_icon"));
					holder.icon.setVisibility(View.VISIBLE);
				} else {
					holder.icon.setVisibility(View.GONE);
				}
			}

			String title = item.text1;
			holder.name.setText(title);
			holder.name.setTextSize(app.baseTextSize);

			// A non-null children list is rendered into childLayout, then shown with the down
			// arrow when expanded or hidden with the side arrow otherwise. A null list forces
			// expanded to false and empties the layout.
			if (item.children != null) {
				buildChildRows(holder.childLayout, item.children);

				if (item.expanded) {
					holder.arrow.setImageResource(AppUtil.getDrawableId(AppContext.baseContext, "tzt_gridlistitem_arrow_down"));
					holder.childLayout.setVisibility(View.VISIBLE);
				} else {
					holder.arrow.setImageResource(AppUtil.getDrawableId(AppContext.baseContext, "tzt_gridlistitem_arrow"));
					holder.childLayout.setVisibility(View.GONE);
				}
			} else {
				item.expanded = false;
				holder.arrow.setImageResource(AppUtil.getDrawableId(AppContext.baseContext,
						"tzt_gridlistitem_arrow"));
				holder.childLayout.removeAllViews();
				holder.childLayout.setVisibility(View.GONE);
			}

			if (AppContext.config.mode != 2800)
			{
				// Outside mode 2800, the row at dragListView.selectedPosition is highlighted in
				// grey and every other row gets the item background.
				if (position == this.dragListView.selectedPosition)
					convertView.setBackgroundColor(0xFF9F9F9F);
				else {
					convertView.setBackgroundColor(AppUtil.itemBackground);
				}
			}

		}

		return convertView;
	}

	/**
	 * Used for types 1107 and 10063.
	 */
	public View getStockListView(int position, View convertView, ViewGroup parent) {
		InfoHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(AppUtil.getLayoutId(this.inflater.getContext(), "tzt_phone_querystock_list_items"), null);

			holder = new InfoHolder();
			holder.text1 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querystock_list_col1")));
			holder.text2 = ((TextView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querystock_list_col2")));
			holder.icon = ((ImageView) convertView.findViewById(AppUtil.getViewId(AppContext.baseContext, "tzt_querystock_list_col3")));

			convertView.setTag(holder);
		} else {
			holder = (InfoHolder) convertView.getTag();
		}

		if ((position >= 0) && (position < this.items.size())) {
			ListItem item = (ListItem) this.items.get(position);

			holder.text1.setText(item.text1);
			holder.text1.setTextSize(app.baseTextSize);

			holder.text2.setText(item.text2);
			holder.text2.setTextSize(app.baseTextSize);

			// The icon's tag holds the boxed position, and a fresh delete listener is attached
			// whether or not the icon is visible.
			holder.icon.setTag(Integer.valueOf(position));

			if (item.iconRes > 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.iconRes);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
			holder.icon.setOnClickListener(new DeleteClickListener(this,item,position));

			if (AppContext.config.mode != 1602) {
				// Outside mode 1602, the background depends on the row's place in a grouped table.
				// A single row uses the one-line cell; with three rows, row 0 gets the header, row
				// 1 the center and row 2 the footer.
				if (this.items.size() == 1) {
					convertView.setBackgroundResource(AppUtil.getDrawableId(AppContext.baseContext, "tzt_tablegroupcelloneline"));
				} else if (position == 0) {
					convertView.setBackgroundResource(AppUtil.getDrawableId(AppContext.baseContext, "tzt_tablegroupcellheader"));
				} else if (position == this.items.size() - 1) {
					convertView.setBackgroundResource(AppUtil.getDrawableId(AppContext.baseContext, "tzt_tablegroupcellfooter"));
				} else {
					convertView.setBackgroundResource(AppUtil.getDrawableId(AppContext.baseContext, "tzt_tablegroupcellcenter"));
				}
			} else {
				convertView.setBackgroundResource(AppUtil.getDrawableId(AppContext.baseContext, "tzt_searchstocktablegroupcellheader"));

				holder.text1.setVisibility(View.GONE);
				// Mode 1602 hides column one and folds it into column two: with text2 "A" and
				// text1 "B", the row shows "A(B)". Both texts must be bound first, because they
				// are read back here.
				holder.text2.setText(holder.text2.getText() + "(" + holder.text1.getText() + ")");
				holder.text2.setTextColor(Color.rgb(96, 96, 96));

				if (this.type == 10063) {
					// Type 10063 makes the icon invisible but keeps its space in the row.
					holder.icon.setVisibility(View.INVISIBLE);
				}
			}

			// Each bind attaches a new row click listener carrying this item and position,
			// replacing the one a recycled view held.
			convertView.setOnClickListener(new StockRowClickListener(this,item,position));

		}

		return convertView;
	}
}
