// Stand-in for the Umeng share library (not served by any registry): no third-party app returns a result here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Nothing to do: ShareAction reports each share itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
