/*
 * Abstract base for browser tabs built on MxClientView. It holds the tab's url, progress, app id
 * and TabEventListener, and hands URL changes to subclasses through onUrlChanged. URLs are opened
 * by sending explicit Intents to MxBrowserActivity. It keeps the main and floating toolbars in
 * step with canGoBack/canGoForward, fullscreen mode and the extra-toolbar preference. Most
 * BrowserTab methods do nothing here and are left for subclasses to override.
 */
package com.mx.garralia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.QueryUtil;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.braretro.ContextMenuItem;
import com.mx.braretro.ContextMenuListener;
import com.mx.braretro.ContextMenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.MxToolBar;
import com.mx.calnovan.Logger;

import java.util.Hashtable;

public abstract class MxBrowserClientView extends MxClientView implements BrowserTab,ContextMenuListener{
	
	/**
	 * Shared by all instances, so only the first constructed view builds the main toolbar.
	 * updateToolBar rebuilds it when empty, and dismiss rebuilds it every time.
	 */
	private static boolean sInitialized = false;
	
	private boolean active = false;
	
	protected String url = null;
	
	/**
	 * Runs from 0 to 100: startProgress sets 0 and finishProgress sets 100.
	 */
	public int progress = 0;
	
	private TabEventListener tabEventListener = null;
	
	private String appId = null;

	public MxBrowserClientView(MxActivity activity, TabEventListener tabEventListener) {
		this(activity, tabEventListener, 0);
	}
	
	public MxBrowserClientView(MxActivity activity, TabEventListener tabEventListener, int style) {
		super(activity);
		this.tabEventListener = tabEventListener;
		if(!sInitialized){
			setupToolBar();
			sInitialized = true;
		}
		// Bit 16 of style is read in updateToolBar to choose item 3's state.
		this.tabIndex = style;
	}
	
	/**
	 * Everything after the first character with code 63 is parsed. When that character is absent,
	 * an empty string is parsed. query must not be null.
	 */
	public static Hashtable parseQuery(String query)
    {
      Hashtable table = new Hashtable();
      int offset = query.indexOf(63);
      if (offset >= 0)
        query = query.substring(offset + 1);
      else
        query = "";
      QueryUtil.parseQuery(query, table);
      return table;
    }
	
	public final TabEventListener getTabEventListener()
	{
	  return this.tabEventListener;
	}
	
	public final void setAppId(String appId)
	{
	  this.appId = appId;
	}
	
	public final String getAppId(){
		return this.appId;
	}
	
	 public final void openUrl(String newurl, boolean newWnd, boolean foreground)
	  {
	      Intent intent = null;
	      if(newWnd)
	      {
	          intent = new Intent("com.mx.garralia.OPEN_IN_NEW");
	      }
	      else
	      {
	          intent = new Intent("com.mx.garralia.OPEN_CURRENT");
	      }
	      
	      // When foreground is false, the action is replaced whatever newWnd is; for example,
	      // newWnd=false with foreground=false still sends OPEN_BG_IN_NEW.
	      if(!foreground)
	      {
	          intent = new Intent("com.mx.garralia.OPEN_BG_IN_NEW");
	      }
	      
	      intent.setData(Uri.parse(newurl));
	      intent.putExtra("appid", "com.mx.garralia.local");
	      // The explicit class name sends the intent to MxBrowserActivity, which receives a fixed
	      // "appid" extra.
	      intent.setClassName(getActivity(),MxBrowserActivity.class.getName());
	      getActivity().startActivity(intent);
	  }
	  
	   /**
	    * newWnd is passed through, so false opens the URL in the current window.
	    */
	   public final void openUrlInNewTab(String newurl, boolean newWnd){
	     openUrl(newurl, newWnd, true);
	        
	    }
	    
	    public final void openInCurrentWindow(String newurl){
	        
	      openUrl(newurl, false, true);
	    }
	
	public Bitmap getThumbnail(){
		return null;
	}
	
	public String getTitle(){
		return getActivity().getResources().getString(R.string.view_title_default);
	}
	
	public  final void setUrl(String url)
	{
	    this.url = url;
	    // The field is stored before the subclass is told, so onUrlChanged can read url.
	    onUrlChanged(url);
	    
	}
	
	public void goBack()
	{
	   // Reloads through the superclass, then reports the load to the listener along with
	   // isCurrentPage().
	   super.reload();
	   getSummary();
	   this.tabEventListener.onLoadFinished(isCurrentPage());
	}
	
	public void goForward()
	{
	   super.onPageFinished();
	}

	public String getSummary()
	{
	  // Never returns null; a missing url gives "".
	  return this.url==null?"":this.url;
	}
	
