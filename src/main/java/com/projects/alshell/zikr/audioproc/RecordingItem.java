package com.projects.alshell.zikr.audioproc;

import java.io.File;

// a finished recording on disk
public class RecordingItem {

    private final String filePath;

    public RecordingItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return new File(filePath).getName();
    }
}
