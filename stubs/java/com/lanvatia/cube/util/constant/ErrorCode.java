// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): error codes.
package com.lanvatia.cube.util.constant;

public class ErrorCode {
    public static final int ENGINE_NULL = 60001;
    public static final int ENGINE_BUSY = 60002;
    public static final int RECORD_FAILED = 60003;

    public static class ErrorMsg {
        private final int errId;
        private final String error;

        public ErrorMsg(int errId, String error) {
            this.errId = errId;
            this.error = error;
        }

        public int getErrId() { return errId; }

        public String getError() { return error; }

        @Override
        public String toString() {
            return errId + ": " + error;
        }
    }
}
