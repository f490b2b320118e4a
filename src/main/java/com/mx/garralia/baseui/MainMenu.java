/*
 * Builds the main menu as horizontally swiped pages of four-column grids, with eight items per
 * page, and a row of page tabs below the grids. The pages are built lazily the first time the menu
 * is shown. The menu registers for the skin broadcast to reload its background. It listens to page
 * changes to move the tab highlight, and it records a statistic when the user moves forward one
 * page. A tap on a grid item is resolved to a global item index by MenuPageItemClickListener.
 */
package com.mx.garralia.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.garralia.util.DisplayUtils;
import com.mx.garralia.widget.PageChangeListener;
import com.mx.garralia.widget.SlidableScreen;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.ContextMenuBase;
import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.MenuCallback;
import com.mx.braretro.MxMenuItemImpl;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.SkinResource;
import com.mx.calnovan.Logger;

import java.util.ArrayList;
import java.util.List;

public final class MainMenu extends ContextMenuBase implements PageChangeListener,BroadcastListener {
    
    private MainMenuCallback callback = null;
    /**
     * Holds one adapter per built page. While this list is empty, the pages have not been built
     * yet.
     */
    private List pages;
    private int pageCount; 
    /**
     * These view ids are given to the title and image of each page tab, so that onPageChanged can
     * find them inside each tab layout.
     */
    private final int titleId = 15;
    private final int iconId = 16;
	
    SlidableScreen screen;
    
    private View rootView;
    
    private LinearLayout contentLayout = null;
    private LinearLayout indicatorLayout;
    
	 public MainMenu(ViewGroup parent, MenuCallback listener, MainMenuCallback c) {
            super(parent, listener, -1);
            pages = new ArrayList();
            callback = c;
            // The root view is inflated here, but it becomes the menu content only when
            // refreshItems runs.
            rootView = View.inflate(context, R.layout.menu_main_view, null);
            contentLayout = (LinearLayout)rootView.findViewById(R.id.menu_main_content);   
            indicatorLayout = (LinearLayout)rootView.findViewById(R.id.linearLayout_position);
            applySkin();
            ReceiverOwner.getInstance().registerReceiver("skin_broadcast", this);
	}
	    
