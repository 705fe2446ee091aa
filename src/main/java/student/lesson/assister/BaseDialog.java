/*
 * A Dialog that sets its layout from a resource id when it is built and does not close on an
 * outside tap.
 */
package student.lesson.assister;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    private int res;

    public BaseDialog(Context context, int theme, int res) {
        super(context, theme);
        setContentView(res);
        this.res = res;
        setCanceledOnTouchOutside(false);
    }
}
