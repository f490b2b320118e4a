/*
 * Horizontal tab strip. A TabGroup holds a TabWidget with one indicator view per tab, and a
 * new-tab panel on the right takes the leftover width. A tap on the new-tab panel or its button
 * reaches onNewTabClicked on the event listener. Tab selection and removal are handed to the
 * TabWidget, and selecting a newly added active tab is posted through a handler. A skin broadcast
 * resets the backgrounds of the strip, the button and every existing tab. The context menu shows
 * tab_contextmenu plus extension items, and a selection goes to the given MenuCallback.
 */
package com.mx.garralia.baseui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.addons.AppExtensionManager;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuListener;
import com.mx.braretro.ContextMenuView;
import com.mx.braretro.MenuCallback;
import com.mx.braretro.MxMenuInflater;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.SkinResource;
import com.mx.calnovan.Logger;

public class TabPanel extends LinearLayout implements OnClickListener, BroadcastListener, ContextMenuListener {
    /**
     * These defaults are replaced in the constructor by the tb_tab_width and tb_tab_height
     * dimensions.
     */
    public int tabWidth = 110;
    public int tabHeight = 41;
   
    /**
     * This field is package-visible because TabLongClickListener reads it. While it is null, taps
     * and long presses are ignored.
     */
    TabPanelEventListener eventListener;
    TabGroup tabGroup;
    TabWidget tabWidget;
    private android.widget.LinearLayout newTabPanel;
    private Context context;
   
    /**
     * This is the width kept for the new-tab panel when the tab group is measured, taken from
     * tb_new_tab_width.
     */
    private int newTabWidth = 31;
    
    //context menu
    private MenuCallback contextMenuHandler;
    
  //Handler对象
  private Handler handler = new TabPanelHandler(this);
    
    public TabPanel(Context context,  MenuCallback contextMenuHandler){
        super(context);
        this.contextMenuHandler = contextMenuHandler;
        this.context = context;
        newTabWidth = (int)getContext().getResources().getDimension(R.dimen.tb_new_tab_width);
        tabWidth = (int)getContext().getResources().getDimension(R.dimen.tb_tab_width);
        tabHeight = (int)getContext().getResources().getDimension(R.dimen.tb_tab_height);
        
        // The tab group is inflated from a layout and the TabWidget is put inside it. The tab
        // group must exist before onMeasure, which reads its measured width.
        tabGroup = (TabGroup)View.inflate(getContext(), R.layout.tp_custom_tab_group, null); 
        tabWidget = new TabWidget(this, getContext());
        tabGroup.addView(tabWidget);
        newTabPanel=(android.widget.LinearLayout)View.inflate(getContext(), R.layout.tp_new_tbl_panel, null);
        newTabPanel.setClickable(true);
        // Both the panel and its button use this class as the click listener, so a tap on either
        // one reaches onClick.
        newTabPanel.setOnClickListener(this);
        View newTabBtn = newTabPanel.findViewById(R.id.add_new_tab_btn);
        newTabBtn.setOnClickListener(this); 
         
        addView(tabGroup);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, 
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // Weight 1 with fill-parent width lets the new-tab panel take whatever space the tab group
        // leaves. onMeasure sets its exact width.
        addView(newTabPanel, params); 
        // applySkin reads newTabPanel and tabWidget, so it must run after both have been created.
        applySkin();
        ReceiverOwner.getInstance().registerReceiver("skin_broadcast", this);
    }    