	@Override
	public final void refreshItems()
	{
	    screen = new SlidableScreen(context);
        // Eight items fit on each page and the count is rounded up. For example, 10 items give
        // ceil(10 / 8.0) = 2 pages, and 0 items give 0 pages, which leaves the pages list empty.
        pageCount = (int)Math.ceil(items.size() / 8F);
        for (int i = 0; i < pageCount; i++){
            GridView gridview = new GridView(context);     
            gridview.setSelector(SkinResource.getInstance().getDefaultDrawable(R.drawable.m_menu_item_bg));
    	    gridview.setColumnWidth((int)context.getResources().getDimension(R.dimen.menu_main_view_col_width));
    	    gridview.setGravity(Gravity.CENTER);
    	    gridview.setHorizontalSpacing((int)context.getResources().getDimension(R.dimen.menu_main_view_horizontal_Spacing));    	
            gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    	    // Four columns and the page size of 8 must agree with the pageIndex * 8 + position
    	    // lookup in MenuPageItemClickListener.
    	    gridview.setNumColumns(4);
    	    gridview.setOnItemClickListener(new MenuPageItemClickListener(this, i));
    	    MenuPageAdapter menupageadapter = new MenuPageAdapter(this, i);
            gridview.setAdapter(menupageadapter);
            pages.add(menupageadapter);
            screen.addScreen(gridview);
                        		      
           if (indicatorLayout != null) {
                LinearLayout itemLayout = new LinearLayout(context);
             	itemLayout.setOrientation(LinearLayout.VERTICAL);
             	itemLayout.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.main_menu_paddingtop), 0, 0);
             	// Weight 1 with wrap-content width gives each page tab an equal share of the
             	// indicator row.
             	android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT,1);
             	itemLayout.setLayoutParams(param);
                ImageView positionImage = new ImageView(context);            
                positionImage.setId(iconId);
                TextView titleText = new TextView(context);
                titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                titleText.setTextColor(context.getResources().getColor(R.color.black));
                titleText.setId(titleId);
                // The tab layout id is the page index, and tabs are added in page order, so child
                // i of indicatorLayout belongs to page i.
                itemLayout.setId(i);
                // Only the first three pages get a title. Any further page gets a tab with no
                // text.
                switch (i) {
                    case 0:
                          titleText.setText(R.string.menu_commonly_used);
                    break;
                    
                    case 1:
                        titleText.setText(R.string.menu_tool);
                    break;
                    
                    case 2:
                        titleText.setText(R.string.menu_other);
                    break;
                    
                    default:
                        break;
                }
                titleText.setTextSize(17);
                itemLayout.setOnClickListener(new PageIndicatorClickListener(this));
                positionImage.setImageResource(R.drawable.screen_position_indicator);
                // The first page starts highlighted, with a white title and image level 1. Every
                // other tab starts black at level 0.
                if (i == 0) {
                    positionImage.setImageLevel(1);
                    titleText.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    positionImage.setImageLevel(0);
                }
                itemLayout.addView(titleText);
                itemLayout.addView(positionImage);
                indicatorLayout.addView(itemLayout);
                }
            }
		    // The listener is attached only after every page has been added. The whole screen then
		    // goes into the content layout, and the root view becomes the menu content.
		    screen.setPageChangeListener(this);
            contentLayout.addView(screen);
		    setContentView(rootView);
		}
	
	/**
	 * Offsets the menu by the height of bottom_content. Before layout that height is 0, so the
	 * address panel height minus the status bar height is used instead.
	 */
	@Override
	public final  void showAtBottom() {	
		if (isShowing()) {
			return;
		} else {
		    Activity activity = (Activity)context;
		    View bottom_content = activity.findViewById(R.id.bottom_content);
		    int height = bottom_content.getHeight();
		    if(height == 0){
		        int addressPanelHeight = (int)context.getResources().getDimension(R.dimen.address_panel_height);
		        float st = DisplayUtils.getStatusBarHeight(context);
		        height = (int) (addressPanelHeight - 1.0f * st);
		    }
			showAt(Gravity.BOTTOM, 0, height);
		}
	}
	
	@Override
	public final void showAt(int position, int xOffset, int yOffset) {		
		// The pages are built on first show. If there are no items, the pages list stays empty,
		// and the next check then returns without showing anything.
		if(pages.isEmpty())
			refreshItems();
		if (pages.isEmpty() || isShowing()) {
			return;
		} else {
		    // Each opening starts on the first page, whichever page was showing when the menu was
		    // last hidden.
		    screen.resetToFirst(); 
		    // With zero or one page there is nothing to switch between, so the tab row is hidden
		    // but still keeps its space.
		    if(pageCount <= 1){
                indicatorLayout.setVisibility(View.INVISIBLE);
            }
		    showInternal(position, xOffset, yOffset);
		}
	}

	@Override
	public final View getPageView(int index) {
		return null;
	}
	
	@Override
	public final ContextMenuItem createItem() {
	    // Each menu item is a grid cell built from menu_grid_item, with its text and icon views.
	    return new MxMenuItemImpl(context, R.layout.menu_grid_item,	R.id.menu_main_view_item_text, R.id.menu_main_view_item_icon);
	}
	
	private void applySkin(){       
        rootView.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.m_menu_bg));         
    }
	
    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("skin_broadcast")) {
            applySkin();
            Logger.error("MainMenu", "mainMenu change skin");
        } 
    }

    @Override
    public final void onPageChanged(int prePage, int currentPage) {
        // The statistic is recorded only for a move to the next page, such as from 0 to 1. Moving
        // back, or jumping more than one page, is not counted.
        if(currentPage == prePage + 1){
            StatisticsManager.getInstance().recordWebCount(4, String.valueOf(32794));
        }
        // The tab children are indexed by page number, so the previous page's tab goes black at
        // level 0 and the current page's tab goes white at level 1.
        LinearLayout preTitle = (LinearLayout)indicatorLayout.getChildAt(prePage);
        LinearLayout currentTitle = (LinearLayout)indicatorLayout.getChildAt(currentPage);
        AppConfig.getInstance();
        TextView pretitleTxt = (TextView)preTitle.findViewById(titleId);
        TextView currentTitleTxt = (TextView)currentTitle.findViewById(titleId);
        ImageView preTitleImg = (ImageView)preTitle.findViewById(iconId);
        ImageView currentTitleImg = (ImageView)currentTitle.findViewById(iconId);
        if(preTitle != null){            
            pretitleTxt.setTextColor(context.getResources().getColor(R.color.black));
            preTitleImg.setImageLevel(0);
        }
        if (currentTitle != null) {                 
            currentTitleTxt.setTextColor(context.getResources().getColor(R.color.white));
            currentTitleImg.setImageLevel(1);
        }
    }   
}
