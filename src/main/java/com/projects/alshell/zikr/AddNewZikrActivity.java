/*
 * Screen for creating a zikr, either as typed text or as a recorded audio clip, with a target
 * count read from an odometer widget. onCreate binds views and wires the handlers in setListeners,
 * then applies night-mode colours. The record button toggles between starting an AudioRecording
 * and a delayed stop. The recorder reports back through the AudioListener callbacks, which switch
 * the form between text mode and audio mode via isAudioZikr and currentAudioZikr. The add button
 * validates the form, stores the zikr through DatabaseManager, can also send a text zikr to the
 * community cloud, and closes the screen.
 */
package com.projects.alshell.zikr;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alexzh.circleimageview.CircleImageView;
import com.alexzh.circleimageview.ItemSelectedListener;
import com.google.firebase.crash.FirebaseCrash;
import com.projects.alshell.zikr.audioproc.AudioListener;
import com.projects.alshell.zikr.audioproc.AudioRecording;
import com.projects.alshell.zikr.audioproc.RecordingItem;
import com.projects.alshell.zikr.models.ZikrContainer;
import com.projects.alshell.zikr.views.KeyboardUtil;
import com.projects.alshell.zikr.views.Odometer;
import com.projects.alshell.zikr.views.PlayPauseButton;

import java.util.UUID;

import me.bemind.customfontlibrary.CustomFontButton;
import me.bemind.customfontlibrary.CustomFontEditText;
import me.bemind.customfontlibrary.CustomFontTextView;

public class AddNewZikrActivity extends ZikrBaseActivity implements AudioListener{

