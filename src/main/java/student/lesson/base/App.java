/*
 * An Application subclass that, when the process starts, stores display metrics in static fields
 * and sets up the UMConfigure/MobclickAgent analytics SDK. onCreate sets a StrictMode VM policy
 * built with no detections. It then calls getScreenSize and initialises analytics. The four screen
 * fields keep their -1 defaults until onCreate has run, so code that reads them earlier sees -1.
 */
package student.lesson.base;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class App extends Application {

    /**
     * Static and never assigned in this class, so it stays null until other code sets it.
     */
    public static AppCompatActivity activity;

    //将屏幕分辨率，dpi等密度，px值放在Application里
    public static int SCREEN_WIDTH = -1;
    public static int SCREEN_HEIGHT = -1;
    public static int DIMEN_DPI = -1;
    /**
     * Takes DisplayMetrics.density, the px-per-dp scale, e.g. 3.0 when DIMEN_DPI is 480.
     */
    public static float DIMEN_RATE = -1.0F;


    @Override
    public void onCreate() {
        super.onCreate();

        StrictMode.setVmPolicy(
                new StrictMode.VmPolicy.Builder()
                        .build()
        );

        getScreenSize();

        //友盟统计
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");

        //初始化场景类型
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        UMConfigure.setLogEnabled(true);
    }


    //获取屏幕尺寸参数，宽度始终取较短的一边
    public void getScreenSize() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        DIMEN_RATE = dm.density;
        DIMEN_DPI = dm.densityDpi;
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        int width;
        // The fields are normalised to portrait. A landscape reading of 2340x1080 becomes
        // SCREEN_WIDTH 1080 and SCREEN_HEIGHT 2340. Portrait or square readings pass through
        // unchanged.
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            width = SCREEN_HEIGHT;
            SCREEN_HEIGHT = SCREEN_WIDTH;
            SCREEN_WIDTH = width;
        }
    }

}