    /**
     * Inserts an indicator at tabIndex. An active tab is selected through a handler message (what
     * 256, arg1 = tabIndex), so selection runs after this call returns. Otherwise the strip
     * scrolls to the tab that is already selected, if there is one.
     */
    public final void addTab(String title, boolean active,int tabIndex) {
        Logger.verbose("TabPanel", "addItem(); title=" + title + "; index=" + tabIndex);
        TabTitleHolder titleHolder = new TabTitleHolder(this,title);        
        View tabIndicator = View.inflate(titleHolder.owner.getContext(), R.layout.tp_tab_indicator, null);
        tabIndicator.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.tp_tab_indicator));
        TextView titleView = (TextView)tabIndicator.findViewById(R.id.title);
        titleView.setText(titleHolder.title);
        // The title gets a fixed color here, which applySkin does not change.
        titleView.setTextColor(Color.parseColor("#1770b0"));
        // a tab inserted at or before the selected one moves the selection along with that tab
        View selected = tabWidget.getSelectedView();
        if(selected != null && tabIndex <= tabWidget.selectedIndex) {
            tabWidget.selectedIndex++;
        }
        tabWidget.addView(tabIndicator,tabIndex);
        if(active) {
            // Message arg1 carries the insertion index, so the handler selects the new tab.
            handler.obtainMessage(256, tabIndex, -1).sendToTarget();
        } else if(selected != null) {
            tabWidget.scrollToView(selected);
        }
    }
    public final void addTab(String title, boolean active) {
        // Using the child count as the index adds the tab after all existing tabs.
        addTab(title, active, tabWidget.getChildCount());
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(0,widthMeasureSpec);
        int height = resolveSize(0, heightMeasureSpec);
        // The tab group may use at most the full width minus the new-tab width and the horizontal
        // padding.
        int tabGroupWidth = width - newTabWidth - getPaddingLeft() - getPaddingRight();
        int tabGroupHeight = height - getPaddingTop();
       
        if(tabGroup != null){
            int withSpec=MeasureSpec.makeMeasureSpec(tabGroupWidth, MeasureSpec.AT_MOST);
            
            tabGroup.measure(withSpec, tabGroupHeight);           
        }
        if(newTabPanel != null){
            // The new-tab panel gets exactly the width the tab group left. For example, a width of
            // 480, no padding and a tab group measured at 300 give the panel exactly 180.
            tabGroupWidth = width - tabGroup.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int newTabWidthSpec = MeasureSpec.makeMeasureSpec(tabGroupWidth, MeasureSpec.EXACTLY);   
            int newTabheightSpec = MeasureSpec.makeMeasureSpec(tabGroupHeight, MeasureSpec.EXACTLY);
            newTabPanel.measure(newTabWidthSpec, newTabheightSpec);
        }
        setMeasuredDimension(width, height);
    }
    
    public final void selectTab(int index) {
        tabWidget.selectTab(index);
    }
    public final void activateTab(int index) {
        tabWidget.selectTab(index);
    }
    /**
     * The event listener can veto the removal; see TabWidget.removeTab.
     */
    public final void removeTab(int index) {
	    Logger.info("TabcontextMenu", "TabPanel :removeTab is working");
        tabWidget.removeTab(index);
    }
    public final int getSelectedIndex() {
        return tabWidget.getSelectedIndex(); 
    }
    public final void setEventListener(TabPanelEventListener listener) {
        this.eventListener = listener;
    }
    @Override
    public void onClick(View v) {                                    
        if (eventListener != null) {
            eventListener.onNewTabClicked();
        } 
    }
    public final void removeAllTabs(){
        // The tab views are removed directly on the widget, without asking the event listener.
        tabWidget.removeAllViews();
        // the strip starts again as a new one does
        tabWidget.selectedIndex = 0;
    }
    public final int getTabCount() {
        return tabWidget.getChildCount();
    }
    public final void setTabTitle(String title, int index) {
        Logger.verbose("TabPanel", "setTabTitle(\"" + title + "\", \"" + index + "\")");
        View tabIndicator = tabWidget.getChildAt(index);
        // An index out of range makes getChildAt return null, and the call then does nothing.
        if (tabIndicator != null) {
            TextView titleView = (TextView)tabIndicator.findViewById(R.id.title);
            Logger.verbose("TabPanel", "setTabTitle(); " + titleView.getText() + " => " + title);
            titleView.setText(title);
        }
    }
  
    private void applySkin(){
        this.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.tp_bg));      
        View newTabBtn = newTabPanel.findViewById(R.id.add_new_tab_btn);
        newTabBtn.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.tp_new_tbl_panel_bg));
          
        int count = tabWidget.getChildCount();
        // Every tab already in the strip gets the current skin's indicator background. Tabs added
        // later get it in addTab.
        for(int i=0;i<count;i++){
            View tabIndicator = tabWidget.getChildAt(i);
            tabIndicator.setBackgroundDrawable(SkinResource.getInstance().getDefaultDrawable(R.drawable.tp_tab_indicator));
            tabIndicator.findViewById(R.id.title);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("skin_broadcast")) {
            applySkin();
            Logger.error("TabPanel", "TabPanel change skin");
        }
    }

	@Override
	public final boolean onShowContextMenu(ContextMenuView menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Menu items are added only when the context menu is for this panel. The method returns
		// true in every case.
		if(v instanceof TabPanel){
			MxMenuInflater inflater = new MxMenuInflater(context);
			inflater.inflate(R.xml.tab_contextmenu, menu);
			AppExtensionManager.getInstance().addAllMenuItems(menu, "com.mx.intent.category.C_MENU_TAB");
		} 
		return true;
	}

	@Override
	public final void onContextMenuItemSelected(ContextMenuItem item, ContextMenu.ContextMenuInfo menuInfo) {
		// The selection goes to the MenuCallback from the constructor, and then the item id is
		// recorded under category 7.
		contextMenuHandler.onContextMenuItemSelected(item, menuInfo);
		StatisticsManager.getInstance().recordWebCount(7, String.valueOf(item.getId()));
	}
}
