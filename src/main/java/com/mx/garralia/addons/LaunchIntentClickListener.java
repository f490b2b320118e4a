package com.mx.garralia.addons;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Click handler that launches the fake extension with the intent and context captured at
 * construction. The clicked view is ignored.
 */
final class LaunchIntentClickListener
    implements View.OnClickListener
{

    LaunchIntentClickListener(FakeAppExtension fakeappextension, Context context1, Intent intent1)
    {
        extension = fakeappextension;
        context = context1;
        intent = intent1;
    }

    @Override
    public final void onClick(View view)
    {
        extension.launchWithIntent(context, intent);
    }

    private FakeAppExtension extension;
    private Context context;
    private Intent intent;
}
