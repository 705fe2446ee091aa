/*
 * Base activity that sets the layout from getLayoutId and then runs three setup hooks in a fixed
 * order. It also reports the resume and pause of every subclass to LearnTimeStats.INSTANCE.
 */
package student.lesson.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import lib.common.utils.LearnTimeStats;

/**
 * 课程模块的 Activity 基类：设置布局后依次 initView、initData、initListener
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView so subclasses can look up their views there. initData
        // comes after initView, so data can be written straight into views that already exist.
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LearnTimeStats.INSTANCE.activityStartTimeStamp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LearnTimeStats.INSTANCE.activityPauseTimeStamp();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initListener() {
    }
}
