/*
 * Offers an extension for download instead of running it. A press on its launch button reaches
 * launchWithIntent, which shows a confirm dialog instead of sending the plugin intent. The
 * dialog's positive button leads to openDownloadPage, which opens the add-on market entry for
 * mComponentName in a new browser window.
 */
package com.mx.garralia.addons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.free.mx100000000447.R;

public class FakeAppExtension extends MxAppExtension
{

    public FakeAppExtension(Context context)
    {
        super(context);
        // Uses the host application's own info, so getTitle and getAppIcon return the browser's
        // label and icon instead of throwing their not-initialised exception.
        mAppInfo = context.getApplicationInfo();
    }

    protected void launchWithIntent(Context context, Intent intent)
    {
        Toast.makeText(context, "show download dialog and download extension", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.fake_ex_download_title);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        // The positive listener gets this extension and the context so it can call
        // openDownloadPage.
        builder.setPositiveButton(R.string.fake_download_ok, new OpenDownloadClickListener(this, context));
        builder.setNegativeButton(R.string.fake_download_cancel, new NoOpDialogClickListener(this));
        builder.create().show();
    }

    public View createLaunchButton(Context context, Intent intent)
    {
        ImageButton imagebutton = new ImageButton(context);
        // The drawable name is ex_ plus the last segment of mExtensionPoint plus _btn, so
        // mExtensionPoint must be non-null here.
        imagebutton.setImageDrawable(loadLaunchExButtonDrawable());
        imagebutton.setOnClickListener(new LaunchExtensionClickListener(this, context, intent));
        return imagebutton;
    }

    final void openDownloadPage(Context context)
    {
        String s = (new StringBuilder("mx://addons/market?pkg=")).append(mComponentName).toString();
        Intent intent = new Intent("com.mx.garralia.OPEN_IN_NEW");
        intent.setData(Uri.parse(s));
        intent.putExtra("appid", "com.mx.garralia.local");
        // An explicit component makes MxBrowserActivity in the host package receive the
        // OPEN_IN_NEW action.
        intent.setClassName(getHostContext(), MxBrowserActivity.class.getName());
        context.startActivity(intent);
    }
}
