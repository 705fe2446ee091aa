/*
 * Shows or hides the soft keyboard for a view, and can remember a view to show it for later. save
 * hides the keyboard and keeps the view only when hiding succeeded and the view is a TextView.
 * restore shows it again once and then forgets the view.
 */
package student.lesson.utils.fill_span;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class ImmFocus {
    protected View mLastFocus;

    public void save(View view) {
        mLastFocus = view;
        if (mLastFocus != null) {
            if (!show(false, mLastFocus) || !(mLastFocus instanceof TextView)) {
                mLastFocus = null;
            }
        }
    }

    public void restore() {
        if (mLastFocus != null) {
            show(true, mLastFocus);
            mLastFocus = null;
        }
    }

    public void setFocus(View view) {
        mLastFocus = view;
    }

    /**
     * Returns InputMethodManager's result: whether the keyboard was shown, or hidden from the
     * view's window.
     */
    public static boolean show(boolean show, View view) {
        boolean isShow = false;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            isShow = imm.showSoftInput(view, 0);
        } else {
            isShow = imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return isShow;
    }
}
