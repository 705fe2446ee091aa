/*
 * An Activity with no behaviour beyond the platform's own.
 */
package student.grade.activities;

import android.app.Activity;

public class StivityActivity extends Activity {

    public StivityActivity() {
    }
}
