package com.fentanex.parrot.wallpapers;

import android.content.Context;
import android.content.res.Configuration;

public final class ColumnHelper
{
    /** Two columns upright, three on a landscape screen. */
    public static int getColumnCount(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
    }
}
