package student.main;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for FFmpegAndroid: its CPU check loads a native library built for Android devices
 * only, which a JVM can't load. Here the check finds no supported CPU, so FFmpeg reports itself as
 * not supported and the app's own handling of that runs.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.ArmArchHelper")
public class ShadowArmArchHelper {
    /**
     * The empty static initializer keeps the class from loading its native library on the JVM.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Replaces the native call with the check's answer from the class description.
     */
    @Implementation
    protected String cpuArchFromJNI() {
        return "";
    }
}
