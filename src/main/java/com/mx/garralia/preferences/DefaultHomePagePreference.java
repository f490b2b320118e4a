package com.mx.garralia.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mx.garralia.free.mx100000000447.R;

public class DefaultHomePagePreference extends EditTextPreference {

	public DefaultHomePagePreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DefaultHomePagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefaultHomePagePreference(Context context) {
		super(context);
	}

	@Override 
	protected void onDialogClosed(boolean positiveResult) {
		// super stores the typed text first, and setText then overwrites it with the normalised
		// form. setText does not call the change listener, so the settings screen normalises its
		// summary separately.
		super.onDialogClosed(positiveResult);
		if(positiveResult){
	        String url = getText();
	        if(url.length() == 0){
	        	setText("http://www.homepage.example");
	        }else if(!(url.startsWith("http://")||url.startsWith("mx://")||url.startsWith("https://")||
        			url.startsWith("ftp://")||url.startsWith("mms://")||url.startsWith("stp://"))){
	        	url = "http://" + url;
	        	setText(url);
	        }
		}
	}
	

	@Override
	protected void onAddEditTextToDialogView(View dialogView,
			EditText editText) {
		super.onAddEditTextToDialogView(dialogView, editText);
		// The button goes into the EditText's own parent at wrap-content size, and that parent is
		// centred when it is a LinearLayout.
		ViewGroup container = (ViewGroup) editText.getParent();
		Context context = getContext();
		Button button = new Button(context);
		button.setText(R.string.pref_restore_default_homepage);
		button.setOnClickListener(new RestoreHomePageClickListener(this,editText));
		if (container instanceof LinearLayout) {
			((LinearLayout) container).setGravity(Gravity.CENTER);
		}
		container.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
