// Stand-in for the ZXing QR scan screen (not served by any registry; no camera scan here): the
// scanned text comes from the starting intent's "qr_scan_result" extra or is typed in, and is
// returned with RESULT_OK under the same extra.
package google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    public static final String EXTRA_SCAN_RESULT = "qr_scan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String given = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
        if (!TextUtils.isEmpty(given)) {
            finishWith(given);
            return;
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        final EditText input = new EditText(this);
        input.setHint("请输入二维码内容");
        input.setSingleLine();
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) finishWith(text);
        });
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }

    private void finishWith(String text) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, text));
        finish();
    }
}
