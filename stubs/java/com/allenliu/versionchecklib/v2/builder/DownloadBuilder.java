// Stand-in for the CheckVersionLib library (not served by any registry): shows the update dialog.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

/**
 * Shows the version dialog (the custom one when a listener is set, else a plain one with the
 * title and content). Confirming hands the download URL to the system, which downloads the package.
 */
public class DownloadBuilder {
    private final UIData uiData;
    private CustomVersionDialogListener customVersionDialogListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        this.customVersionDialogListener = listener;
        return this;
    }

    public void executeMission(final Context context) {
        if (customVersionDialogListener != null) {
            final Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
            // The custom layouts carry the library's button ids.
            View commit = findById(dialog, context, "versionchecklib_version_dialog_commit");
            if (commit != null) commit.setOnClickListener(v -> {
                dialog.dismiss();
                download(context);
            });
            View cancel = findById(dialog, context, "versionchecklib_version_dialog_cancel");
            if (cancel != null) cancel.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setPositiveButton(android.R.string.ok, (d, which) -> download(context))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static View findById(Dialog dialog, Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? null : dialog.findViewById(id);
    }

    /**
     * This stub only opens the URL in another app. CheckVersionLib downloads the package itself
     * and shows download progress.
     */
    private void download(Context context) {
        String url = uiData.getDownloadUrl();
        if (url == null || url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
