/*
 * Dialog click listener whose onClick does nothing, so any dismissal is left to the dialog itself.
 */
package com.mx.garralia.addons;

import android.content.DialogInterface;

final class NoOpDialogClickListener
    implements DialogInterface.OnClickListener
{

    NoOpDialogClickListener(FakeAppExtension fakeappextension)
    {
        extension = fakeappextension;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    private FakeAppExtension extension;
}
