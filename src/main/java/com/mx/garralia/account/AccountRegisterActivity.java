/*
 * Runs the registration screen. The register command reads and trims the username and password
 * fields and passes them to RegisterManager, which reports back through this activity as its
 * listener. Progress ids 43 and 44 open and close dialog 0, and status codes become toasts.
 * onRegisterSuccess sends the credentials back with result code 101 and finishes, which
 * AccountActivity uses for an automatic login.
 */
package com.mx.garralia.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.melberio.RegisterListener;
import com.mx.melberio.RegisterManager;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.ToolBar;

public class AccountRegisterActivity extends MxActivity implements DialogInterface.OnCancelListener, RegisterListener {

	/**
	 * Built by onCreateDialog for id 0. Android reuses the same instance on later showDialog
	 * calls.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected final void setupContent() {
		LinearLayout titleView = (LinearLayout)LayoutInflater.from(getBaseContext()).inflate(R.layout.top_panel, null);
		TextView titleText = (TextView)titleView.findViewById(R.id.title);
		titleText.setText(getText(R.string.account_register_title).toString());
		setTopView(titleView);
		
		RegisterClientView registerView = new RegisterClientView(this, this);
		getPageManager().showTab(registerView);
		
		// 本页面通过检测帐号是否登录运行正确的代码， 所以此处不需要检测 帐号是否登录		
		bindClick(R.id.account_register_btn,
				findViewById(R.id.account_register_btn),
				32770, AccountRegisterActivity.this);


		//创建工具栏
		MxToolBar accountToolBar = (MxToolBar) View.inflate(this, R.layout.mx_tool_bar, null);
		accountToolBar.addButton(32769,R.drawable.tb_btn_return, R.drawable.tb_btn_bg, this, 0f,
				getResources().getDimensionPixelSize(R.dimen.tools_bar_btn_width));
		setBottomView(accountToolBar);


	}

	
	/**
	 * Sets this activity as RegisterManager's listener, then initialises the manager with the
	 * application context. This runs on every setup.
	 */
	@Override
	protected final void afterSetup() {
		RegisterManager.getInstance().setListener(this);
		RegisterManager.getInstance().init(getApplicationContext());
	}

	@Override
	protected final void setupToolBar(ToolBar toolBar) {		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		
		ProgressDialog dialog = null;
		switch(id) {
		// Only id 0 exists; any other id returns null. The dialog is cancelable, and cancel goes
		// to the empty onCancel below.
		case 0:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.registering));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(this);
			dialog =  progressDialog;
			break;
		
		}
		return dialog;
	}

	@Override
	public final boolean onCommand(int tag, View v) {
		switch(tag) {
		// 32769 is the toolbar return button and closes the screen without setting a result.
		case 32769:
			finish();
			break;
		// 32770 is the register button bound in setupContent. Both values are trimmed before being
		// sent.
		case 32770:
			EditText editUsernameView = (EditText) findViewById(R.id.account_register_username_edit);
			EditText editPasswordView = (EditText) findViewById(R.id.account_register_password_edit);
			String username = editUsernameView.getText().toString().trim();
			String password = editPasswordView.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
			// Hides the soft keyboard before the request starts, using the username field's window
			// token.
			imm.hideSoftInputFromWindow(editUsernameView.getWindowToken(), 0);			
			RegisterManager.getInstance().register(username,password);
			break;
		}

		return false;
	}
	

	/**
	 * Does nothing, so cancelling the dialog only closes it.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
	
	@Override
	public final void onRegisterStatus(int errorCode) {
		// Codes not handled below return without a toast. longToast picks a long toast for input
		// errors and a short one for 40 and 42.
		String error;
		boolean longToast=true;
		// 错误代码说明:
		// 10 没有用户名
		// 11 没有密码
		// 12 用户名密码均未填写
		// 13 没有登录email
		// 15 没有可用网络连接
		// 16, 17 密码长度不符合要求
		// 40 注册成功
		// 42 email已存在
		
		switch(errorCode) {
		case 10:
			error = getResources().getString(R.string.account_no_username);
			break;
		case 11:
			error = getResources().getString(R.string.account_no_pwd);
			break;
		case 12:
			error = getResources().getString(R.string.account_no_username_no_pwd);
			break;
		case 13:
			error = getResources().getString(R.string.account_no_email_username);
			break;
		case 15:
			error = getResources().getString(R.string.network_unavailable);
			break;
		case 16:
		case 17:
			error = getResources().getString(R.string.pwd_len_more_than_8);
			break;
		case 40:
			error = getString(R.string.register_success);
			longToast = false;
			break;
		case 42:
			error = getString(R.string.email_exists);
			longToast = false;
			break;
		// Any code not listed, including one sent alongside onRegisterSuccess, returns here with
		// no toast.
		default:
			return;
		}
		
		if (longToast) {
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
	}
	

	// 43 处理中, 44 处理结束
	@Override
	public final void onRegisterProgress(int id) {
		// 43 shows dialog 0 and 44 dismisses it. Other ids are ignored.
		switch(id) {
		case 43:
			showDialog(0);
			break;
		case 44:
			dismissDialog(0);
			break;
		}
	}

	/**
	 * Leaving the screen happens here, not in onRegisterStatus. The credentials go back to the
	 * caller for an automatic login.
	 */
	@Override
	public final void onRegisterSuccess(String username, String password) {
		Intent intent = new Intent();
		intent.putExtra("account", username);
		intent.putExtra("pwd", password);
		
		setResult(101, intent);
		finish();
	}
}
