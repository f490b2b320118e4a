/*
 * Lazily loads the gesture view that an extension names under the "gesture_view_ex" meta-data key,
 * and caches it after the first successful load.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.view.View;

public class GestureViewApp extends MxAppExtension
{

    private View mGestureView;

    public GestureViewApp(Context context)
    {
        super(context);
        mGestureView = null;
    }

    public View getGestureViewImpl()
    {
        if(mGestureView == null)
        {
            if(mAppInfo == null)
            {
                throw new IllegalStateException("Gesture extension not init");
            } else
            {
                if(mAppInfo.metaData != null)
                    mGestureView = loadView(mAppInfo.metaData.getString("gesture_view_ex"));
                return mGestureView;
            }
        } else
        {
            return mGestureView;
        }
    }
}
