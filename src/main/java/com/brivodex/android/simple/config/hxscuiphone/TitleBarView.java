/*
 * Builds and updates the phone title bar. rebuildView removes all child views and recreates one
 * horizontal LinearLayout of logo, left arrow, title text, right arrow, back, edit and search
 * views. It wires each of those views to a small listener class that calls back into this view
 * through shared fields. updateView then shows or hides those same views according to the current
 * page type and the kind of page content. Both methods work on inherited view fields, so
 * updateView relies on rebuildView having created them first.
 */
package com.brivodex.android.simple.config.hxscuiphone;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivodex.android.simple.app.AppContext;
import com.brivodex.android.simple.app.AppUtil;
import com.brivodex.android.simple.app.MyScrollView;
import com.brivodex.android.simple.app.PhoneViewGroup;
import com.brivodex.android.simple.app.ViewGroupBase;
import com.brivodex.android.simple.base.PageParams;
import com.brivodex.android.simple.pages.SwitchableListView;
import com.brivodex.android.simple.ui.SwitchableView;
import com.brivodex.android.simple.ui.TitleBarBase;
import com.brivodex.android.simple.tool.BitmapScaler;

/**
 * Phone title bar: one horizontal row of logo, arrows, title, back, edit and search views, all
 * recreated on each rebuildView call.
 */
public class TitleBarView extends TitleBarBase
{
    public boolean enabled=true;//可用
    public TitleBarView(Activity activity, View view, int pageType, PageParams pageParams)
    {
        super(activity,view,pageType,pageParams);
        // The base constructor runs first; only then is the page type copied into params.pageId.
        params.pageId=pageType;
    }
    @Override
    public void updateView(int pageType)
    {
        titleText.setText(title);
        // The pageType argument is not read; the layout below follows getPageType().
        currentPageType=getPageType();
        // Pages in group 1, child pages and page 1200 get a back button instead of search; 2050
        // and 4020 hide back with INVISIBLE, which keeps its space in the row.
        if(AppContext.isPageInGroup(currentPageType,1)||AppContext.isChildPage(currentPageType)||currentPageType==1200){
            logoView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
            if(currentPageType==2050||currentPageType==4020){
                backButton.setVisibility(View.INVISIBLE);
            }else{
                backButton.setVisibility(View.VISIBLE);
            }
        }else{
            // All other pages show search and drop back and edit with GONE, which frees their
            // width.
            logoView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            editUserStockView.setVisibility(View.GONE);
        }

        // Requires parentGroup to be a PhoneViewGroup; a null parentGroup throws
        // NullPointerException here. Content inside a MyScrollView is unwrapped one level so the
        // check below sees the real page view.
        View pageView=((PhoneViewGroup)parentGroup).contentView;
        if(pageView instanceof MyScrollView){
            pageView=((MyScrollView)pageView).contentView;
        }
        //show page arrows
        if(pageView instanceof SwitchableListView||pageView instanceof SwitchableView){
            // Arrows appear only for switchable list or view content; INVISIBLE otherwise keeps
            // their slots in the row.
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        }else{
            rightArrow.setVisibility(View.INVISIBLE);
            leftArrow.setVisibility(View.INVISIBLE);
        }
        // page types with their own button layout
        switch(currentPageType){
            // This switch runs after the arrow check, so for 1001, 1133, 1134 and 1516 it
            // overrides the arrows and back button with GONE and shows the edit view instead.
            case 1001:
            case 1133:
            case 1134:
            case 1516:
                editUserStockView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
                leftArrow.setVisibility(View.GONE);
                break;

            // Page 1107 swaps search for back whatever the branch above chose.
            case 1107:
                searchButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                break;
            // Every other page hides the edit view, including group pages where the first branch
            // left it untouched.
            default:
                editUserStockView.setVisibility(View.GONE);
                break;
        }
        refreshLayout();
    }
    @Override
    public void onConfigChanged(boolean isLand)
    {
        // rebuildView leaves the new title text empty, so refreshTitle is called after it, against
        // the new views.
        rebuildView();
        refreshTitle();
    }