	public String toString()
	{
	  return super.toString() + "@" + this.url;
	}
	
	public boolean isLoading()
	{
	  return false;
	}
	
	public void clearHistory()
	{
	  
	}
	
	public void hide()
	{
	  
	}
	
	public void showLoadingState()
	{
	  
	}
	
	public void stop()
	{
	  
	}
	
	public void pageUp()
	{
	  
	}
	
	public void pageDown()
	{
	  
	}
	
	public void selectText()
	{
	  
	}
	
	public void refresh()
	{
	  
	}
	
	public void destroy() {

	}
	
	public boolean hasExtraToolBar() {

		return false;
	}
	
	public void onPause()
	{
	  
	}
	
	/**
	 * The field is set on the calling thread, and the UI update is posted through runOnUiThread,
	 * so this may be called from any thread.
	 */
	public void setProgress(int progress)
	{
	  this.progress = progress;
	  getActivity().runOnUiThread(new ProgressUpdateTask(this,progress));
	}
	
	protected final void startProgress()
    {
      this.progress = 0;
      // The last argument is true when this tab is not the current page.
      this.tabEventListener.onUrlLoaded(getSummary(), getThumbnail(), !isCurrentPage());
      return;
    }
	
	public final void finishProgress()
	{
	  this.progress = 100;
	  getActivity().runOnUiThread(new ViewRefreshTask(this));
	}

	protected void onPageChanged()
	{
	  
	}
	
	public final void onDestroyView()
	{
	  this.updateFloatToolBar();
	}
	
	protected void updateToolBar()
    {
      // The floating toolbar is updated first. Items 0, 1 and 3 get state 3 or 2, and item 5's
      // icon follows fullscreen mode.
      updateFloatToolBar();
      MxToolBar tb =  (MxToolBar) getActivity().getMainFrame().findViewById(R.id.mx_tool_bar);
      if(tb!=null)
      {
          if(tb.isEmpty())
          {
              setupToolBar();
          }
        
          
          if(canGoBack())
          {
              tb.setItemState(0, 3);
          }
          else
          {
              tb.setItemState(0, 2);
          }
          
          if(this.canGoForward())
          {
              tb.setItemState(1, 3);
          }
          else
          {
              tb.setItemState(1, 2);
          }
          
              
          // For example, tabIndex 17 gives 17 & 16 = 16, so item 3 gets state 3.
          if ((tabIndex & 16) == 16)
            tb.setItemState(3, 3);
          else{
            tb.setItemState(3, 2);
          }
          
          if (getActivity().isFullscreen())
          {
            tb.replaceItem(5, 32795, R.drawable.tb_float_close_fullscreen, R.drawable.tb_btn_bg, getActivity());
          }
          else
          {
            tb.replaceItem(5, 32795, R.drawable.tb_float_btn_fullscreen, R.drawable.tb_btn_bg, getActivity());
          }
          
      }
            
      return;
      
    }
	
	/**
	 * Indices used by updateFloatToolBar follow this addItem order: 0 backward, 1 forward, 2 zoom
	 * in, 3 zoom out, 4 multiwindow, 5 fullscreen. Callers must find the toolbar present, since it
	 * is not checked for null here.
	 */
	private void setupFloatToolBar()
	{
	  MxToolBar tb =  (MxToolBar) getActivity().findViewById(R.id.float_tool_bar);
	  tb.reset();
	  tb.removeAllItems();
	  tb.addItem(32784,R.drawable.tb_float_btn_backward,R.drawable.tb_float_btn_bg,getActivity());
	  tb.addItem(32785,R.drawable.tb_float_btn_forward,R.drawable.tb_float_btn_bg,getActivity());
	  tb.addItem(32789,R.drawable.tb_float_zoom_in,
	      R.drawable.tb_float_btn_bg,getActivity());
	  tb.addItem(32790,R.drawable.tb_float_zoom_out,
	      R.drawable.tb_float_btn_bg,getActivity());
	  tb.addItem(32848,R.drawable.tb_float_btn_multiwindow,
              R.drawable.tb_float_btn_bg,getActivity());
	  tb.addItem(32795,R.drawable.tb_float_btn_fullscreen,R.drawable.tb_float_btn_bg,getActivity());
	  tb.refresh();
	  
	}
	
