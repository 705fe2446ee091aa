// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): one scoring request.
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;

/** A scoring request over a plain reference text or, for the open-answer modes, a RefText. */
public class CoreLaunchParam {
    private final boolean online;
    private final CoreType coreType;
    private final String refText;
    private final RefText refTextPattern;
    private final boolean vadEnable;
    private final Request request = new Request();

    public CoreLaunchParam(boolean online, CoreType coreType, String refText, boolean vadEnable) {
        this.online = online;
        this.coreType = coreType;
        this.refText = refText;
        this.refTextPattern = null;
        this.vadEnable = vadEnable;
    }

    public CoreLaunchParam(boolean online, CoreType coreType, RefText refText, boolean vadEnable) {
        this.online = online;
        this.coreType = coreType;
        this.refText = null;
        this.refTextPattern = refText;
        this.vadEnable = vadEnable;
    }

    public CoreType getCoreType() { return coreType; }

    public String getRefText() { return refText; }

    public RefText getRefTextPattern() { return refTextPattern; }

    public Request getRequest() { return request; }

    public static class Request {
        private Rank rank = Rank.rank100;
        private boolean attachAudioUrl;

        public void setRank(Rank rank) { this.rank = rank; }

        public Rank getRank() { return rank; }

        public void setAttachAudioUrl(boolean attachAudioUrl) { this.attachAudioUrl = attachAudioUrl; }

        public boolean isAttachAudioUrl() { return attachAudioUrl; }
    }
}
