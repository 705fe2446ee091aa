// Stand-in for the Umeng share library (not served by any registry): no share app is reached; the
// share is reported to its listener as done (onStart, then onResult on the main thread).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list != null ? list : new SHARE_MEDIA[0];
        return this;
    }

    public void share() {
        report(platform != null ? platform : SHARE_MEDIA.WEIXIN);
    }

    /** The share board: the first platform of the display list is taken. */
    public void open() {
        report(displayList.length > 0 ? displayList[0] : SHARE_MEDIA.WEIXIN);
    }

    private void report(final SHARE_MEDIA target) {
        final UMShareListener listener = callback;
        if (listener == null) return;
        listener.onStart(target);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (media == null) listener.onError(target, new IllegalStateException("nothing to share"));
            else listener.onResult(target);
        });
    }
}
