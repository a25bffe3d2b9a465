package com.fentanex.parrot.wallpapers;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class Gallery59193$1 implements DialogInterface.OnClickListener
{
    final Gallery59193 this$0;

    Gallery59193$1(Gallery59193 gallery)
    {
        this$0 = gallery;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The value -1 is DialogInterface.BUTTON_POSITIVE. Every other button just closes the
        // dialog.
        switch (which)
        {
            default:
                return;
            case -1:
        }
    // The request reuses the activity's pending code, so the result reaches the same handler.
    ActivityCompat.requestPermissions(this$0, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, this$0.pendingRequestCode);
    }
}
