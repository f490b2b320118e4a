/*
 * Checkbox that puts a confirmation dialog in front of two toggles. Outside MxBrowserActivity,
 * with any key but webview_load_mode, only experience_improved reacts to clicks. While it is off,
 * a dialog asks to join; while it is on, the box toggles at once. Every other path toggles the
 * load mode: it asks through a dialog with a do-not-ask-again box unless close_is_not_tip or
 * open_is_not_tip, chosen by the current mode, is already set.
 */
package com.mx.garralia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.free.mx100000000447.R;

public class DialogCheckBoxPreference extends CheckBoxPreference {

	private Context context;
	/**
	 * Replaced by each showQuickBackDialog call and null until the first one, so its state belongs
	 * to the most recent dialog.
	 */
	CheckBox quickBackCheckBox;
	SharedPreferences prefs;
	
	public DialogCheckBoxPreference(Context context) {
		this(context, null);
	}
	
	public DialogCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	@Override
	protected void onClick() {
		boolean experience = false;
		String msg = "";
		String title = "";
		// In MxBrowserActivity every key takes the load-mode branch. Outside it, any key except
		// webview_load_mode takes the experience branch, where keys other than experience_improved
		// do nothing.
		if(!(this.context instanceof MxBrowserActivity) && !this.getKey().equals("webview_load_mode")){
			experience = true;
		}
		if(experience){
			if(this.getKey().equals("experience_improved")){
				String dvalue = context.getString(R.string.pref_experience_imporved_default_value);
				// The string resource is parsed as a boolean, so anything but a case-insensitive
				// "true" makes the default false.
				Boolean b = new Boolean(dvalue);
				boolean value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("experience_improved", b);
				if(value == false){
					AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.pref_experience_improved_title))
					.setMessage(context.getString(R.string.pref_join_experience_program))
					.setPositiveButton(context.getString(R.string.ok),
							new ExperienceConfirmListener(this)).setNegativeButton(context.getString(R.string.cancel),
									new ExperienceCancelListener(this)).create();
                    dialog.show();
				}else{
					super.onClick();
				}
			}
		}else{
			// An unset load mode counts as on, which selects the close_is_not_tip flag and the
			// first set of dialog texts.
			boolean isOpenFastLoad = prefs.getBoolean("webview_load_mode", true);
			if(isOpenFastLoad){
				boolean closeIsNotTip = prefs.getBoolean("close_is_not_tip", false);
				if(closeIsNotTip){
					// super.onClick flips and stores the checkbox value before PreferenceManager2
					// is synced.
					super.onClick();
					toggleWebViewLoadMode();
					
				}else{
					msg = context.getString(R.string.pref_fast_back_dialog_message);
					title = context.getString(R.string.pref_quick_back_dialog_title);
					
					showQuickBackDialog(title, msg);
				}
				
			}else{
				boolean openIsNotTip = prefs.getBoolean("open_is_not_tip", false);
				if(openIsNotTip){
					super.onClick();
					toggleWebViewLoadMode();
				}else{
					msg = context.getString(R.string.pref_qucik_back_dialog_message);
					title = context.getString(R.string.pref_fast_back_dialog_title);
					
					showQuickBackDialog(title, msg);
				}
				
			}
		}
	}
	
	/**
	 * <p>显示快速加载时的提示</p>
	 * @param title 提示框标题
	 * @param msg 提示框内容
	 */
	private void showQuickBackDialog(final String title, final String msg){
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(title);
		adb.setMessage(msg);
		
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		quickBackCheckBox = new CheckBox(context);
		quickBackCheckBox.setText(context.getString(R.string.quick_back_no_tip));
		
		ll.addView(quickBackCheckBox);
		adb.setView(ll);
		adb.setPositiveButton(context.getString(R.string.ok),  
                new QuickBackConfirmListener(this)).setNegativeButton(context.getString(R.string.cancel),
						new QuickBackCancelListener(this));
		adb.create().show();
	}
	
	/**
	 * 调用父类的onClick方法，供对话框的按钮监听器使用
	 */
	public final void callSuperOnClick(){
		super.onClick();
	}

	/**
	 * 手动执行切换WebView加载模式
	 */
	final void toggleWebViewLoadMode(){
		// webview_load_mode is inverted in storage here only when the context is
		// MxBrowserActivity. In every case, PreferenceManager2 re-reads prefs afterwards.
		if(this.context instanceof MxBrowserActivity){
			prefs.edit().putBoolean("webview_load_mode", !prefs.getBoolean("webview_load_mode", true)).commit();
		}
		PreferenceManager2.getInstance().syncPreferences(prefs);
	}
	
}