	/**
	 * Positions 0 to 5 are backward, forward, home, refresh, main menu and fullscreen, the indices
	 * that updateToolBar uses.
	 */
	private void setupToolBar() {
		MxToolBar toolbar =  (MxToolBar) getActivity().getMainFrame().findViewById(R.id.mx_tool_bar);
		if(toolbar!=null)
		{
			// Clearing first lets repeated calls rebuild the toolbar without duplicating items.
			toolbar.removeAllItems();
			toolbar.addItem(32784,R.drawable.tb_float_btn_backward,R.drawable.tb_btn_bg,getActivity());
			toolbar.addItem(32785,R.drawable.tb_float_btn_forward,R.drawable.tb_btn_bg,getActivity());
			toolbar.addItem(32788,R.drawable.tb_btn_home,R.drawable.tb_btn_bg,getActivity());
			toolbar.addItem(32835,R.drawable.btn_bottom_refresh,R.drawable.tb_btn_bg,getActivity());
			toolbar.addItem(32816, R.drawable.tb_btn_main_menu, R.drawable.tb_btn_bg, getActivity());
			toolbar.addItem(32795,R.drawable.tb_float_btn_fullscreen, R.drawable.tb_btn_bg, getActivity());
			toolbar.refresh();		
		}
		
	}
	
	private void updateFloatToolBar()
	{
	   MxToolBar tb = (MxToolBar) getActivity().findViewById(R.id.float_tool_bar);
	   if(tb!=null)
	   {
	      if(getActivity().isFullscreen())
	      {
	         if(tb.isEmpty())
	         {
	           setupFloatToolBar();
	         }
	          // Items 2 and 3 get state 1 only if a subclass returns true from hasExtraToolBar and
	          // the preference is on. With this class's hasExtraToolBar they stay at 0.
	          if(hasExtraToolBar() && PreferenceManager2.getInstance().extraToolBarEnabled)
	          {
	             tb.setItemState(2,1);
	             tb.setItemState(3,1);
	          }
	          else
	          {
	             tb.setItemState(2,0);
	             tb.setItemState(3,0);
	          }
	          
	          if(this.canGoBack())
	          {
	              tb.setItemState(0,1);
	          }
	          else
	          {
	              tb.setItemState(0,0);
	          }
	          if(this.canGoForward())
	          {
	              tb.setItemState(1,1);
	          }
	          else
	          {
	              tb.setItemState(1,0);
	          }
	          
	          tb.setItemState(4,1);
	          // In fullscreen, item 5 shows the close icon and is set to state 1.
	          tb.replaceItem(5, 32795, R.drawable.tb_float_close_fullscreen,R.drawable.tb_float_btn_bg,getActivity());
	          tb.setItemState(5,1);
	          
	      }
	      else
	      {
	          if(tb.isEmpty())
	          {
	              setupFloatToolBar();
	          }
	          if(hasExtraToolBar() && PreferenceManager2.getInstance().extraToolBarEnabled)
	          {
	              tb.setItemState(2,1);
	              tb.setItemState(3,1);
	          }
	          else
	          {
	              tb.setItemState(2,0);
	              tb.setItemState(3,0);
	          }
	          // Outside fullscreen, every item except the zoom pair is set to 0.
	          tb.setItemState(0,0);
	          tb.setItemState(1,0);
	          tb.setItemState(4,0);
	          tb.setItemState(5,0);
	      }
	   }
	   
	}
	
	  public boolean onShowContextMenu(ContextMenuView contentmenuview,View v,ContextMenu.ContextMenuInfo contentmenuinfo)
	  {
	    return false;
	  }

	  public void onContextMenuItemSelected(ContextMenuItem item,ContextMenu.ContextMenuInfo contentmenuinfo)
	  {
	    getActivity().onCommand(item.getId(),null);
	  }
	  
	 public void dismiss()
	 {
	     Logger.debug("MxBrowserClientView", (new StringBuilder()).append("afterActive(); ClientView: ").append(getClass().getName()).toString());
	     // Once the superclass has dismissed, the main toolbar is rebuilt and its states are
	     // refreshed.
	     super.dismiss();
	     setupToolBar();
	     updateToolBar();
	 }
	 
	 public void setActive(boolean active)
	 {
	   this.active = active;
	 }
	 
	 public final int getProgress()
	 {
	  return this.progress;
	 }
	 
	 public void restoreState(Bundle params)
	 {
	     // Stores url under "url" before the superclass runs; tryRestore reads it back.
	     params.putString("url", url);
	     super.restoreState(params);
	 }
	 
	 protected abstract void onUrlChanged(String newUrl);
	 
	 public boolean tryRestore(Bundle params)
	 {
	   // Always returns true. onUrlChanged is called only when a url was saved.
	   this.url = params.getString("url");
	   if (url != null)
	     onUrlChanged(url);
	   return true;
	 }
	 
	 public void onStop()
	 {
	     super.onStop();
	     // When the tab stops, suggestions go back to the default provider.
	     SuggestionRegistry.getInstance().setCurrentProvider("provider://default");
	 }
}
