/*
 * Starts the given intent from the given activity, adding nothing else.
 */
package com.fentanex.parrot.wallpapers;

import android.app.Activity;
import android.content.Intent;

public final class Navigator
{
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
