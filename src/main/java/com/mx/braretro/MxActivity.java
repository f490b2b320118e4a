/*
 * Base screen that builds one window frame with top, main and bottom areas and lets subclasses
 * fill it through creation hooks. Menu, context-menu and back-key commands go to the page
 * manager's current tab first and fall back to handleMenuCommand. onCreate fixes the call order:
 * createToolBar, createMessageBar, setupToolBar, createContentHolder, createPageManager,
 * setupContent, afterSetup. Fullscreen state lives in fullscreen and keepVisible, which
 * setFullscreen, exitFullscreen and onConfigurationChanged share, and paused keeps the pause hook
 * from firing twice. Brightness and orientation come from the PreferenceManager2 instance at
 * creation.
 */
package com.mx.braretro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mx.garralia.MxBrowser;
import com.mx.garralia.baseui.MainMenuCallback;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.preferences.ScreenOrientation;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.net.BrowserUtil;
import com.mx.lorrivex.ExceptionHandler;
import com.mx.calnovan.Logger;

public abstract class MxActivity extends Activity implements MainMenuCallback, MenuCallback, ClickCallback, ContextMenuListener, ActivityCallback {

	private ActivityGroupManager pageManager = null;

	/**
	 * activity var to store savedState
	 */
	private Bundle savedState = null;

	/**
	 * Set from setFullscreen's argument; while false, turning back to portrait leaves fullscreen
	 * through exitFullscreen, while true fullscreen stays on in portrait.
	 */
	private boolean keepVisible = true;

	public boolean fullscreen = false;

	private ToolBar toolBar = null;

	private MessageBarProvider messageBar = null;

	/**
	 * Starts true so onPause does not fire onActivityPaused before the first onResume has cleared
	 * it.
	 */
	public boolean paused = true;

	private FrameLayout topContent = null;

	private FrameLayout bottomContent = null;

	private MxMainFrameLayout mainFrame;

	private boolean pendingFlag = false;

	private ContentHolder contentHolder;

	/**
	 * Created during construction, so it is bound to the thread that builds the activity; client
	 * views post to it through getUiHandler.
	 */
	private Handler uiHandler = new ActivityHandler(this);

	public final Handler getUiHandler() {
		return uiHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedState = savedInstanceState;
		((MxBrowser) this.getApplication()).initApplication();
		// Must run before addContentView below, because the platform rejects window feature
		// requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExceptionHandler.register(this);
		// The whole UI lives in this inflated frame; the top and bottom areas are cached because
		// fullscreen toggling and setTopView/setBottomView use them repeatedly.
		mainFrame = (MxMainFrameLayout) View.inflate(this, R.layout.main_frame, null);
		topContent = (FrameLayout) mainFrame.findViewById(R.id.top_content);
		bottomContent = (FrameLayout) mainFrame.findViewById(R.id.bottom_content);
		mainFrame.owner = this;

		this.addContentView(mainFrame, ViewLayouts.matchParent);
		FrameLayout fl = (FrameLayout) mainFrame.findViewById(R.id.top_content);
		fl.setFocusableInTouchMode(true);

		// Both factories return null by default, so setupToolBar may receive null and
		// getMessageBar throws until a subclass overrides createMessageBar.
		toolBar = createToolBar();
		messageBar = createMessageBar();
		setupToolBar(toolBar);
		fl = (FrameLayout) mainFrame.findViewById(R.id.main_content);
		fl.setFocusableInTouchMode(true);
		contentHolder = createContentHolder();
		// The holder's view is attached to main_content only when it is a different view, so a
		// holder that wraps that frame is not added into itself.
		if (contentHolder != null && contentHolder.getContentView() != fl) {
			fl.addView(contentHolder.getContentView(), ViewLayouts.matchParent);
		}
		// Created after the content holder because the holder is passed in; restoreState receives
		// null on a fresh start.
		pageManager = createPageManager();
		pageManager.restoreState(savedInstanceState);

		// Subclass hooks run last, once the frame, bars, holder and page manager exist.
		setupContent();
		afterSetup();

		PreferenceManager2 prefMgr = PreferenceManager2.getInstance();
		// Without custom brightness, -1 is passed to setBrightness instead of the stored level.
		if (prefMgr.customBrightness) {
			BrowserUtil.setBrightness(prefMgr.brightness, this.getWindow());
		} else {
			BrowserUtil.setBrightness(-1, this.getWindow());
		}

		ScreenOrientation orient = prefMgr.orientation;
		// Auto maps to the user's rotation setting, Landscape to landscape, and every other value,
		// Portrait included, to portrait.
		if (orient == ScreenOrientation.Auto) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		} else if (orient == ScreenOrientation.Landscape) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Also called lazily by getPageManager; before onCreate sets contentHolder, the manager
	 * receives a null holder.
	 */
	public ActivityGroupManager createPageManager() {
		return new ActivityGroupManager(this, contentHolder, this);
	}

	public final MxMainFrameLayout getMainFrame() {
		return mainFrame;
	}

	protected abstract void setupToolBar(ToolBar toolbar);

	protected abstract void setupContent();

	protected abstract void afterSetup();

	public final void showTopContent() {
		topContent.setVisibility(View.VISIBLE);
	}

	public final ContentHolder getContentHolder() {
		return contentHolder;
	}

	/**
	 * Stores the argument only in keepVisible and, whatever its value, enters fullscreen if not
	 * already in it, then calls the current tab's onDestroyView. Example: onConfigurationChanged
	 * passes false, so keepVisible becomes false and a later portrait rotation exits fullscreen.
	 */
	public final void setFullscreen(boolean fullscreen) {
		keepVisible = fullscreen;
		if (!this.fullscreen) {
			this.applyFullscreen(true);
			this.fullscreen = true;
			if (this.getPageManager().getCurrentTab() != null) {
				this.getPageManager().getCurrentTab().onDestroyView();
			}
		}
	}

