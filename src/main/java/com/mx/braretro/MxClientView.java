/*
 * Base for tab pages: a frame layout implementing ClientCallback with empty lifecycle hooks,
 * delegating navigation to the owning activity's page manager tab group. canGoBack, canGoForward
 * and reload read or move that tab group, and onPageFinished advances its position. At attach time
 * the page checks whether it sits inside another ClientCallback, and it can capture itself as a
 * Picture or Bitmap snapshot.
 */
package com.mx.braretro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.mx.garralia.AppConfig;
import com.mx.calnovan.Logger;

public abstract class MxClientView extends FrameLayout implements ClientCallback {

	public int tabIndex = 0;

	private MxActivity activity = null;

	/**
	 * Counts live instances: both constructors increment it and finalize decrements it.
	 */
	private static int instanceCount = 0;

	private String title = null;

	public MxClientView(Context context, MxActivity activity) {
		super(context);
		instanceCount++;
		this.activity = activity;
	}

	public MxClientView(MxActivity activity) {
		super(activity);
		instanceCount++;
		this.activity = activity;
	}

	@Override
	public void onResume() {

	}

	@Override
	public final View getContentView() {
		return this;
	}

	@Override
	public final void loadUrl(String url) {
		title = url;
	}

	public final String getTitle2() {
		return title;
	}

	@Override
	public void restoreState(Bundle outState) {

	}

	@Override
	public boolean tryRestore(Bundle outState) {
		return true;
	}

	public static SkinResource getSkinResource() {
		return MxActivity.getSkinResource();
	}

	public final MxActivity getActivity() {
		return activity;
	}

	public final void showMessage(String msg) {
		activity.showToast(msg);
	}

	public boolean canGoForward() {
		return activity.getPageManager().getTabGroup().canGoForward();
	}

	@Override
	public boolean canGoBack() {
		return activity.getPageManager().getTabGroup().canGoBack();
	}

	@Override
	public void reload() {
		activity.getPageManager().getTabGroup().goBack();
	}

	@Override
	public void onPageFinished() {
		TabGroup tabGroup = this.activity.getPageManager().getTabGroup();
		if (tabGroup.canGoForward()) {
			ClientCallback cb = (ClientCallback) tabGroup.tabs.get(++tabGroup.position);
			tabGroup.manager.notifyTabShown(cb);
		}
	}

	public final boolean isCurrentPage() {
		return activity.getPageManager().containsTab(this);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Logger.debug("clientView", "now client view was desotry instance id:" + instanceCount);
		instanceCount--;
	}

	@Override
	protected final void onAttachedToWindow() {
		for (ViewParent parent = this.getParent(); parent != null; parent = parent.getParent()) {
			if (parent != null && parent instanceof ClientCallback) {
				super.onAttachedToWindow();
				return;
			}
		}
		this.onStop();
		super.onAttachedToWindow();
		this.activity.getUiHandler().obtainMessage(1002).sendToTarget();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void dismiss() {

	}

	@Override
	public void onStop() {

	}

	public void onDetached() {

	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.onDetached();
	}

	@Override
	public void onDestroyView() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public boolean onCommand(int what, View menuItem) {
		return false;
	}

	public final void setContent(View view) {
		this.removeAllViews();
		this.addView(view);
	}

	@Override
	public void onActivityResult(Intent intent, int resultCode) {

	}

	@Override
	public Object createSnapshot(boolean newStyle) {
		if (AppConfig.sdkVersion < 14) {
			Picture pic = new Picture();
			Canvas canvas = pic.beginRecording(this.getWidth(), this.getHeight());
			this.draw(canvas);
			pic.endRecording();
			return pic;
		} else {
			Bitmap.Config config = Bitmap.Config.RGB_565;
			Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), config);
			bitmap.eraseColor(Color.WHITE);
			Canvas canvas = new Canvas(bitmap);
			// The save and restore pair returns the canvas to its state from before draw.
			int state = canvas.save();
			this.draw(canvas);
			canvas.restoreToCount(state);
			return bitmap;
		}
	}

}
