/*
 * Dialog click listener that, for whatever button or item it is attached to, asks its
 * FakeAppExtension to open the download page using the Context given at construction.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.content.DialogInterface;

final class OpenDownloadClickListener
    implements DialogInterface.OnClickListener
{

    OpenDownloadClickListener(FakeAppExtension fakeappextension, Context context1)
    {
        extension = fakeappextension;
        context = context1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        extension.openDownloadPage(context);
    }

    private FakeAppExtension extension;
    private Context context;
}