	/**
	 * Toggles FLAG_FULLSCREEN by rewriting the window attributes and hides or shows both bars;
	 * leaving fullscreen also clears FLAG_LAYOUT_NO_LIMITS.
	 */
	protected void applyFullscreen(boolean isFullscreen) {
		if (isFullscreen) {
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(params);
			topContent.setVisibility(View.GONE);
			bottomContent.setVisibility(View.GONE);
		} else {
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(params);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			showTopContent();
			bottomContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing unless fullscreen; otherwise mirrors setFullscreen and notifies the current tab
	 * through onDestroyView.
	 */
	public final void exitFullscreen() {
		if (fullscreen) {
			this.applyFullscreen(false);
			this.fullscreen = false;
			if (this.getPageManager().getCurrentTab() != null) {
				this.getPageManager().getCurrentTab().onDestroyView();
			}
		}
	}

	/**
	 * Replaces any click listener on container with one carrying the button id, the default id and
	 * the callback.
	 */
	public static void bindClick(int defaultId, View container, int buttonId, ClickCallback callback) {
		View.OnClickListener listener = new ButtonClickListener(buttonId, callback, container, defaultId);
		container.setOnClickListener(listener);
	}

	public final FrameLayout getTopContent() {
		return topContent;
	}

	public final FrameLayout getBottomContent() {
		return bottomContent;
	}

	/**
	 * Removes all existing children first, so the top area holds exactly one view; setBottomView
	 * does the same for the bottom area.
	 */
	public final void setTopView(View view) {
		FrameLayout fl = this.topContent;
		fl.removeAllViews();
		fl.addView(view, ViewLayouts.matchParent);
	}

	public final void setBottomView(View view) {
		FrameLayout fl = this.bottomContent;
		fl.removeAllViews();
		fl.addView(view, ViewLayouts.matchParent);
	}

	protected void onDestroyed() {

	}

	public ContentHolder createContentHolder() {
		FrameLayout fl = (FrameLayout) mainFrame.findViewById(R.id.main_content);
		return new ViewContainer(fl);
	}

	protected ToolBar createToolBar() {
		return null;
	}

	protected MessageBarProvider createMessageBar() {
		return null;
	}

	protected void hideToolBar() {
		if (toolBar != null) {
			this.toolBar.hide();
		}
	}

	public final ToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * Throws IllegalStateException when createMessageBar returned null.
	 */
	public final MessageBarProvider getMessageBar() {
		if (messageBar == null) {
			throw new IllegalStateException("Message bar is not init.");
		}
		return messageBar;
	}

	public final boolean isFullscreen() {
		return fullscreen;
	}

	/**
	 * Fallback for commands the current tab does not consume; the default handles none.
	 */
	public boolean handleMenuCommand(int id) {
		return false;
	}

	@Override
	public final void onContextMenuItemSelected(ContextMenuItem item, ContextMenu.ContextMenuInfo menuInfo) {
		this.onCommand(item.getId(), null);
	}

	@Override
	public final boolean onShowContextMenu(ContextMenuView menu, View childView, ContextMenu.ContextMenuInfo info) {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Hides the toolbar on menu key release but still passes the event on to the platform.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
			this.hideToolBar();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.info("test", "start activiey>>>>>>>>>>>>>>>>>>>>>>>>");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		onActivityResumed();
	}

	@Override
	protected void onPause() {
		// The paused check makes onActivityPaused fire once per resume cycle.
		super.onPause();
		if (!this.paused) {
			this.paused = true;
			onActivityPaused();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (toolBar != null) {
			toolBar.dismiss();
		}
		// Relies on onCreate having created pageManager.
		pageManager.destroyGroups();
		onDestroyed();
		Logger.info("MxActivity", "MxActivity destoryed .........");
	}

	protected void onActivityPaused() {

	}

	protected void onActivityResumed() {

	}

	/**
	 * Lazily creates the manager if it is used before onCreate assigns it.
	 */
	public final ActivityGroupManager getPageManager() {
		if (pageManager == null) {
			pageManager = createPageManager();
		}
		return pageManager;
	}

	public static SkinResource getSkinResource() {
		return SkinResource.getInstance();
	}

	public final SharedPreferences getSharedPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	protected void dispatchMessage(int what, int i) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when a current tab exists and reports canGoBack, in which case its
		// reload() is called; otherwise the platform handles the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (this.getPageManager().getCurrentTab() != null && this.getPageManager().getCurrentTab().canGoBack()) {
				this.getPageManager().getCurrentTab().reload();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCommand(int what, View menuItem) {
		ClientCallback cb = this.getPageManager().getCurrentTab();
		if (cb != null) {
			if (!cb.onCommand(what, menuItem)) {
				return this.handleMenuCommand(what);
			}
			return true;
		}
		return this.handleMenuCommand(what);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.warn("MxActivity", newConfig.toString());
		// Landscape with a hidden hard keyboard enters fullscreen via setFullscreen(false), which
		// also clears keepVisible, so rotating back to portrait calls exitFullscreen; after an
		// explicit setFullscreen(true), portrait keeps fullscreen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (toolBar != null) {
				toolBar.dismiss();
			}
			if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES && !this.fullscreen) {
				this.setFullscreen(false);
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (!keepVisible) {
				this.exitFullscreen();
			}
		}
	}

	public void onClientViewActivity(ClientCallback newTab) {

	}

	public final void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private static ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

}
