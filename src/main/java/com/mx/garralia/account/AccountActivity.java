/*
 * Hosts the account screen. It shows a login form or a user-info panel, depending on whether
 * AccountManager reports a logged-out state, and switches between them through showAccountView.
 * AccountManager calls back into onLoginResult, onAccountProgress and onUserInfoResult, which show
 * toasts, open and close progress dialogs 0 and 1, and switch to the user view after a successful
 * login. Toolbar and button clicks reach onCommand as numeric command ids, bound in setupContent
 * and showAccountView. Registration, camera and crop sub-activities return through
 * onActivityResult by request code: the camera result starts a crop, and the crop result saves the
 * avatar and uploads it. A sync-status broadcast, registered only between onStart and onStop,
 * refreshes the sync text from a per-uid preferences file.
 */
package com.mx.garralia.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.melberio.AccountListener;
import com.mx.melberio.AccountManager;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.TipToastManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.bookmark.BookmarkSyncHelper;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.preferences.SyncMode;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.TaskManager;
import com.mx.braretro.ToolBar;
import com.mx.braretro.BroadcastListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the cancel listener for both progress dialogs, as the AccountManager listener set in
 * afterSetup, and as the receiver of the sync-status broadcast.
 */
public class AccountActivity extends MxActivity implements DialogInterface.OnCancelListener, AccountListener, BroadcastListener
{
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult: 100 is
     * registration, 200 is camera capture and 300 is cropping.
     */
    private static final int      REQUEST_REGISTER_CODE        = 100;
    private static final int      REQUEST_CAMERA_CODE          = 200;
    private static final int      REQUEST_CROP_CODE            = 300;
    /**
     * Package-visible, unlike the other codes. onActivityResult handles it exactly like
     * REQUEST_CROP_CODE and reads the bitmap from the "data" extra.
     */
    static final int              REQUEST_CROP_CODE_TOOBIG     = 400;

    /**
     * loggedInView is created once and reused. loginView is rebuilt on every switch to the
     * logged-out state.
     */
    private MxClientView          loggedInView                 = null;
    private MxClientView          loginView                    = null;

    /**
     * 校验 connecting ...
     */
    private ProgressDialog        verifyDialog;
    /**
     * onCreateDialog builds this for dialog id 1, and verifyDialog for id 0. onCancel tells the
     * two apart by reference.
     */
    private ProgressDialog        updateDialog;
    private BookmarkSyncHelper    syncHelper                   = null;
    /**
     * Target file for the camera picture, set in takePhoto and used as the crop source. It is null
     * when the temp directory could not be created, and it is cleared once a cropped bitmap has
     * been saved.
     */
    private Uri                   photoUri;
    /**
     * Written only by the login command (32772), untrimmed. login receives trimmed copies.
     */
    private String                username;
    private String                password;
    /**
     * 0 means no callback was requested. Any other value makes onUserInfoResult use it as the
     * result code and finish.
     */
    private int callbackResult = 0;

    private boolean               loginFromIntent              = false;

    /**
     * Left empty. The bottom toolbar is built by hand in setupContent instead.
     */
    @Override
    protected final void setupToolBar(ToolBar toolBar)
    {
    }

    @Override
    protected final void setupContent()
    {
        // Inflates the shared top panel with no parent and installs it as the title bar.
        LinearLayout titleView = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.top_panel, null);
        TextView titleText = (TextView) titleView.findViewById(R.id.title);
        titleText.setText(getText(R.string.account_top_panel_title).toString());
        setTopView(titleView);
        
        // The launch intent is parsed here, before the view is picked, and later intents in
        // onNewIntent. loginFromIntent and callbackResult are only ever set, never cleared.
        handleIntent(getIntent());
        MxClientView clientView;
        if (!AccountManager.getInstance().isLoggedOut())
        {
            // Already logged in and opened with the LOGIN action: the login data goes back to the
            // caller and finish is requested at once, but the rest of the method still runs.
            if (loginFromIntent) // 自动登陆
            {
                returnLoginResult();
            }
            clientView = new UserInfoClientView(this, this);
        }
        else
        {
            clientView = new LoginClientView(this, this);
        }
        // showAccountView at the end of this method replaces this tab with its own instance and
        // binds the buttons. This first instance gets no click bindings.
        getPageManager().showTab(clientView);

