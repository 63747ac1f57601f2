package com.sytera.games;

import android.content.Context;

// SKELETON: to be written
public class MoreGames {
    public static void openStore(Context context, String packageName) {}
}
