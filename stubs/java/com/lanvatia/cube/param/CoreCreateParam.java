// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): engine creation settings.
package com.lanvatia.cube.param;

/** Server address and timeouts (seconds) of the cloud service; this stand-in scores locally. */
public class CoreCreateParam {
    private final String serverUrl;
    private final int connectTimeout;
    private final int serverTimeout;
    private final boolean vadEnable;

    public CoreCreateParam(String serverUrl, int connectTimeout, int serverTimeout, boolean vadEnable) {
        this.serverUrl = serverUrl;
        this.connectTimeout = connectTimeout;
        this.serverTimeout = serverTimeout;
        this.vadEnable = vadEnable;
    }

    public String getServerUrl() { return serverUrl; }
}
