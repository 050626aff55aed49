/*
 * Shows one saved zikr full screen, as text or as a playable audio file, with its target count, a
 * toggle to its description, a share action and a back button. onCreate reads the ZikrContainer
 * from the intent before setListeners binds and fills the views, and only then applies night-mode
 * colours, which touch those bound views. For audio zikrs the play/pause button drives
 * playAudioZikr and pauseAudioZikr. These lazily build one MediaPlayer, shared with a Handler loop
 * that updates the seek bar and elapsed time every 100 ms. onPause releases that player when the
 * activity is finishing or being recreated.
 */
package com.projects.alshell.zikr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.projects.alshell.zikr.models.ZikrContainer;
import com.projects.alshell.zikr.views.PlayPauseButton;

import java.io.File;
import java.io.IOException;

import me.bemind.customfontlibrary.CustomFontTextView;

public class FullViewZikrActivity extends ZikrBaseActivity {

    //-- Audio zikr services
    private boolean isAudioFileMissing = false;

    /**
     * Null when the intent carried no zikr under that key; the click and toggle handlers check it
     * first, and the audio listeners are only wired when it was non-null at setup.
     */
    private ZikrContainer zikrToView;
    private ImageView backButtonFullView;
    private CustomFontTextView fullViewZikr;
    private RelativeLayout bottomRightCornerFullView;
    private RelativeLayout topLeftCornerFullView;
    private TextView fullViewAudioZikrCurrentLength, fullViewAudioZikrTotalLength;
    private ScrollView fullViewTextZikrLayout;
    private RelativeLayout fullViewAudioZikrLayout;
    private PlayPauseButton playPauseButtonFullView;
    private SeekBar audioZikrSeekBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view_zikr);

        //--Retrieve the zikr from intent
        zikrToView = (ZikrContainer) getIntent().getSerializableExtra("KEY_FULL_VIEW_ZIKR");

        // setListeners branches on zikrToView, so the extra must be read before this call; night
        // mode comes after because it recolours views that setListeners looks up.
        setListeners();
        checkAndSwitchToNightMode();
    }

    @Override
    public void setListeners() {
        super.setListeners();

        //--Initialise views
        backButtonFullView = (ImageView) findViewById(R.id.backButtonFullView);
        CustomFontTextView textViewCount = (CustomFontTextView) findViewById(R.id.textViewZikrCountToAchieveFullView);
        topLeftCornerFullView = (RelativeLayout) findViewById(R.id.topLeftCornerFullView);
        fullViewZikr = (CustomFontTextView) findViewById(R.id.fullViewZikr);
        ToggleButton toggleButtonDescAndZikr = (ToggleButton) findViewById(R.id.toggleButtonDescAndRecite);
        bottomRightCornerFullView = (RelativeLayout) findViewById(R.id.bottomRightCornerFullView);
        fullViewAudioZikrLayout = (RelativeLayout) findViewById(R.id.fullViewAudioZikrLayout);
        playPauseButtonFullView = (PlayPauseButton) findViewById(R.id.playPauseButtonFullView);
        audioZikrSeekBar = (SeekBar) findViewById(R.id.audioZikrSeekBar);
        fullViewTextZikrLayout = (ScrollView) findViewById(R.id.fullViewTextZikrLayout);
        fullViewAudioZikrTotalLength = (TextView) findViewById(R.id.fullViewAudioZikrTotalLength);
        fullViewAudioZikrCurrentLength = (TextView) findViewById(R.id.fullViewAudioZikrCurrentLength);

        // Uniform auto-sizing lets the count, which may be several digits or the infinity sign,
        // shrink to fit its box.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textViewCount, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        //--Set all listeners & desired properties
        //-->Set a listener to back button
        backButtonFullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(new BackStackStrategy(BackStackStrategy.Type.DEFAULT));
            }
        });

        // With no zikr the count stays empty and both content layouts keep the visibility given in
        // the layout file.
        if(zikrToView != null) {
            //--Counts of 9999 or more are shown as infinite
            if(zikrToView.getCount() >= 9999L) {
                textViewCount.setText("\u221e");
            } else {
                textViewCount.setText(String.valueOf(zikrToView.getCount()));
            }

            // Only one content area is visible at a time, and the player listeners are wired only
            // for audio zikrs, so they never run for text ones.
            if(zikrToView.isAudioZikr()) {
                fullViewAudioZikrLayout.setVisibility(View.VISIBLE);
                fullViewTextZikrLayout.setVisibility(View.GONE);
                //--Initialise audio zikr play streategy
                initialiseAudioZikrPlayStrategy();
            } else {
                fullViewAudioZikrLayout.setVisibility(View.GONE);
                fullViewTextZikrLayout.setVisibility(View.VISIBLE);
                fullViewZikr.setText(zikrToView.getZikrToRecite());
            }
        }

        //-->Set a listener to toggle button(switches between description and zikr)
        toggleButtonDescAndZikr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(zikrToView != null) {
                    if (b) {
                        fullViewZikr.setText(zikrToView.getDescription());
                        fullViewAudioZikrLayout.setVisibility(View.GONE);
                        fullViewTextZikrLayout.setVisibility(View.VISIBLE);
                    } else {
                        if(zikrToView.isAudioZikr()) {
                            fullViewAudioZikrLayout.setVisibility(View.VISIBLE);
                            fullViewTextZikrLayout.setVisibility(View.GONE);
                        } else {
                            fullViewZikr.setText(zikrToView.getZikrToRecite());
                        }
                    }
                }
            }
        });

        //-->Set a listener to share button
        bottomRightCornerFullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(zikrToView != null) {

                    if(zikrToView.isAudioZikr()) {
                        shareAudioZikr();
                    } else {
                        // The shared count follows the on-screen rule, so a count of 33 is sent as
                        // 33 while 10000 is sent as the infinity sign.
                        String shareMyZikr = getString(R.string.zikr_to_recite) + " :  " + zikrToView.getZikrToRecite() + "\n\n" + getString(R.string.description) + " : " +
                                zikrToView.getDescription() + "\n\n" + getString(R.string.zikr_count) + " : " + (zikrToView.getCount() >= 9999L ? "\u221e" : String.valueOf(zikrToView.getCount()));
                        String sharedVia = "\n\n- " + getString(R.string.shared_via) + "\n https://play.google.com/store/apps/details?id=com.projects.alshell.zikr";
                        Utility.shareVia(shareMyZikr + sharedVia, getString(R.string.sharing_zikr), getString(R.string.zikr_to_share), FullViewZikrActivity.this);
                    }

                }
            }
        });

    }

    /**
     * Calls the base version first, then adjusts this screen's own views; in day mode only a white
     * text shadow is set and the text keeps its inflated colour.
     */
    @Override
    public void checkAndSwitchToNightMode() {
        super.checkAndSwitchToNightMode();
        if(ZikrSessionActivity.IS_NIGHT_MODE_UI) {
            fullViewZikr.setTextColor(Color.WHITE);
            fullViewZikr.setShadowLayer(0.5f, 1.5f, 1.5f, Color.BLACK);
            topLeftCornerFullView.setBackground(getResources().getDrawable(R.drawable.night_q_t_l));
            bottomRightCornerFullView.setBackground(getResources().getDrawable(R.drawable.night_q_b_r));
            backButtonFullView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else {
            fullViewZikr.setShadowLayer(0.5f, 1.5f, 1.5f, Color.WHITE);
        }
    }


    //-- AUDIO ZIKR METHODS --
    //-->The media player instance to do playing task
    private MediaPlayer mMediaPlayer;
    /**
     * True once a MediaPlayer has been created and prepared; while true, playAudioZikr only calls
     * start(), so playback resumes where pause left it instead of reopening the file.
     */
    private boolean isMediaPlayerInitialised = false;
    /**
     * Created when the activity is constructed on the main thread, so the posted polling runs
     * there and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Polls the player, moving the seek bar to the position in milliseconds and showing elapsed
     * whole seconds; 65400 ms, for example, shows 01m 05s. It reposts itself each time and stops
     * only when the activity is finishing or the player has been set to null, as onPause and the
     * IOException path do.
     */
    private Runnable mediaPlayerConsistentUpdate  = new Runnable() {
        @Override
        public void run() {
            if(!isFinishing() && mMediaPlayer != null) {
                int currentPosition = mMediaPlayer.getCurrentPosition();
                audioZikrSeekBar.setProgress(currentPosition);
                int seconds = currentPosition/1000;
                fullViewAudioZikrCurrentLength.setText(String.valueOf(getFormattedTime(seconds)));
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Resets the button to its paused look when the file ends. The player stays prepared, so the
     * next tap goes straight to start(), which MediaPlayer plays from the beginning after
     * completion.
     */
    MediaPlayer.OnCompletionListener onAudioZikrPlayCompleted = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            //Reset player state
            playPauseButtonFullView.setPlayed(false);
            playPauseButtonFullView.startAnimation();
        }
    };


    /**
     * Intitialises the audio zikr playing task
     */
    private void initialiseAudioZikrPlayStrategy() {
        //--Initialise play pause button
        playPauseButtonFullView.setColor(getResources().getColor(R.color.colorAccent));
        // state true means the user asked to play, false to pause.
        playPauseButtonFullView.setOnControlStatusChangeListener (new  PlayPauseButton.OnControlStatusChangeListener() {
            @Override
            public void onStatusChange(View view, boolean state) {
                // Once playAudioZikr has found the file missing, this flag stays set for the life
                // of the activity, so every later tap springs the button back and shows the
                // failure toast.
                if(!isAudioFileMissing) {
                    if (state) {  //--Start or resume playing
                        playAudioZikr(zikrToView.getAudioFilePath());
                    } else {    //--Pause
                        pauseAudioZikr();
                    }
                } else {
                    //Reset player state
                    playPauseButtonFullView.setPlayed(false);
                    playPauseButtonFullView.startAnimation();
                    Toast.makeText(FullViewZikrActivity.this, getString(R.string.audio_zikr_load_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //--Initialise seek bar
        audioZikrSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The seek bar max is the duration in ms, so progress i is a position in ms. Only
                // user drags (b true) seek; the polling loop's setProgress calls arrive with b
                // false, so they never feed back into seekTo.
                if(mMediaPlayer != null) {
                    if(b)
                        mMediaPlayer.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Builds and prepares the player on the first call, then starts or resumes it; zikrFile is a
     * filesystem path checked with File.exists before use.
     */
    public void playAudioZikr(String zikrFile) {
        if(zikrToView == null)
            return;

        // When Utility reports that permissions still need granting, the three permissions are
        // requested with request code 25 and nothing plays on this call.
        if(!Utility.shouldAskForPermissionsForGrants(this)) {

            File file = new File(zikrFile);
            if(file.exists()) {

                try {
                    if (!isMediaPlayerInitialised) {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setDataSource(zikrFile);
                        // prepare() is synchronous: it blocks the calling thread until the file is
                        // ready, which is what makes the duration below available.
                        mMediaPlayer.prepare();

                        mMediaPlayer.setOnCompletionListener(onAudioZikrPlayCompleted);

                        //Since the prepare() method is called before the audio zikr is start play so duration will be available then for the file
                        if (mMediaPlayer.getDuration() != -1) {
                            int duration = mMediaPlayer.getDuration();
                            audioZikrSeekBar.setMax(duration);
                            // Whole seconds for the label; for example 125400 ms gives 125, shown
                            // as 02m 05s.
                            int seconds = duration / 1000;
                            fullViewAudioZikrTotalLength.setText(String.valueOf(getFormattedTime(seconds)));
                        } else {
                            fullViewAudioZikrTotalLength.setText("0");
                        }
                        // Runs the polling loop once right away, after which it reposts itself;
                        // starting it only here, on first initialisation, keeps a resume from
                        // stacking a second loop.
                        mediaPlayerConsistentUpdate.run();
                        // Set only after every step above succeeded, so a failed prepare leaves it
                        // false and the next tap starts from a fresh player.
                        isMediaPlayerInitialised = true;
                    }
                    // Reached on every play tap; after a pause it resumes at the same position.
                    mMediaPlayer.start();

                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    // Releasing and clearing the player ends the polling loop and lets the next
                    // tap build a new one; the button is flipped back because playback never
                    // started.
                    isMediaPlayerInitialised = false;
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    playPauseButtonFullView.setPlayed(false);
                    playPauseButtonFullView.startAnimation();
                    Toast.makeText(this, getString(R.string.audio_zikr_load_failed), Toast.LENGTH_SHORT).show();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    isMediaPlayerInitialised = false;
                }
            } else {
                // The missing file is remembered in isAudioFileMissing, which blocks all further
                // play attempts from the button.
                isMediaPlayerInitialised = false;
                isAudioFileMissing = true;
                Toast.makeText(this, getString(R.string.audio_zikr_load_failed), Toast.LENGTH_SHORT).show();
            }
        } else {
            //Ask for permissions
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 25);
        }

    }

    /**
     * Does nothing when no player exists yet. The isPlaying check skips pause() when playback has
     * ended or never started; the player keeps its position for the next start().
     */
    public void pauseAudioZikr() {
        if(zikrToView == null || mMediaPlayer == null)
            return;

        //Try pausing the zikr after ensuring to be in appropriate state
        try {
            if(mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The player is released when the activity is finishing or is being recreated, as on
        // rotation. A plain pause keeps the player, its position and any playback going. Setting
        // it to null also ends the polling loop.
        if(isFinishing() || isChangingConfigurations()) {
            if(mMediaPlayer != null) {
                mMediaPlayer.release();
                isMediaPlayerInitialised = false;
                mMediaPlayer = null;
            }
        }
        super.onPause();
    }

    /**
     * Turns whole seconds into a label with zero-padded units above the seconds-only range: 45
     * gives 45s, 125 gives 02m 05s, and 3725 gives 01h 02m 05s, since 62 minutes split into 1 hour
     * and 2 minutes. Values under 60 are not padded, so 5 gives 5s.
     */
    private String getFormattedTime(int time) {
        if(time < 60)
            return time + "s";

        int minutes = time/60;
        int remainingSeconds = time - minutes*60;
        if(minutes < 60)
            return ((minutes < 10 ? "0" : "") + minutes + "m ") + ((remainingSeconds < 10 ? "0" : "") + remainingSeconds + "s");

        int hours = minutes/60;
        int remainingMinutes = minutes - hours*60;
        return ((hours < 10 ? "0" : "") + hours + "h ") + ((remainingMinutes < 10 ? "0" : "") + remainingMinutes + "m ")
                + ((remainingSeconds < 10 ? "0" : "") + remainingSeconds + "s");
    }


    /**
     * Shares the audio file itself through a content URI, with the description and count as text;
     * zikrToView is read without a null check, relying on the share click handler having checked
     * it. The permission branch matches playAudioZikr.
     */
    private void shareAudioZikr() {
        if(!Utility.shouldAskForPermissionsForGrants(this)) {
            File file = new File(zikrToView.getAudioFilePath());
            if (file.exists()) {
                String shareMyZikr = getString(R.string.description) + " : " +
                        zikrToView.getDescription() + "\n\n" + getString(R.string.zikr_count) + " : " + (zikrToView.getCount() >= 9999L ? "\u221e" : String.valueOf(zikrToView.getCount()));
                String sharedVia = "\n\n- " + getString(R.string.shared_via) + "\n https://play.google.com/store/apps/details?id=com.projects.alshell.zikr";
                shareMyZikr += sharedVia;

                // FileProvider maps the file to a content URI under the authority package name
                // plus .provider; getUriForFile throws IllegalArgumentException if no provider
                // with that authority covers the file's directory.
                Uri uri = FileProvider.getUriForFile(FullViewZikrActivity.this, getApplicationContext().getPackageName() + ".provider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.zikr_to_share));
                intent.putExtra(Intent.EXTRA_TEXT, shareMyZikr);
                // Lets the app picked in the chooser read the content URI without holding storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.sharing_zikr)));
            } else {
                Toast.makeText(this, getString(R.string.audio_zikr_load_failed), Toast.LENGTH_SHORT).show();
            }
        } else {
            //Ask for permissions
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 25);
        }
    }
}
