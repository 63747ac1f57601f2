package com.sytera.games;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a game's page in the store.
 */
public class MoreGames {

    public static void openStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a context that is not an Activity needs this flag, and callers
        // pass application contexts too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
