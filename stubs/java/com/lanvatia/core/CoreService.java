// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): engine entry point.
package com.lanvatia.core;

import android.content.Context;

import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.util.constant.ErrorCode;

/** Creates the engine and starts/stops its recordings; scoring happens locally in Engine. */
public class CoreService {
    private static final CoreService INSTANCE = new CoreService();

    public static CoreService getInstance() {
        return INSTANCE;
    }

    public void initCore(Context context, CoreCreateParam param, OnCreateProcessListener listener) {
        Engine engine = new Engine(context.getApplicationContext());
        if (listener != null) listener.onCompletion(0, engine);
    }

    public void recordStart(Context context, Engine engine, CoreLaunchParam param, OnLaunchProcessListener listener) {
        if (engine == null || engine.isDestroyed()) {
            if (listener != null) listener.onError(ErrorCode.ENGINE_NULL, new ErrorCode.ErrorMsg(ErrorCode.ENGINE_NULL, "engine is null"));
            return;
        }
        engine.start(param, listener);
    }

    public void recordStop(Engine engine) {
        if (engine != null) engine.stop();
    }
}
