/*
 * Stand-in for the closed Rong Cloud IM kit (io.rong.imkit): only the member this app calls.
 * startPrivateChat opens the kit's conversation page the way the kit does, with a VIEW intent on
 * rong://<package>/conversation/private?targetId=..&title=..; the page itself is the kit's and is
 * not here.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RongIM {
    private static final RongIM instance = new RongIM();

    public static RongIM getInstance() {
        return instance;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
