// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): recording/scoring callbacks.
package com.lanvatia.core;

import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.util.constant.ErrorCode;

public interface OnLaunchProcessListener {
    /** Called on the caller's thread just before recording starts, with the suggested recording time in ms. */
    void onBeforeLaunch(long duration);

    /** Called on the engine thread once the recording has stopped and been scored. */
    void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile);

    void onError(int code, ErrorCode.ErrorMsg errorMsg);

    /** Input level in dB (0 for silence, about 90 for a full-scale signal). */
    void onRealTimeVolume(double volume);
}