        // 本页面通过检测帐号是否登录运行正确的代码， 所以此处不需要检测 帐号是否登录
        MxToolBar accountToolBar = (MxToolBar) View.inflate(this, R.layout.mx_tool_bar, null);
        // Command 32769 is the return button, which onCommand handles with finish.
        accountToolBar.addButton(32769, R.drawable.tb_btn_return, R.drawable.tb_btn_bg, this, 0f,
                getResources().getDimensionPixelSize(R.dimen.tools_bar_btn_width));
        setBottomView(accountToolBar);

        showAccountView(!AccountManager.getInstance().isLoggedOut());

    }

    @Override
    protected final void afterSetup()
    {
        // 应该每次都重置一次登陆监听器
        AccountManager.getInstance().setListener(this);
    }

    /**
     * Only updates the flags. The view is not rebuilt and no result is returned here, so a LOGIN
     * action arriving later takes effect at the next successful onLoginResult.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        handleIntent(intent);
    }
    
    /**
     * Only the exact "com.mx.garralia.LOGIN" action sets loginFromIntent, and a null action is
     * skipped. The callback extra is matched ignoring case. Any other value leaves callbackResult
     * as it was.
     */
    private void handleIntent(Intent intent)
    {
        String action = intent.getAction();
        if (action != null && action.equals("com.mx.garralia.LOGIN"))
        {
            loginFromIntent = true;
            Log.e("jdoe", intent.toString());
        }
        
        String cb = intent.getStringExtra("callback");
        if (cb != null)
        {
            if (cb.equalsIgnoreCase("mx://tab"))
            {
                // This value becomes the result code in onUserInfoResult, so the caller gets
                // MxBrowserActivity's request constant back as resultCode.
                callbackResult = MxBrowserActivity.REQUEST_DOWNLOAD;
            }
            else if (cb.equalsIgnoreCase("mx://uploadtab"))
            {
                callbackResult = MxBrowserActivity.REQUEST_SEND_TAB;
            }
        }
    }

    /**
     * 将登录信息返回给调用者并关闭页面
     */
    private void returnLoginResult()
    {
        // uid, MAXAUTH and device are read from AccountManager's current state. Both callers reach
        // this only while logged in: setupContent checks isLoggedOut, and onLoginResult checks
        // code 1.
        Intent intent = new Intent();
        intent.putExtra("uid", AccountManager.getInstance().getAccountInfo().uid);
        intent.putExtra("MAXAUTH", AccountManager.getInstance().getMaxAuth());
        intent.putExtra("device", AccountManager.getInstance().getAccountInfo().device);
        // setResult comes before finish so the caller receives RESULT_OK with these extras.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so sync-status updates reach onReceive
        // only while the activity is visible.
        ReceiverOwner.getInstance().register("com.mx.garralia.syncstatus", this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ReceiverOwner.getInstance().unregister(this);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        ProgressDialog dialog = null;
        // Id 0 is the account verification spinner and id 1 is the user-info update spinner; any
        // other id returns null. Android creates a dialog here only on its first showDialog, so
        // each field keeps the first instance built. Both dialogs are cancelable, and cancelling
        // routes to onCancel.
        switch (id)
        {
            case 0:
                verifyDialog = new ProgressDialog(this);
                verifyDialog.setMessage(getResources().getString(R.string.account_verify_account));
                verifyDialog.setIndeterminate(true);
                verifyDialog.setCancelable(true);
                verifyDialog.setOnCancelListener(this);
                dialog = verifyDialog;
                break;
            case 1:
                updateDialog = new ProgressDialog(this);
                updateDialog.setMessage(getResources().getString(R.string.account_update_user_info));
                updateDialog.setIndeterminate(true);
                updateDialog.setCancelable(true);
                updateDialog.setOnCancelListener(this);
                dialog = updateDialog;
                break;
        }

        return dialog;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean onCommand(int id, View view)
    {
        // 32769 is the toolbar return button. 32770 to 32772 belong to the login view and 32773 to
        // 32775 to the user-info view, all bound in showAccountView. The method always returns
        // false.
        switch (id)
        {
            case 32769:
                finish();
                break;
            case 32770: // " 忘记密码 ";
                Intent forgetRegisterIntent = new Intent(Intent.ACTION_VIEW);
                forgetRegisterIntent.setClass(this, MxBrowserActivity.class);
                String country = AppConfig.getInstance().getCountry();
                // A country string that contains "CN" selects the regional recovery page. Any
                // other value selects the default page.
                if (country.contains("CN"))
                {
                    forgetRegisterIntent.setData(Uri.parse("http://passport-cn.example/new/recover.html"));
                }
                else
                {
                    forgetRegisterIntent.setData(Uri.parse("http://passport.example/new/recover.html"));
                }
                forgetRegisterIntent.putExtra("appid", "com.mx.garralia.local");
                startActivity(forgetRegisterIntent);
                break;
            case 32771: // " 注册 ";
                Intent registerIntent = new Intent();
                registerIntent.setClass(this, AccountRegisterActivity.class);
                // On success AccountRegisterActivity returns result code 101 with the credentials,
                // and onActivityResult logs in with them.
                startActivityForResult(registerIntent, REQUEST_REGISTER_CODE);
                break;
            case 32772: // "登录"
            {
                username = ((EditText) findViewById(R.id.account_login_username_edit)).getText().toString();
                password = ((EditText) findViewById(R.id.account_login_password_edit)).getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the request, using the password field's window
                // token.
                imm.hideSoftInputFromWindow(((EditText) findViewById(R.id.account_login_password_edit)).getWindowToken(),
                        0);
                // Both values are trimmed only here. The username and password fields keep the raw
                // text.
                login(username.trim(), password.trim());
                break;
            }
            case 32773: // " 注销 ";
            {
                // Builds a one-checkbox layout for clearing the saved login info, unchecked by
                // default. LogoutConfirmListener is given the checkbox when OK is pressed.
                LinearLayout layout = new LinearLayout(this);
                CheckBox cb = new CheckBox(this);
                layout.addView(cb);
                cb.setText(getResources().getString(R.string.account_clear_logined_info));
                cb.setChecked(false);
                layout.setPadding(10, 5, 0, 5);
                new AlertDialog.Builder(this).setIcon(R.drawable.icon)
                        .setTitle(getResources().getString(R.string.account_sure_logout)).setView(layout)
                        .setPositiveButton(R.string.ok, new LogoutConfirmListener(this, cb))
                        .setNegativeButton(R.string.cancel, new LogoutCancelListener(this)).create().show();
                break;
            }
            case 32774: // " 修改信息 ";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(this, MxBrowserActivity.class);
                intent.setData(Uri.parse("http://passport.example"));
                intent.putExtra("appid", "com.mx.garralia.local");
                startActivity(intent);
                break;
            case 32775: // " 访问版同步 ";
                // Manual sync passes false. The automatic sync after login in onUserInfoResult
                // passes true.
                syncHelper = BookmarkSyncHelper.getInstance();
                syncHelper.startSync(this, false);
                break;
        }

        return false;
    }

    /**
     * 根据登录状态显示对应的界面
     * 
     * @param showUserInfo
     *            : true 用户已登陆，显示用户信息 ； false 显示登陆界面
     */
    public final void showAccountView(boolean showUserInfo)
    {
        if (showUserInfo) // 用户信息
        {
            // The user-info view is built once and kept for later switches.
            if (loggedInView == null)
            {
                loggedInView = new UserInfoClientView(this, this);
            }
            getPageManager().replaceCurrentTab(loggedInView, true);
            bindClick(R.id.account_logout_btn, findViewById(R.id.account_logout_btn), 32773, this);
            bindClick(R.id.account_modify_btn, findViewById(R.id.account_modify_btn), 32774, this);
            bindClick(R.id.account_sync_btn, findViewById(R.id.account_sync_btn), 32775, this);

            // The layout id only selects which branch of setupLayoutViews fills in the view that
            // is now shown.
            setupLayoutViews(R.layout.account_user_info_view);
        }
        else
        {
            // A new login view is built on every switch, so its fields start empty and
            // setupLayoutViews attaches a fresh username watcher to it.
            loginView = new LoginClientView(this, this);
            getPageManager().replaceCurrentTab(loginView, true);
            bindClick(R.id.account_login_btn, findViewById(R.id.account_login_btn), 32772, this);
            bindClick(R.id.account_forget_pwd_btn, findViewById(R.id.account_forget_pwd_btn),
                    32770, this);
            bindClick(R.id.account_register_btn, findViewById(R.id.account_register_btn), 32771,
                    this);

            setupLayoutViews(R.layout.account_login_view);
        }

    }

    /**
     * Uses the layout id only as a switch key. Each view lookup is null-checked before use except
     * the sync-status text, and any unknown id does nothing.
     */
    private void setupLayoutViews(int layoutID)
    {
        switch (layoutID)
        {
        case R.layout.account_login_view:
            AutoCompleteTextView autoView = (AutoCompleteTextView) findViewById(R.id.account_login_username_edit);
            if (autoView != null)
            {
                // Saved usernames become dropdown suggestions. UsernameTextWatcher then fills the
                // password field whenever the username text matches a saved entry.
                String[] usernames = AccountManager.getInstance().getSavedUsernames();
                autoView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
                        usernames));
                autoView.addTextChangedListener(new UsernameTextWatcher(this));
            }
            break;
        case R.layout.account_user_info_view:
            String userNickName = AccountManager.getInstance().getAccountInfo().nickname;
            // A null or empty nickname is shown as the literal "unknown".
            if (userNickName == null || userNickName.equals("")) userNickName = "unknown";

            // 昵称
            TextView usernameView = (TextView) findViewById(R.id.account_user_name);
            if (usernameView != null) usernameView.setText(userNickName);

            // 头像
            ImageView head = (ImageView) findViewById(R.id.account_head_icon);
            if (head != null)
            {
                String realUsername = "USER" + AccountManager.getInstance().getAccountInfo().uid;
                if (realUsername != null && realUsername.length() > 0)
                {
                    // The icon file is read only when the account has a non-empty avatar value. A
                    // missing or undecodable file leaves the image view unchanged.
                    String avatar = AccountManager.getInstance().getAccountInfo().avatar;
                    if (avatar != null && avatar.length() > 0)
                    {
                        String filename = AccountManager.getInstance().getAccountInfo().getHeadIconPath();
                        Log.i("filename", "path : " + filename);

                        Bitmap headIcon = BitmapFactory.decodeFile(filename);
                        if (headIcon != null)// 用户头像存在
                        {
                            setHeadIcon(headIcon);
                            // Tip 256 is requested only after a stored head icon has been decoded
                            // and shown.
                            TipToastManager.getInstance().showTip(256);
                        }
                    }
                }
                // The click listener is attached whether or not an icon was loaded, so the avatar
                // can always be changed.
                head.setOnClickListener(new AvatarClickListener(this));
            }

            // 积分
            TextView pointsView = (TextView) findViewById(R.id.account_user_points);
            if (pointsView != null)
            {
                String points = AccountManager.getInstance().getAccountInfo().points;
                String onlineHours = AccountManager.getInstance().getAccountInfo().onlineHours;
                String result = getResources().getString(R.string.account_points);
                // Example: points "120" and onlineHours "35" give the points label followed by
                // "120(35h)". Empty points show the unknown string, and empty hours drop the
                // "(…h)" part.
                if (points == null || points.length() == 0)
                {
                    points = getResources().getString(R.string.unknown);
                }
                result += points;
                if (onlineHours != null && onlineHours.length() > 0)
                    result = result + "(" + onlineHours + "h)";
                pointsView.setText(result);
            }

            // 信用
            TextView creditsView = (TextView) findViewById(R.id.account_user_credits);
            if (creditsView != null)
            {
                String credits = AccountManager.getInstance().getAccountInfo().credits;
                String creditsText = getResources().getString(R.string.account_credits);
                // Empty or null credits fall back to the unknown string. Credits have no hours
                // suffix.
                if (credits == null || credits.length() == 0)
                {
                    credits = getResources().getString(R.string.unknown);
                }
                creditsText += credits;
                creditsView.setText(creditsText);
            }

            // 同步状态
            SharedPreferences sp = getSharedPreferences("version" + AccountManager.getInstance().getAccountInfo().uid, Context.MODE_PRIVATE);
            TextView tv = (TextView) findViewById(R.id.account_fav_sync_status);
            tv.setText(sp.getString("status", ""));
            
            break;
        default:
        }
    }

    /**
     * 调用相机照像
     */
    protected final void takePhoto()
    {
        try
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File outFile = null;
            File storageDir = new File(AppConfig.tempDir);
            // If the directory is missing and mkdirs fails, storageDir becomes null. Then no file
            // is named and photoUri stays null.
            if (!storageDir.exists())
            {
                if (!storageDir.mkdirs())
                {
                    storageDir = null;
                }
            }
            
            if (storageDir != null)
            {
                // The file name is "IMG_" plus a yyyyMMdd_HHmmss timestamp plus ".jpg", inside the
                // temp directory.
                String timeStamp = new SimpleDateFormat(
                        "yyyyMMdd_HHmmss").format(new Date());
                outFile = new File(storageDir.getPath() + File.separator + "IMG_"
                        + timeStamp + ".jpg");
            }
            
            photoUri = (outFile == null) ? null : Uri.fromFile(outFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The result arrives in onActivityResult under REQUEST_CAMERA_CODE, which starts the
            // crop on photoUri.
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        }
        catch (ActivityNotFoundException ex)
        {
            // Thrown when no activity handles ACTION_IMAGE_CAPTURE. The user gets a toast and no
            // request is pending.
            Toast.makeText(this, getString(R.string.can_not_find_camera),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void setHeadIcon(Bitmap head)
    {
        ImageView iv = (ImageView) findViewById(R.id.account_head_icon);
        // A null image view or a null bitmap leaves the current icon as it is.
        if (iv != null && head != null)
        {
            iv.setImageBitmap(head);
        }
    }

    /**
     * 显示新的用户头像并提交上传任务
     */
    private void updateHeadIcon()
    {
        String filename = AccountManager.getInstance().getAccountInfo().getHeadIconPath();
        Log.i("filename", "updateHeadIcon  filename: " + filename);

        if (filename != null)
        {
            try
            {
                // An empty path is skipped just like a null one, so no upload task is queued.
                if (!"".equals(filename))
                {
                    // Shows the new icon locally first, then queues the upload with the UI handler
                    // so the task can post back to the main thread.
                    setHeadIcon(BrowserUtil.loadBitmap(new File(filename)));
                    TaskManager.getInstance()
                            .execute(new AvatarUploadTask(this, getUiHandler(), filename));
                }
            }
            catch (Exception e)
            {
                Log.e("filename", "file not found action");
                e.printStackTrace();
            }
        }
    }

    private void dismissProgress(int id)
    {
        // Dismisses only when the matching dialog exists and is showing, because Android's
        // dismissDialog throws for an id that was never shown.
        if (((0 == id) && (verifyDialog != null && verifyDialog.isShowing()))
                || ((1 == id) && (updateDialog != null && updateDialog.isShowing())))
        {
            dismissDialog(id);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancelling either spinner cancels the pending AccountManager operation. The two branches
        // do the same thing.
        if (dialog == verifyDialog)
        {
            AccountManager.getInstance().cancel();
        }
        else if (dialog == updateDialog)
        {
            AccountManager.getInstance().cancel();
        }
    }

    /**
     * 用户登录
     */
    private void login(String username, String password)
    {
        // Checks the network before calling AccountManager. With no network only a toast is shown
        // and no request is made.
        if (!BrowserUtil.isNetworkAvailable(AccountActivity.this))
        {
            Toast.makeText(AccountActivity.this, getResources().getString(R.string.network_unavailable),
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            // The manager's listener is this activity, set in afterSetup.
            AccountManager.getInstance().login(username, password);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Rereads the status from the per-uid preferences file rather than from the broadcast's
        // extras.
        if (intent.getAction().equals("com.mx.garralia.syncstatus"))
        { // 已登陆时同步状态改变
            TextView tv = (TextView) findViewById(R.id.account_fav_sync_status);
            String uid = String.valueOf(AccountManager.getInstance().getAccountInfo().uid);
            SharedPreferences sp = getSharedPreferences("version" + uid, Context.MODE_PRIVATE);
            
            tv.setText(sp.getString("status", ""));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_REGISTER_CODE:
                // 101 is the code AccountRegisterActivity.onRegisterSuccess sets, along with the
                // "account" and "pwd" extras.
                if (resultCode == 101 && data != null)
                {
                    String username = data.getStringExtra("account");
                    String password = data.getStringExtra("pwd");
                    EditText editUsernameView = (EditText) findViewById(R.id.account_login_username_edit);
                    EditText editPasswordView = (EditText) findViewById(R.id.account_login_password_edit);

                    // Both fields and both extras must be present. The registered credentials are
                    // then shown and used to log in directly, without the trimming the login
                    // button applies.
                    if (editUsernameView != null && editPasswordView != null && username != null && password != null)
                    {
                        editUsernameView.setText(username);
                        editPasswordView.setText(password);

                        login(username, password);
                    }
                }
                break;
            case REQUEST_CAMERA_CODE:
                
                if (resultCode == RESULT_OK)
                {
                    // Crops the captured photo to a 1:1 aspect ratio. The output size matches the
                    // on-screen head icon, or is 160 by 160 when that view is not found.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(photoUri, "image/*");
                    intent.putExtra("setWallpaper", "false");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    
                    int height = 160;
                    int width = 160;
                    
                    ImageView headIcon = (ImageView)findViewById(R.id.account_head_icon);
                    if (headIcon != null)
                    {
                        height = headIcon.getHeight();
                        width = headIcon.getWidth();
                    }
                    
                    Log.i("filename", "height: " + height + " width: " + width);
                    
                    intent.putExtra("outputX", width);
                    intent.putExtra("outputY", height);
                    // return-data makes the crop activity put the bitmap in the "data" extra,
                    // which the crop case below reads.
                    intent.putExtra("return-data", true);

                    try
                    {
                        startActivityForResult(intent, REQUEST_CROP_CODE);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_CROP_CODE_TOOBIG:
            // Both crop codes share this path. A null intent or a null "data" bitmap does nothing.
            case REQUEST_CROP_CODE:
                if (resultCode == RESULT_OK && data != null)
                {
                    Bundle extras = data.getExtras();
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    if (bitmap != null)
                    {
                        // The bitmap is saved to the account's head icon path first, because
                        // updateHeadIcon reloads the image from that same path before uploading.
                        BrowserUtil.saveBitmap(bitmap, AccountManager.getInstance().getAccountInfo().getHeadIconPath());
                        // 清除临时照片的 Uri
                        photoUri = null;

                        // 更改设置页面中的head图标
                        updateHeadIcon();
                    }
                }
                break;
        }
    }

    @Override
    public final void onLoginResult(int code)
    {
        // Code 1 is success. The result goes back to the caller if LOGIN started the screen, the
        // user-info view is shown and "login"=true is committed to the default preferences. A
        // success toast follows below.
        if (code == 1)
        {
            if (loginFromIntent)
            {
                returnLoginResult();
            }
            showAccountView(true);
            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("login", true).commit();
        }
        // Each known code maps to one toast: -1 is a network error, 10 to 13 are missing input and
        // 15 is no network. Codes not listed show nothing.
        switch (code)
        {
            case -1:
                Toast.makeText(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, getResources().getString(R.string.account_login_succeed), Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(this, getResources().getString(R.string.account_login_failed_code_6), Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(this, getResources().getString(R.string.account_login_failed_code_7), Toast.LENGTH_SHORT).show();
                break;
            case 10:
                Toast.makeText(this, getResources().getString(R.string.account_no_username), Toast.LENGTH_LONG).show();
                break;
            case 11:
                Toast.makeText(this, getResources().getString(R.string.account_no_pwd), Toast.LENGTH_LONG).show();
                break;
            case 12:
                Toast.makeText(this, getResources().getString(R.string.account_no_username_no_pwd), Toast.LENGTH_LONG).show();
                break;
            case 13:
                Toast.makeText(this, getResources().getString(R.string.account_no_email_username), Toast.LENGTH_LONG).show();
                break;
            case 15:
                Toast.makeText(this, getResources().getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
                break;
            case 102:
                Toast.makeText(this, getResources().getString(R.string.account_login_failed_code_102), Toast.LENGTH_SHORT).show();
                break;
            case 103:
                Toast.makeText(this, getResources().getString(R.string.account_login_failed_code_103), Toast.LENGTH_SHORT).show();
                break;
            case 104:
                Toast.makeText(this, getResources().getString(R.string.account_login_failed_code_104), Toast.LENGTH_SHORT).show();
                break;
            case 107:
                Toast.makeText(this, getResources().getString(R.string.account_login_failed_code_107), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public final void onAccountProgress(int id)
    {
        // 30 and 31 show and hide the verify dialog (id 0), and 32 and 33 do the same for the
        // update dialog (id 1). Every case is skipped while the inherited paused flag is set.
        switch (id)
        {
            case 30:
                if (!paused)
                {
                    showDialog(0);
                }
                break;
            case 31:
                if (!paused)
                {
                    dismissProgress(0);
                }
                break;
            case 32:
                if (!paused)
                {
                    showDialog(1);
                }
                break;
            case 33:
                if (!paused)
                {
                    dismissProgress(1);
                }
                break;
        }
    }

    @Override
    public final void onUserInfoResult(int code)
    {
        switch (code)
        {
        case -1:
            Toast.makeText(this, getResources().getString(R.string.account_update_user_info_failed), Toast.LENGTH_SHORT).show();
            break;
        case 1:
            showAccountView(true);
            
            TextView tv = (TextView) findViewById(R.id.account_fav_sync_status);
            
            int backendStatus = BrowserUtil.getNetworkType(this);
            
            //如果是serve 调用登录签到,则登陆后返回
            if (callbackResult != 0)
            {
                setResult(callbackResult);
                finish();
            }
            
            //检测当前网络设置，如果为仅WIFI网络下自动同步且当前触发网络为WIFI网络，则进行同步操作
            if((PreferenceManager2.getInstance().syncMode == SyncMode.Auto_WIFI) && (backendStatus == BrowserUtil.NETWORK_WIFI))
            {
                syncHelper = BookmarkSyncHelper.getInstance();
                syncHelper.startSync(this, true);
                tv.setText(R.string.sync_tips_after_login);
            }
            
            Toast.makeText(this, getResources().getString(R.string.account_update_user_info_succeed), Toast.LENGTH_SHORT).show();
            break;
        case 22:
            // 更新头像显示
            String filename = AccountManager.getInstance().getAccountInfo().getHeadIconPath();
            Bitmap pic = BitmapFactory.decodeFile(filename);
            setHeadIcon(pic);
            
            break;
        case 23:
            Toast.makeText(this, getResources().getString(R.string.account_update_avatar_failed), Toast.LENGTH_SHORT).show();
            break;
        }
    }

}
