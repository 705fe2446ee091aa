/*
 * Captures the display's density, dpi and pixel size once when the process starts and publishes
 * them through static fields, arranged so width is always the shorter side.
 */
package student.grade.activities;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppApplication extends Application {
    /**
     * All four stay at -1 until onCreate has run getScreenSize.
     */
    public static int SCREEN_WIDTH = -1;
    public static int SCREEN_HEIGHT = -1;
    public static float DIMEN_RATE = -1.0F;
    public static int DIMEN_DPI = -1;

    public AppApplication() {
    }

    public void onCreate() {
        super.onCreate();
        this.getScreenSize();
    }

    public void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        DIMEN_RATE = dm.density;
        DIMEN_DPI = dm.densityDpi;
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        // Keep width as the shorter side regardless of orientation
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            // For a 1920x1080 landscape reading, width becomes 1080 and height 1920.
            int width = SCREEN_WIDTH;
            SCREEN_WIDTH = SCREEN_HEIGHT;
            SCREEN_HEIGHT = width;
        }
    }
}
