package com.mx.garralia.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mx.garralia.baseui.WebViewContainer;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

/**
 * Default mode: drives WebView selection members by name through ReflectionUtil. A failed
 * reflective step only prints a stack trace and the mode carries on.
 */
public class BaseSelectionMode implements SelectionMode {

	protected WebView webView;// reference to the WebView
	protected WebViewContainer host;// container of the WebView
	protected boolean selecting = false;
	/**
	 * Subclasses clear this on their first ACTION_DOWN so the WebView selection flags are set only
	 * once per session; stopSelection and the popup buttons set it back to true.
	 */
	protected boolean firstTouch = true;// In selection mode, it's the first
										// touch event after enter the mode
	protected PopupWindow popupWindow;// The floating panel for hosting copy,
										// search, share buttons
	protected LinearLayout popupView;// The floating panel for hosting copy,
										// search, share buttons

	public BaseSelectionMode(Context context, WebViewContainer host, WebView webView) {
		super();
		this.context = context;
		this.host = host;
		this.webView = webView;
	}

	private Context context;

	@Override
	public boolean onTouchEvent(MotionEvent event, Context context) {
		// Handles no gestures, so every event is reported as not consumed.
		return false;
	}

	protected void copySelectedText() {
		try {
			ReflectionUtil.invokeMethod(WebView.class, webView, "copySelection", null, null);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Subclasses override this end-of-session step. stopSelection calls it before resetting
	 * mExtendSelection, so a throw here skips that reset.
	 */
	protected void finishSelection() throws ReflectionException {
		ReflectionUtil.invokeMethod(WebView.class, webView, "selectionDone", null, null);
	}

	@Override
	public final boolean isSelecting() {
		return selecting;
	}

	@Override
	public void startSelection() {
		try {
			ReflectionUtil.invokeMethod(WebView.class, webView, "selectText", null, null);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}
		// Set whether or not the reflective call succeeded.
		selecting = true;
	}

	@Override
	public void stopSelection() {
		// Cleared first, so the mode reports not selecting even if the teardown below throws. The
		// next session sets the WebView flags again on its first touch.
		selecting = false;
		firstTouch = true;
		try {
			finishSelection();
			ReflectionUtil.setFieldValue(WebView.class, webView, "mExtendSelection", false);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}
		// The popup exists only after initPopup, so it is null in modes that never call it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Subclasses that show the panel on touch must call this in their constructor, because
	 * onTouchEvent reads popupView and popupWindow without a null check.
	 */
	protected final void initPopup(Context context) {
		popupView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.copy_share_view, null);
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout btnCopy = (LinearLayout) popupView.findViewById(R.id.btn_wv_copy);
		btnCopy.setOnClickListener(new CopyClickListener(this));
		LinearLayout btnSearch = (LinearLayout) popupView.findViewById(R.id.btn_wv_search);
		btnSearch.setOnClickListener(new SearchClickListener(this));
		LinearLayout btnShare = (LinearLayout) popupView.findViewById(R.id.btn_wv_share);
		btnShare.setOnClickListener(new ShareClickListener(this, context));
	}

	/**
	 * Returns "" when the reflective call fails, and null if the call itself yields null.
	 */
	final String getSelectedText() {
		String selectedString = "";
		try {
			selectedString = (String) ReflectionUtil.invokeMethod(WebView.class, webView, "nativeGetSelection", new Class<?>[0], new Object[0]);
		} catch (ReflectionException e) {
			e.printStackTrace();
		}
		return selectedString;
	}
}
