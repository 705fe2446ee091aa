/*
 * Gives every activity a shared onCreate order and helper methods. The toActivity overloads all
 * end in the three-argument form, with the shorter ones passing no extras and request code -1.
 * getResources is overridden so text sizes ignore the system font scale. log passes the message
 * and the simple class name to LL.d.
 */
package lib.common.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import lib.common.utils.LL;

/**
 * Activity base: sets the layout, then checks the extras (false closes the page before setupViews;
 * a check may already fill the layout's views), then runs setupViews and initialized.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        if (!verifyExtras()) {
            log("verifyExtras failed: " + getClass().getName());
            // finish alone does not end onCreate, so the return is what keeps setupViews and
            // initialized from running.
            finish();
            return;
        }
        setupViews();
        initialized();
    }

    /** 字体大小不随系统设置缩放 */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // The configuration is rewritten only while the scale differs. updateConfiguration changes
        // this Resources object in place, so later calls find 1.0 and return it directly. Example:
        // a system scale of 1.3 becomes 1.0.
        if (res.getConfiguration().fontScale != 1.0f) {
            Configuration config = new Configuration(res.getConfiguration());
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    protected abstract int getLayoutID();

    protected void setupViews() {
    }

    protected void initialized() {
    }

    /** 校验传入的参数，返回false时关闭页面 */
    protected boolean verifyExtras() {
        return true;
    }

    public void toActivity(Class<?> cls) {
        toActivity(cls, null, -1);
    }

    public void toActivity(Class<?> cls, @Nullable Bundle bundle) {
        toActivity(cls, bundle, -1);
    }

    /** requestCode小于0时不等待返回结果 */
    public void toActivity(Class<?> cls, @Nullable Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Negative codes, including the -1 from the shorter overloads, start the activity without
        // waiting for a result.
        if (requestCode < 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void log(String msg) {
        LL.INSTANCE.d(msg, getClass().getSimpleName());
    }
}
