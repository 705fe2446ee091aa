// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): file helpers.
package com.lanvatia.cube.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** Copies the asset of that name into the files dir unless it is already there; false if there is no such asset. */
    public static boolean extractProvisionOnce(Context context, String assetName) {
        File target = new File(getFilesDir(context), assetName);
        if (target.exists()) return true;
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }
}
