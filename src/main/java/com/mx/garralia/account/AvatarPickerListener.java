/*
 * Handles a choice from the avatar source dialog. The dialog is dismissed and external storage
 * must be mounted before anything starts. Choice 0 passes to the activity's photo capture, and
 * choice 1 opens a gallery picker that crops to a square. Any other index only closes the dialog,
 * and unmounted storage shows a toast and stops.
 */
package com.mx.garralia.account;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.mx.garralia.free.mx100000000447.R;

final class AvatarPickerListener implements DialogInterface.OnClickListener
{

    private AccountActivity activity;

    AvatarPickerListener(AccountActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // The mounted check runs before the switch, so the gallery choice is refused too when
        // external storage is unavailable.
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            Toast.makeText(activity, activity.getString(R.string.sdcard_write_error), Toast.LENGTH_LONG).show();
            return;
        }
        switch(which)
        {
        default:
            return;

        case 0:
            activity.takePhoto();
            return;

        case 1:
            int height;
            int width;
            try
            {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                intent.setType("image/*");
                intent.putExtra("setWallpaper", "false");
                intent.putExtra("crop", "true");
                // An aspect ratio of 1 to 1 asks the crop step for a square selection.
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                ImageView headIcon = (ImageView)activity.findViewById(R.id.account_head_icon);
                if(headIcon != null)
                {
                    // The output size follows the head icon's on-screen size; a view that has not
                    // been laid out yet reports 0 by 0.
                    height = headIcon.getHeight();
                    width = headIcon.getWidth();
                } else
                {
                    // Without the icon view, the output size falls back to 160 by 160 pixels.
                    height = 160;
                    width = 160;
                }
                intent.putExtra("outputX", width);
                intent.putExtra("outputY", height);
                // return-data asks for the cropped bitmap inside the result intent, which comes
                // back to the activity under REQUEST_CROP_CODE_TOOBIG.
                intent.putExtra("return-data", true);
                activity.startActivityForResult(intent, AccountActivity.REQUEST_CROP_CODE_TOOBIG);
                return;
            }
            catch(ActivityNotFoundException e)
            {
                // Reached when no installed activity handles ACTION_GET_CONTENT for images.
                Toast.makeText(activity, R.string.can_not_find_gallery, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
