/*
 * Shows a dialog from a given layout and theme that touches outside never cancel, and that ignores
 * the back key while it is marked as a forced update.
 */
package student.grade.tab.index.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class VersionUpgradeDialog extends Dialog {


    private boolean isForceUpdate;
    private int layoutId;

    public VersionUpgradeDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        setContentView(layoutId);
        this.layoutId = layoutId;
        setCanceledOnTouchOutside(false); // 不可以外部点击取消
    }


    public void setIsForceUpdate(boolean isForceUpdate){
        this.isForceUpdate = isForceUpdate;
    }


    /**
     * 强制更新时屏蔽返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes only the back key while forced; any other key, or the flag left
        // false, goes to the normal Dialog handling.
        if (isForceUpdate) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
