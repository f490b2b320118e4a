/*
 * Contract for a page client the activity drives: it supplies its content view, takes click
 * commands, loads and reloads URLs, follows lifecycle and configuration events, and saves or
 * restores state.
 */
package com.mx.braretro;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract interface ClientCallback extends ClickCallback, ContentViewProvider {

	public abstract void onPageFinished();

	public abstract void loadUrl(String url);

	public abstract void onResume();

	public abstract void onStop();

	public abstract boolean canGoBack();

	public abstract void onActivityResult(Intent intent, int resultCode);

	public abstract void reload();

	/**
	 * 是否有未提交数据需要恢复
	 */
	public abstract boolean tryRestore(Bundle bundle);
	/**
	 * 恢复数据
	 */
	public abstract void restoreState(Bundle bundle);
	/**
	 * 生成快照数据
	 */
	public abstract Object createSnapshot(boolean isCommitPoint);

	public abstract void onDestroyView();

	/**
	 * ActivityHandler calls this just before passing the client to the activity.
	 */
	public abstract void dismiss();

	public abstract void onConfigurationChanged(Configuration config);

}
