/*
 * Validates and saves the add-manually form. A blank title or URL marks that field with an error,
 * focuses it and stops. Otherwise the URL gets a scheme if it needs one, and the intent action
 * picks the quick dial write: an edit with a changed URL is refused with a toast when that URL
 * already exists, or is updated through QuickDialDatabase; an edit that keeps the URL updates the
 * row's title and url directly; an add inserts a new quick dial. Valid input always ends with
 * result code 2 and the activity finishing, even when the toast was shown or no action was set.
 */
package com.mx.garralia.navigation;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mx.garralia.BrowserDatabase;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.calnovan.AppInitializer;

final class AddManuallySaveListener implements View.OnClickListener {
    
    private MxAddManuallyActivity activity;

    AddManuallySaveListener(MxAddManuallyActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        // Both values are trimmed, so a field of only spaces counts as empty.
        String title = activity.titleEdit.getText().toString().trim();
        String url = activity.urlEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            activity.titleEdit.setError(activity.getResources()
                    .getString(R.string.bm_error_title_empty));
            activity.titleEdit.requestFocus();
        } else if (TextUtils.isEmpty(url)) {
            activity.urlEdit.setError(activity.getResources()
                    .getString(R.string.bm_error_url_empty));
            activity.urlEdit.requestFocus();
        } else {
            if (!url.startsWith("http") && !url.startsWith("mx://")) {
                url = "http://" + url;
            }

            if (activity.intentAction != null) {
                if (activity.intentAction.equals("com.mx.quickdial.EDIT_QUICKDIAL")) {
                    // The existence check runs only when the URL differs from the one being
                    // edited, so keeping the same URL is never reported as already existing.
                    if (!activity.editUrl.equals(url)) {
                        Log.i("isexit", "url: " + url);
                        boolean isExist = QuickDialDatabase.isUrlExists(url);
                        if (isExist) {
                            Toast.makeText(activity.activity, activity.activity.getText(R.string.quick_dial_url_had_exist), Toast.LENGTH_LONG)
                            .show();
                        } else {
                            QuickDialDatabase.updateQuickDial(activity.activity, title, url, activity.quickDialId);
                        }
                    } else {
                        int id = activity.quickDialId;
                            
                            SQLiteDatabase db = BrowserDatabase.getInstance().getUserDatabase();
                
                            ContentValues values = new ContentValues();
                            values.put("title", AppInitializer.escape(title));
                            values.put("url", AppInitializer.escape(url));
                
                            db.update("mxquickdial", values,
                                    "_id" + " = " + id, null);
                    }
                } else if (activity.intentAction.equals("com.mx.quickdial.ADD_QUICKDIAL")) {
                    QuickDialDatabase.addQuickDial(activity.activity, title, url);

                }
            }

            // Reached after any write or refusal, and also when intentAction is null and nothing
            // is written.
            activity.activity.setResult(2);

            activity.activity.finish();
        }
    }

}