    /**
     * Request code used by both permission requests. onRequestPermissionsResult only passes the
     * results to the superclass.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 25;


    //layout vars
    private CustomFontEditText zikrToRecite, zikrDescription;
    private RelativeLayout layoutAddNewZikr, audioRecordChronometerLayout;
    private CustomFontButton addZikrButton;
    private ImageView backButtonAddNewZikr, addNewZikrTitleLine, addNewZikrImage, cancelAudioZikr;
    private AppCompatCheckBox checkboxRecommendCommunity;
    private Odometer zikrCountMeter;
    private CircleImageView audioZikrRecordButton;
    private Chronometer audioRecordChronometer;
    private PlayPauseButton playPauseButton;
    private CustomFontTextView audioZikrTitle;

    //logic vars
    private boolean isCommunityShared = false;
    /**
     * True only while a finished recording is attached. It switches validation, saving and the
     * cleanup in finish to the audio path.
     */
    private boolean isAudioZikr = false;
    /**
     * Last recording delivered by onStop. The cancel button, onCancel and onError clear it.
     */
    private RecordingItem  currentAudioZikr = null;
    /**
     * startRecord creates a new one for each recording. onPause releases and nulls it when the
     * activity is finishing.
     */
    private AudioRecording mAudioRecording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_zikr);
        layoutAddNewZikr = (RelativeLayout) findViewById(R.id.layoutAddNewZikr);
        // Tapping the background hides the system bars again.
        layoutAddNewZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSystemUI(AddNewZikrActivity.this);
            }
        });
        // setListeners must run before checkAndSwitchToNightMode, which recolours views that
        // setListeners looks up. In the reverse order those fields would still be null.
        setListeners();
        checkAndSwitchToNightMode();

        // Asks for storage and microphone access up front. The record button checks again before
        // each recording starts.
        ActivityCompat.requestPermissions(AddNewZikrActivity.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);



        // Once the soft keyboard closes, the system bars are hidden again.
        KeyboardUtil.addKeyboardToggleListener(AddNewZikrActivity.this, new KeyboardUtil.SoftKeyboardToggleListener()
        {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                if(!isVisible)
                Utility.hideSystemUI(AddNewZikrActivity.this);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        zikrDescription = (CustomFontEditText) findViewById(R.id.zikrDescription);
        zikrToRecite = (CustomFontEditText) findViewById(R.id.zikrToRecite);
        addZikrButton = (CustomFontButton) findViewById(R.id.addZikrButton);
        backButtonAddNewZikr = (ImageView) findViewById(R.id.backButtonAddNewZikr);
        addNewZikrImage = (ImageView) findViewById(R.id.addNewZikrImage);
        addNewZikrTitleLine = (ImageView) findViewById(R.id.addNewZikrTitleLine);
        zikrCountMeter = (Odometer) findViewById(R.id.zikrCountMeter);
        audioZikrRecordButton = (CircleImageView) findViewById(R.id.audioZikrRecordButton);
        audioRecordChronometerLayout = (RelativeLayout) findViewById(R.id.audioRecordChronometerLayout);
        audioRecordChronometer = (Chronometer) findViewById(R.id.audioRecordChronometer);
        playPauseButton = (PlayPauseButton) findViewById(R.id.playPauseButton);
        checkboxRecommendCommunity = (AppCompatCheckBox) findViewById(R.id.checkboxRecommendCommunity);
        cancelAudioZikr = (ImageView) findViewById(R.id.cancelAudioZikr);
        audioZikrTitle = (CustomFontTextView) findViewById(R.id.audioZikrTitle);


        backButtonAddNewZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(new BackStackStrategy(BackStackStrategy.Type.DEFAULT));
            }
        });

        playPauseButton.setColor(getResources().getColor(R.color.colorAccent));

        addZikrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recite text is required only for non-audio zikrs, which store an empty recite
                // string when audio. A description is required in both modes.
                if (!isAudioZikr && TextUtils.isEmpty(zikrToRecite.getEditableText().toString())) {
                    Toast.makeText(AddNewZikrActivity.this, R.string.new_zikr_msg_zikr_empty, Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(zikrDescription.getEditableText().toString())) {
                    Toast.makeText(AddNewZikrActivity.this, R.string.new_zikr_msg_zikr_empty, Toast.LENGTH_SHORT).show();
                } else {

                    // Spaces are removed before parsing, so an odometer value such as "0 3 3"
                    // becomes "033" and parses to 33. A count of zero is rejected just below.
                    String finalZikrCount = zikrCountMeter.getFinalOdometerValue().replace(" ", "");
                    long finalCount = Long.valueOf(finalZikrCount);

                    if (finalCount == 0) {
                        Toast.makeText(AddNewZikrActivity.this, R.string.new_zikr_msg_count_empty, Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // The saving steps sit inside the try, so a failed file move or
                            // database write ends with the failure toast, a crash report and a
                            // plain finish instead of the normal back-stack exit.
                            ZikrContainer newZikr = new ZikrContainer(
                                    finalCount,
                                    isAudioZikr ? "" :
                                            zikrToRecite.getEditableText().toString(),
                                    zikrDescription.getEditableText().toString());

                            // Text zikrs pass the checkbox state to setPrivate. Audio zikrs are
                            // flagged as audio and store the path returned after the recording is
                            // moved into the application path.
                            if(!isAudioZikr)
                                newZikr.setPrivate(isCommunityShared);
                            else {
                                newZikr.setAudioZikr(isAudioZikr);
                                newZikr.setAudioFilePath(Utility.moveToApplicationPath(currentAudioZikr));
                            }

                            // The creation time, in epoch milliseconds, is set before the local
                            // insert so the stored row carries it.
                            newZikr.setDateAdded(System.currentTimeMillis());
                            DatabaseManager.getInstance(AddNewZikrActivity.this).addZikr(newZikr);

                            // Only text zikrs can reach the community cloud, because onStop hides
                            // the checkbox in audio mode.
                            if(!isAudioZikr) {
                                if (isCommunityShared) {
                                    DatabaseManager.addZikrToCommunityCloud(newZikr);
                                    String sucMsg = getResources().getString(R.string.new_zikr_msg_will_be_shared_with_com);
                                    Toast.makeText(AddNewZikrActivity.this, sucMsg + " " + "\uD83D\uDE0A ", Toast.LENGTH_LONG).show();
                                }
                                else {
                                    Toast.makeText(AddNewZikrActivity.this, R.string.new_zikr_msg_add_success, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AddNewZikrActivity.this, R.string.new_zikr_msg_add_success, Toast.LENGTH_SHORT).show();
                            }
                            finish(new BackStackStrategy(BackStackStrategy.Type.DEFAULT));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(AddNewZikrActivity.this, R.string.new_zikr_msg_add_failed, Toast.LENGTH_SHORT).show();
                            FirebaseCrash.report(e);
                            // Calls the plain Activity finish, not the BackStackStrategy overload
                            // that this class overrides below.
                            AddNewZikrActivity.this.finish();
                        }
                    }
                }

            }
        });

        zikrDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSystemUI(AddNewZikrActivity.this);
            }
        });

        zikrToRecite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSystemUI(AddNewZikrActivity.this);
            }
        });

        // The dialog only informs the user. The flag follows the checkbox whether or not the
        // dialog is dismissed, and unchecking shows no dialog.
        checkboxRecommendCommunity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    new AlertDialog.Builder(AddNewZikrActivity.this)
                            .setTitle(R.string.new_zikr_dialog_title_com)
                            .setMessage(R.string.new_zikr_dialog_msg_com)
                            .setPositiveButton(R.string.new_zikr_dialog_msg_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    Utility.hideSystemUI(AddNewZikrActivity.this);

                                }
                            })
                            .create().show();
                }
                isCommunityShared = isChecked;
            }
        });

        checkboxRecommendCommunity.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf"));

        // Installs the record-button toggle and its pulsing animation.
        setAudioRecordStrategy();


        // Drops the attached recording and returns the form to text mode. Resetting the play/pause
        // control and pausing the recorder stops any preview that is playing.
        cancelAudioZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentAudioZikr = null;
                isAudioZikr = false;
                audioZikrRecordButton.setVisibility(View.VISIBLE);
                cancelAudioZikr.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                zikrToRecite.setVisibility(View.VISIBLE);
                checkboxRecommendCommunity.setVisibility(View.VISIBLE);
                audioZikrTitle.setVisibility(View.GONE);
                playPauseButton.setPlayed(false);
                playPauseButton.startAnimation();
                mAudioRecording.pause();
            }
        });

        // A true state plays the attached recording and false pauses it. Nothing happens while no
        // recording or no recorder exists.
        playPauseButton.setOnControlStatusChangeListener(new PlayPauseButton.OnControlStatusChangeListener() {
            @Override
            public void onStatusChange(View view, boolean state) {
                if(currentAudioZikr != null && mAudioRecording != null){
                    if(state)
                        mAudioRecording.play(currentAudioZikr);
                    else
                        mAudioRecording.pause();

                }
            }
        });

        audioZikrRecordButton.setOnItemSelectedClickListener(new ItemSelectedListener() {
            @Override
            public void onSelected(View v) {

            }

            @Override
            public void onUnselected(View v) {

            }
        });
    }

    /**
     * The record-button handler flips this right after it requests a start or stop. onPause reads
     * it to cancel a recording still running.
     */
    private boolean isRecording = false;
    /**
     * Kept for the activity's lifetime and filled once by setAudioRecordStrategy.
     */
    AnimationSet mAnimationSet = new AnimationSet(false);
    private void setAudioRecordStrategy()
    {
        Animation animationFadeIn = AnimationUtils.loadAnimation(AddNewZikrActivity.this, android.R.anim.fade_in);
        Animation animationFadeOut = AnimationUtils.loadAnimation(AddNewZikrActivity.this, android.R.anim.fade_out);
        // The fade-in and fade-out run together over 1200 ms and repeat forever in reverse, which
        // makes the record button pulse while recording.
        mAnimationSet.setDuration(1200);
        mAnimationSet.setRepeatMode(Animation.REVERSE);
        mAnimationSet.setRepeatCount(Animation.INFINITE);
        mAnimationSet.addAnimation(animationFadeIn);
        mAnimationSet.addAnimation(animationFadeOut);

        audioZikrRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Stop branch: the chronometer stops immediately, and onStop later reads
                        // its text for the clip title. The recorder itself stops 300 ms later
                        // through stopRecord.
                        if(isRecording) {
                            mAnimationSet.reset();
                            audioZikrRecordButton.clearAnimation();
                            audioZikrRecordButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            audioRecordChronometer.stop();
                            audioRecordChronometerLayout.setVisibility(View.INVISIBLE);
                            stopRecord(false);
                            isRecording = false;
                        } else {

                            // If permissions still need asking, they are requested again and this
                            // tap does nothing else. isRecording stays false, so the next tap
                            // tries again.
                            if(Utility.shouldAskForPermissionsForGrants(AddNewZikrActivity.this)){
                                ActivityCompat.requestPermissions(AddNewZikrActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
                                return;
                            }
                            audioRecordChronometerLayout.setVisibility(View.VISIBLE);
                            // Setting the base to the current time makes the chronometer count
                            // from zero for each recording.
                            audioRecordChronometer.setBase(SystemClock.elapsedRealtime());
                            audioRecordChronometer.start();
                            audioZikrRecordButton.setBackgroundColor(Color.DKGRAY);
                            zikrToRecite.setVisibility(View.GONE);
                            audioZikrRecordButton.setAnimation(mAnimationSet);
                            mAnimationSet.start();
                            startRecord();
                            isRecording = true;
                        }

            }
        });
    }

    private void startRecord(){

        // Each recording gets a file name built from a random UUID and ending in -audio.amr, so
        // each take is written under a new name.
        mAudioRecording = new AudioRecording(AddNewZikrActivity.this)
                .setNameFile("/"+ UUID.randomUUID()+"-audio.amr")
                .start(AddNewZikrActivity.this);
    }
    @Override
    protected void finish(BackStackStrategy backStackStrategy) {
        super.finish(backStackStrategy);
        // The cache is cleared only when a recording was attached. Text-only exits skip this step.
        if(isAudioZikr)
            Utility.deleteCache(this);
    }

    @Override
    protected void onPause() {
        // Only when the activity is really finishing: a recording still running is stopped with
        // cancel set to true, then the player is released and the reference dropped.
        if(isFinishing() && mAudioRecording != null) {
            if(isRecording){
                mAudioRecording.stop(true);
                isRecording = false;
            }
            mAudioRecording.releasePlayer();
            mAudioRecording = null;
        }

        super.onPause();
    }

    private void stopRecord(final Boolean cancel){
        // Copied to a final local so the delayed stop reaches the recorder that was current at tap
        // time, even if the field is replaced or nulled within the 300 ms.
        final AudioRecording audioRecording = mAudioRecording;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                audioRecording.stop(cancel);
            }
        }, 300);
    }

    @Override
    public void onStop(RecordingItem recordingItem) {
        // The recorder calls this when a take finishes. It switches the form to audio mode, hides
        // the text field and the community checkbox, and titles the clip with the stopped
        // chronometer reading, for example the title string followed by " - 00:07".
        currentAudioZikr = recordingItem;
        isAudioZikr = true;
        audioZikrRecordButton.setVisibility(View.INVISIBLE);
        cancelAudioZikr.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
        zikrToRecite.setVisibility(View.GONE);
        checkboxRecommendCommunity.setVisibility(View.GONE);
        audioZikrTitle.setVisibility(View.VISIBLE);
        String zikrTitle = getString(R.string.add_new_zikr_audio_zikr_title) + " - " + audioRecordChronometer.getText();
        audioZikrTitle.setText(zikrTitle);
    }

    @Override
    public void onCancel() {
        // Returns the form to text mode. Unlike onError, it leaves the record button colour and
        // the chronometer as they are.
        currentAudioZikr = null;
        isAudioZikr = false;
        audioZikrRecordButton.setVisibility(View.VISIBLE);
        cancelAudioZikr.setVisibility(View.INVISIBLE);
        playPauseButton.setVisibility(View.INVISIBLE);
        zikrToRecite.setVisibility(View.VISIBLE);
        checkboxRecommendCommunity.setVisibility(View.VISIBLE);
        audioZikrTitle.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        // Does the same reset as onCancel, also undoes the recording visuals that the record
        // button set, then shows a failure toast.
        currentAudioZikr = null;
        isAudioZikr = false;
        audioZikrRecordButton.setVisibility(View.VISIBLE);
        cancelAudioZikr.setVisibility(View.INVISIBLE);
        playPauseButton.setVisibility(View.INVISIBLE);
        zikrToRecite.setVisibility(View.VISIBLE);
        checkboxRecommendCommunity.setVisibility(View.VISIBLE);
        audioZikrTitle.setVisibility(View.GONE);
        audioZikrRecordButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        audioRecordChronometer.stop();
        audioRecordChronometerLayout.setVisibility(View.INVISIBLE);
        e.printStackTrace();
        Toast.makeText(AddNewZikrActivity.this, getString(R.string.add_new_zikr_msg_failed_recording), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPlayComplete() {
        // Playback reached the end, so the control switches back to its play state.
        playPauseButton.setPlayed(false);
        playPauseButton.startAnimation();
    }

    @Override
    public void checkAndSwitchToNightMode() {
        super.checkAndSwitchToNightMode();
        // Night mode turns text, the title line and the icon tints white. Day mode only sets the
        // checkbox text to black and leaves the other views at their layout colours.
        if(ZikrSessionActivity.IS_NIGHT_MODE_UI)
        {
            zikrToRecite.setTextColor(Color.WHITE);
            zikrDescription.setTextColor(Color.WHITE);
            checkboxRecommendCommunity.setTextColor(Color.WHITE);
            addNewZikrTitleLine.setImageDrawable(new ColorDrawable(Color.WHITE));
            addNewZikrImage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            backButtonAddNewZikr.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);



        } else{
            checkboxRecommendCommunity.setTextColor(Color.BLACK);
        }
    }
}
