// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): engine creation callback.
package com.lanvatia.core;

import com.lanvatia.cube.util.constant.ErrorCode;

public interface OnCreateProcessListener {
    void onError(int code, ErrorCode.ErrorMsg errorMsg);

    void onCompletion(int code, Engine engine);
}
