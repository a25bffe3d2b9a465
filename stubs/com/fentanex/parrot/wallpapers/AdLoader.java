/*
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the ad
 * layout empty.
 */
package com.fentanex.parrot.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader
{
    public static void loadContentAd(Activity activity, LinearLayout contentAdLayout) {
    }
}
