package student.lesson.homework;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for android-gif-drawable: its decoder is a native library built for Android
 * devices only, which a JVM can't load. Here every GIF opens as a still 1x1 picture of one frame,
 * so screens that hold a GifDrawable (the homework detail's AI guide) run.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Opening a resource's GIF reads nothing (closing the descriptor needs java.io opened to the JVM's unnamed module). */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) {
    }

    @Implementation
    protected static int getWidth(long handle) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long handle) {
        return 1;
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return 1;
    }

    /** No next frame: the animation stops after the first. */
    @Implementation
    protected static long renderFrame(long handle, Bitmap frame) {
        return -1;
    }
}
