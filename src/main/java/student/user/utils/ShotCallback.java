/*
 * A single callback that hands back a captured Bitmap together with its path string.
 */
package student.user.utils;

import android.graphics.Bitmap;

public interface ShotCallback {
    void onShotComplete(Bitmap bitmap, String path);
}
