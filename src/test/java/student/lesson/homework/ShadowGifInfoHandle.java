package student.lesson.homework;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for android-gif-drawable: its decoder is a native library built for Android
 * devices only, which a JVM can't load. Here every GIF opens as a still 1x1 picture of one frame,
 * so screens that hold a GifDrawable (the homework detail's AI guide) run. It plays as a GIF of one
 * loop does on a device: its frame is shown, the loop ends once (that frame is the last, frame 0 of
 * loop 0, so the drawable tells its animation listeners), then no more frames; a reset rewinds it.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {
    /**
     * Left empty, so loading the class runs none of its own static setup.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @RealObject
    private Object handle;

    /**
     * Opening a resource's GIF reads nothing (closing the descriptor needs java.io opened to the JVM's unnamed module);
     * the handle points at a GIF, as an opened one does (a handle of none counts as recycled, and its drawable renders nothing).
     */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) {
        // Any nonzero value works; 0 would mark the handle recycled.
        ReflectionHelpers.setField(handle, "gifInfoPtr", 1L);
    }

    @Implementation
    protected static int getWidth(long handle) {
        // 1x1, so the drawable's bitmap is as small as it can be.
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

    /**
     * Kept per handle, so each GIF plays its one loop once until reset.
     */
    private boolean loopEnded;

    /** The frame, shown for a second, ends the loop; after it no next frame: the animation stops. */
    @Implementation
    protected long renderFrame(Bitmap frame) {
        if (loopEnded) {
            // No frame follows, so no further render is scheduled.
            return -1;
        }
        loopEnded = true;
        return 1000;
    }

    @Implementation
    protected boolean reset() {
        // Cleared, so the next render shows the frame and ends the loop again.
        loopEnded = false;
        return true;
    }
}
