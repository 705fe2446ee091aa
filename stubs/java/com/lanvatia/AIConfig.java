// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): engine settings.
package com.lanvatia;

/** Process-wide engine settings; the record path is where CoreService writes its WAV files. */
public class AIConfig {
    private static final AIConfig INSTANCE = new AIConfig();

    private String appKey;
    private String secretKey;
    private String userId;
    private boolean debugEnable;
    private String provisionFile;
    private String recordFilePath;

    public static AIConfig getInstance() {
        return INSTANCE;
    }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }

    public void setUserId(String userId) { this.userId = userId; }

    public void setDebugEnable(boolean debugEnable) { this.debugEnable = debugEnable; }

    public boolean isDebugEnable() { return debugEnable; }

    public void setProvisionFile(String provisionFile) { this.provisionFile = provisionFile; }

    public void setRecordFilePath(String recordFilePath) { this.recordFilePath = recordFilePath; }

    public String getRecordFilePath() { return recordFilePath; }
}
