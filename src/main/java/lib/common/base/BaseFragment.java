/*
 * Gives fragments a shared view lifecycle with deferred data loading. Two flags link firstLoadData
 * to that lifecycle: mViewReady is set once setupViews and initialized have run and is cleared in
 * onDestroyView, and mLoadPending records a load requested while no view existed. mContext, taken
 * in onAttach, guards toActivity and toast. The toActivity overloads end in the three-argument
 * form.
 */
package lib.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import lib.common.utils.LL;

/**
 * Fragment base: inflates getLayoutID, then runs setupViews and initialized once the view exists.
 * firstLoadData (called by the hosting activity when the tab is shown) runs loadData at once when
 * the view is ready, otherwise as soon as it is.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * This class sets mContext in onAttach and never clears it, so it is null only before the
     * first attach.
     */
    protected Context mContext;
    private boolean mViewReady;
    /**
     * Set when firstLoadData arrives without a view, and consumed once by the next onViewCreated.
     */
    private boolean mLoadPending;

    public Context getMContext() {
        return mContext;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        initialized();
        // The flag is set only after setupViews and initialized, so loadData never runs before the
        // views are set up.
        mViewReady = true;
        if (mLoadPending) {
            mLoadPending = false;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared here so that a firstLoadData call between onDestroyView and the next
        // onViewCreated waits for the new view.
        mViewReady = false;
        super.onDestroyView();
    }

    protected abstract int getLayoutID();

    protected void setupViews(View view) {
    }

    protected void initialized() {
    }

    /** 加载页面数据 */
    protected void loadData() {
    }

    public void firstLoadData() {
        if (mViewReady) {
            // This is not limited to the first call: each call with a ready view runs loadData
            // again.
            loadData();
        } else {
            // Repeated calls made before the view exists collapse into one pending load.
            mLoadPending = true;
        }
    }

    public void toActivity(Class<?> cls) {
        toActivity(cls, null, -1);
    }

    public void toActivity(Class<?> cls, @Nullable Bundle bundle) {
        toActivity(cls, bundle, -1);
    }

    /** requestCode小于0时不等待返回结果 */
    public void toActivity(Class<?> cls, @Nullable Bundle bundle, int requestCode) {
        // Before onAttach there is no context, and the call is silently dropped.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode < 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    public void toast(String text) {
        if (mContext != null) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void log(String msg) {
        LL.INSTANCE.d(msg, getClass().getSimpleName());
    }
}
