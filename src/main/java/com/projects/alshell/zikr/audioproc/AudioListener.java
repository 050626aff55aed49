package com.projects.alshell.zikr.audioproc;

// receives the outcome of an AudioRecording
public interface AudioListener {
    void onStop(RecordingItem recordingItem);

    void onCancel();

    void onError(Exception e);

    void onPlayComplete();
}