    @Override
    public void rebuildView()
    {
        // Old children go first; every view field is replaced below, so references taken before a
        // rebuild point at detached views.
        removeAllViews();
        // Row height comes from the parent group's title config, or 40 when there is no parent
        // group.
        int height=parentGroup!=null?((ViewGroupBase)parentGroup).titleConfig.getTitleHeight():40;

        BitmapScaler rightArrowBmp=new BitmapScaler(getContext(), AppUtil.getResourceId(getContext(),"tzt_rightarrow"));
        if(rightArrowBmp!=null){
            // Arrow width keeps the bitmap's aspect ratio at a scaled height of 40: a 20x40 image
            // with scale(40)=40 gives 40*20/40 = 20.
            arrowWidth=appContext.scale(40)*rightArrowBmp.getWidth()/rightArrowBmp.getHeight();
        }else{
            arrowWidth=appContext.scale(25);
        }
        int logoWidth=0;
        int searchWidth=0;
        BitmapScaler logoBmp=new BitmapScaler(AppContext.baseContext, AppUtil.getResourceId(getContext(),"tzt_logo"));
        BitmapScaler searchBmp=new BitmapScaler(AppContext.baseContext, AppUtil.getResourceId(getContext(),"tzt_titlesearch"));

        // Both branches compute iconHeight*width/height in integers, fitting the logo to the icon
        // height with its aspect ratio; a 120x60 logo at icon height 30 gives 60. A zero-height
        // bitmap would throw ArithmeticException.
        if(logoBmp!=null){
            if(logoBmp.getHeight()>getIconHeight()){
                logoWidth=getIconHeight()*logoBmp.getWidth()/logoBmp.getHeight();
            }else{
                logoWidth=logoBmp.getWidth()*getIconHeight()/logoBmp.getHeight();
            }
        }
        // Search width follows the same rule and, through buttonW, also sizes the back and edit
        // views, so those three share one width.
        if(searchBmp!=null){
            if(searchBmp.getHeight()>getIconHeight()){
                searchWidth=getIconHeight()*searchBmp.getWidth()/searchBmp.getHeight();
            }else{
                searchWidth=searchBmp.getWidth()*getIconHeight()/searchBmp.getHeight();
            }
        }
        int buttonW=searchWidth;
        // The title text width is derived from the mean of the logo and search widths.
        averageIconWidth=(logoWidth+searchWidth)/2;
        titleLayout = new LinearLayout(getContext());
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(getScreenWidth(),height));
        titleLayout.setBackgroundResource(AppUtil.getResourceId(getContext(),"tzt_titlebarbg"));
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);

        int textWidth=getTitleTextWidth(averageIconWidth);
        // Title starts empty at font size plus 2; updateView later sets it from title.
        titleText=createTextView("",-1,appContext.fontSize+2,textWidth,3);
        titleText.setTextColor(0xfff0f0f0);
        titleText.setGravity(Gravity.CENTER);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.getPaint().setFakeBoldText(true);
        // The touch listener records which half was pressed and returns false, so this click
        // listener then reads that half.
        titleText.setOnClickListener(new TitleTextClickListener(this));

        titleText.setOnTouchListener(new TitleTextTouchListener(this));

        editUserStockView=new ImageView(getContext());
        LinearLayout.LayoutParams editLP = new LinearLayout.LayoutParams(buttonW,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editLP.setMargins(0,appContext.scale(2),0,appContext.scale(2));
        editUserStockView.setLayoutParams(editLP);
        editUserStockView.setImageResource(AppUtil.getResourceId(getContext(), "tzt_titleedituserstock"));
        // editUserStockListener is inherited; if it is null the edit view is left without a click
        // handler.
        editUserStockView.setOnClickListener(editUserStockListener);

        backButton=new Button(getContext());
        LinearLayout.LayoutParams backLP=new LinearLayout.LayoutParams(buttonW,LinearLayout.LayoutParams.WRAP_CONTENT);
        backButton.setLayoutParams(backLP);
        backButton.setGravity(Gravity.CENTER);
        backButton.setBackgroundResource(AppUtil.getResourceId(getContext(),"tzt_hxsc_back"));
        // Touch swaps pressed and normal images, focus loss resets the background, and a click
        // goes back unless busy.
        backButton.setOnTouchListener(new BackButtonTouchListener(this));
        backButton.setOnFocusChangeListener(new BackButtonFocusListener(this));
        backButton.setTextSize(appContext.fontSize);
        backButton.setTextColor(0xfff0f0f0);
        backButton.setOnClickListener(new BackButtonClickListener(this));

        logoView=new ImageView(getContext());
        logoView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        logoView.setImageResource(AppUtil.getResourceId(getContext(), "tzt_logo"));
        logoView.setOnClickListener(new LogoClickListener(this));


        searchButton=new Button(getContext());
        LinearLayout.LayoutParams searchLP=new LinearLayout.LayoutParams(buttonW,LinearLayout.LayoutParams.WRAP_CONTENT);
        searchButton.setLayoutParams(searchLP);
        searchButton.setBackgroundResource(AppUtil.getResourceId(getContext(),"tzt_titlesearch"));
        searchButton.setGravity(Gravity.CENTER);
        // The search button gets the same set of click, touch and focus listeners as the back
        // button.
        searchButton.setOnClickListener(new SearchButtonClickListener(this));

        searchButton.setBackgroundResource(AppUtil.getResourceId(getContext(),"tzt_titlesearch"));
        searchButton.setOnTouchListener(new SearchButtonTouchListener(this));
        searchButton.setOnFocusChangeListener(new FocusBackgroundListener(this));

        rightArrow=new Button(getContext());
        // One LayoutParams object is shared by both arrows, so changing it resizes both.
        LinearLayout.LayoutParams arrowLP=new LinearLayout.LayoutParams(arrowWidth, appContext.scale(40));
        rightArrow.setLayoutParams(arrowLP);
        rightArrow.setGravity(Gravity.CENTER);
        rightArrow.setBackgroundResource(AppUtil.getResourceId(getContext(), "tzt_rightarrow"));
        rightArrow.setOnClickListener(new RightArrowClickListener(this));

        leftArrow=new Button(getContext());
        leftArrow.setLayoutParams(arrowLP);
        leftArrow.setGravity(Gravity.CENTER);
        leftArrow.setBackgroundResource(AppUtil.getResourceId(getContext(), "tzt_leftarrow"));
        leftArrow.setOnClickListener(new LeftArrowClickListener(this));

        // Add order sets the left-to-right row: logo, left arrow, title, right arrow, back, edit,
        // search.
        titleLayout.addView(logoView);
        titleLayout.addView(leftArrow);
        titleLayout.addView(titleText);
        titleLayout.addView(rightArrow);
        titleLayout.addView(backButton);
        titleLayout.addView(editUserStockView);
        titleLayout.addView(searchButton);
        // Start state until updateView runs: arrows INVISIBLE keep their slots, while back and
        // edit are GONE and take no width.
        rightArrow.setVisibility(View.INVISIBLE);
        leftArrow.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.GONE);
        editUserStockView.setVisibility(View.GONE);
        addView(titleLayout);
    }


}
