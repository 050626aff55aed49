package com.projects.alshell.zikr.audioproc;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records one AMR file into the cache directory and plays it back.
 */
public class AudioRecording {

    private final Context context;
    private String nameFile;
    private AudioListener listener;
    private MediaRecorder recorder;
    private MediaPlayer player;

    public AudioRecording(Context context) {
        this.context = context;
    }

    // name relative to the cache directory, starting with "/"
    public AudioRecording setNameFile(String name) {
        this.nameFile = name;
        return this;
    }

    public AudioRecording start(AudioListener listener) {
        this.listener = listener;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            listener.onError(e);
        }
        return this;
    }

    public void stop(boolean cancel) {
        try {
            recorder.stop();
        } catch (Exception e) {
            listener.onError(e);
            return;
        } finally {
            // released even when stop fails
            recorder.release();
        }

        if (cancel) {
            new File(getPath()).delete();
            listener.onCancel();
        } else {
            listener.onStop(new RecordingItem(getPath()));
        }
    }

    public void play(RecordingItem recordingItem) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        listener.onPlayComplete();
                    }
                });
                player.setDataSource(recordingItem.getFilePath());
                player.prepare();
            }
            // starts from the beginning, or resumes after pause()
            player.start();
        } catch (Exception e) {
            // a half set up player would fail again on the next play
            releasePlayer();
            listener.onError(e);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private String getPath() {
        return context.getCacheDir() + nameFile;
    }
}
