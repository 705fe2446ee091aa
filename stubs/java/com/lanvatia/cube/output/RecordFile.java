// Stand-in for the Lanvatia speech scoring SDK (not served by any registry): the recorded WAV file.
package com.lanvatia.cube.output;

import java.io.File;

public class RecordFile {
    private final File recordFile;

    public RecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getRecordFile() {
        return recordFile;
    }
}
