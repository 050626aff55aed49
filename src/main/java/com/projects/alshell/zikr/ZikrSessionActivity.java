package com.projects.alshell.zikr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.projects.alshell.zikr.blurbehind.BlurBehind;
import com.projects.alshell.zikr.blurbehind.OnBlurCompleteListener;
import com.projects.alshell.zikr.models.ZikrContainer;
import com.projects.alshell.zikr.views.GoodView;

import me.bemind.customfontlibrary.CustomFontTextView;

/**
 * The launcher and counting screen: a tap on the bead counts one, the count and the loaded zikr
 * are kept with Utility's saved values.
 */
public class ZikrSessionActivity extends ZikrBaseActivity {

    public static boolean IS_NIGHT_MODE_UI = false;
    public static boolean UPDATE_BEADS_REQUIRED = false;

    private static final int REQUEST_CODE_SETTINGS = 15;
    private static final int REQUEST_CODE_RESET = 12;

    private ImageView zikrBead;
    private GoodView goodView;
    private CustomFontTextView textViewCount, textViewZikrSession, textViewTargetCount;
    private MediaPlayer feedbackPlayer;
    private long currentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zikr_session);
        setListeners();
        checkAndSwitchToNightMode();

        zikrBead.setImageResource(Utility.getBeadDrawable(this));
        currentCount = Utility.getCurrentCount(this);
        textViewCount.setText(String.valueOf(currentCount));
        showZikr(findZikr(Utility.getCurrentCountZikrId(this)));

        // The app is opened for the day, so today's reminder is not needed; the next one is armed.
        Utility.setToRemind(false, this);
        new ReminderReceiver().setDailyReminder(this);

        if (savedInstanceState == null) {
            startActivity(new Intent(this, SplashActivity.class));
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
        zikrBead = (ImageView) findViewById(R.id.zikrBead);
        goodView = (GoodView) findViewById(R.id.goodView);
        textViewCount = (CustomFontTextView) findViewById(R.id.textViewCount);
        textViewZikrSession = (CustomFontTextView) findViewById(R.id.textViewZikrSession);
        textViewTargetCount = (CustomFontTextView) findViewById(R.id.textViewTargetCount);

        zikrBead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count();
            }
        });

        findViewById(R.id.nightModeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IS_NIGHT_MODE_UI = !IS_NIGHT_MODE_UI;
                checkAndSwitchToNightMode();
            }
        });

        findViewById(R.id.resetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ZikrSessionActivity.this, ResetActivity.class), REQUEST_CODE_RESET);
            }
        });

        findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlurBehind.getInstance().execute(ZikrSessionActivity.this, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent = new Intent(ZikrSessionActivity.this, SettingsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                    }
                });
            }
        });
    }

    // Feedback modes: 0 = vibration, 1 = sound on, 2 = sound off
    private void count() {
        currentCount++;
        Utility.saveCurrentCount(currentCount, this);
        textViewCount.setText(String.valueOf(currentCount));
        goodView.show("+1");

        int feedbackMode = Utility.getZikrFeedbackMode(this);
        if (feedbackMode == 0) {
            Utility.vibrate(this, 40);
        } else if (feedbackMode == 1) {
            if (feedbackPlayer == null) {
                feedbackPlayer = MediaPlayer.create(this, R.raw.zikr_feedback);
            }
            feedbackPlayer.seekTo(0);
            feedbackPlayer.start();
        }
    }

    /**
     * Built-in zikrs have negative ids, saved ones the database's ids.
     */
    private ZikrContainer findZikr(long id) {
        if (id != Utility.NO_ZIKR_ID) {
            for (ZikrContainer zikr : id < 0 ? SpecialZikrActivity.prepareSpecialData()
                    : DatabaseManager.getInstance(this).fetchAllZikrs()) {
                if (zikr.getId() == id) {
                    return zikr;
                }
            }
        }
        return null;
    }

    private void showZikr(ZikrContainer zikr) {
        if (zikr == null) {
            textViewZikrSession.setText("");
            textViewTargetCount.setText("");
        } else {
            textViewZikrSession.setText(zikr.isAudioZikr() ? zikr.getDescription() : zikr.getZikrToRecite());
            textViewTargetCount.setText(getString(R.string.zikr_count) + " : "
                    + (zikr.getCount() >= 9999 ? "\u221e" : String.valueOf(zikr.getCount())));
        }
    }

    private void loadZikr(ZikrContainer zikr) {
        currentCount = 0;
        Utility.saveCurrentCount(0, this);
        Utility.saveCurrentCountZikrId(zikr.getId(), this);
        textViewCount.setText("0");
        showZikr(zikr);
    }

    @Override
    public void checkAndSwitchToNightMode() {
        super.checkAndSwitchToNightMode();
        int textColor = IS_NIGHT_MODE_UI ? Color.WHITE : Color.BLACK;
        textViewCount.setTextColor(textColor);
        textViewZikrSession.setTextColor(textColor);
        textViewTargetCount.setTextColor(textColor);
        goodView.setTextColor(textColor);
        // As on the other screens, the icons are tinted white by night over their opaque pixels.
        for (int id : new int[]{R.id.nightModeButton, R.id.resetButton, R.id.settingsButton}) {
            ImageView button = (ImageView) findViewById(id);
            if (IS_NIGHT_MODE_UI) {
                button.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            } else {
                button.clearColorFilter();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UPDATE_BEADS_REQUIRED) {
            zikrBead.setImageResource(Utility.getBeadDrawable(this));
            UPDATE_BEADS_REQUIRED = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == 12 && data.getBooleanExtra("RESULT_RESET", false)) {
            currentCount = 0;
            textViewCount.setText("0");
            showZikr(null);
        }
        if (requestCode == REQUEST_CODE_SETTINGS) {
            BackStackStrategy strategy =
                    (BackStackStrategy) data.getSerializableExtra("RESULT_TO_BACKSTACK_STRATEGY");
            if (strategy != null && strategy.getStrategyType() == BackStackStrategy.Type.EXIT_APP) {
                finish();
            } else if (strategy != null && strategy.getStrategyType() == BackStackStrategy.Type.LOAD_ZIKR) {
                loadZikr(strategy.getZikrToLoad());
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (feedbackPlayer != null) {
            feedbackPlayer.release();
        }
        super.onDestroy();
    }
}
