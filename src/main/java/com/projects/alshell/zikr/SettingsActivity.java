/*
 * Runs the settings screen. It binds the views, then shows the current tasbeeh feedback mode, the
 * selected bead and the UI language, and saves any change the user makes through Utility. onCreate
 * calls setListeners first because it assigns every view field that loadZikrFeedbackSettings,
 * checkAndSwitchToNightMode and loadIntro later use. Each navigation item blurs the screen with
 * BlurBehind before it starts its child activity. Children started with request code 15 can return
 * a BackStackStrategy, which onActivityResult turns into a LOAD_ZIKR or EXIT_APP finish of this
 * screen. Static flags on ZikrSessionActivity are shared with other screens: IS_NIGHT_MODE_UI
 * picks the colours, and UPDATE_BEADS_REQUIRED is raised after the bead changes.
 */
package com.projects.alshell.zikr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.ldealmei.libs.carousel.CarouselPicker;
import com.ldealmei.libs.carousel.ItemPicker;
import com.projects.alshell.zikr.blurbehind.BlurBehind;
import com.projects.alshell.zikr.blurbehind.OnBlurCompleteListener;
import com.projects.alshell.zikr.views.HorizontalPicker;

import java.util.ArrayList;
import java.util.List;

import me.bemind.customfontlibrary.CustomFontTextView;

public class SettingsActivity extends ZikrBaseActivity {

    /**
     * Default-preferences key that is set to true only when the whole intro sequence finishes.
     * onCreate reads it to decide whether to show the intro.
     */
    private static final String KEY_INTRO_DONE_SETTINGS = "KEY_INTRO_DONE_SETTINGS";

    private ImageView settingsLineLoadZikr,
            settingsImageLoadZikr;
    private ImageView settingsLineAddNewZikr,
            settingsImageAddNewZikr;
    private ImageView settingsLineExit,
            settingsImageExit;
    private ImageView settingsLineCommunityShared,
            settingsImageCommunity;
    private ImageView aboutAreaActivationLine;
    private CustomFontTextView settingsTextLoadZikr,
            settingsTextAddNewZikr,
            settingsTextCommunityShared;
    private CustomFontTextView aboutAreaActivation;
    private CarouselPicker tasbeehBeadsPicker;
    private ImageView backButtonSettings;
    private ImageView settingsImageLanguage;
    private ImageView settingsZikrFeedbackmode;
    private HorizontalPicker settingsPickerLanguage;
    private ImageView settingsLineLanguage;

    /**
     * Holds the feedback mode and cycles 0, 1, 2, 0. The initial 0 is replaced by the stored value
     * in loadZikrFeedbackSettings before any click can read it.
     */
    int currentZikrFeedbackMode = 0;
    private ImageView settingsImageSpecialZikr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Tapping the empty background hides the system bars again after they have been revealed.
        findViewById(R.id.layoutActivitySettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.hideSystemUI(SettingsActivity.this);
            }
        });

        // Must run before the next two calls, because both dereference view fields that are
        // assigned only inside setListeners. Reordering them would throw NullPointerException.
        setListeners();
        loadZikrFeedbackSettings();
        checkAndSwitchToNightMode();

        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        // A missing key reads as false, so the intro appears on first launch. Only
        // onSequenceFinish stores true, so the intro comes back on each creation until it is
        // completed.
        boolean introDone = sharedPref.getBoolean(KEY_INTRO_DONE_SETTINGS, false);

        if (!introDone) {
            loadIntro();
        }
    }

    // Feedback modes: 0 = vibration, 1 = sound on, 2 = sound off
    private void loadZikrFeedbackSettings() {

        // Only modes 1 and 2 change the icon here. Mode 0 keeps the drawable that the layout gives
        // the view.
        currentZikrFeedbackMode = Utility.getZikrFeedbackMode(this);

        if (currentZikrFeedbackMode == 1) {
            settingsZikrFeedbackmode.setImageDrawable(getResources()
                    .getDrawable(R.drawable.ic_sound_mode_on));
        } else if (currentZikrFeedbackMode == 2) {
            settingsZikrFeedbackmode.setImageDrawable(getResources()
                    .getDrawable(R.drawable.ic_sound_mode_off));
        }

        settingsZikrFeedbackmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances the mode and wraps around, for example 2 + 1 = 3 becomes 0. The value
                // therefore stays between 0 and 2, and exactly one switch case below runs.
                currentZikrFeedbackMode = currentZikrFeedbackMode + 1;
                if (currentZikrFeedbackMode == 3) {
                    currentZikrFeedbackMode = 0;
                }
                // Saves the new mode before any preview, so the choice is kept even if playback or
                // vibration fails.
                Utility.setZikrFeedbackMode(currentZikrFeedbackMode, SettingsActivity.this);
                // This placeholder is always replaced by the toast from the matching case, since
                // the mode can only be 0, 1 or 2 at this point.
                Toast toast = new Toast(SettingsActivity.this);
                switch (currentZikrFeedbackMode) {
                    case 0:
                        toast = Toast.makeText(SettingsActivity.this,
                                R.string.settings_feedback_mode_vibration, Toast.LENGTH_SHORT);
                        settingsZikrFeedbackmode.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_vibration_mode));
                        // Gives a short sample vibration so the user feels the newly chosen mode.
                        Utility.vibrate(SettingsActivity.this, 150);
                        break;

                    case 1: {
                        toast = Toast.makeText(SettingsActivity.this,
                                R.string.settings_feedback_mode_sound_on, Toast.LENGTH_SHORT);
                        settingsZikrFeedbackmode.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_sound_mode_on));

                        // Plays one sample of the feedback sound from a background AsyncTask. Any
                        // failure is only printed, and the mode stays saved.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                try {
                                    // MediaPlayer.create returns null when it cannot prepare the
                                    // resource. The call on it then throws, the catch below prints
                                    // the error, and no sound plays.
                                    MediaPlayer mediaPlayer = MediaPlayer.create(
                                            SettingsActivity.this, R.raw.zikr_feedback);
                                    mediaPlayer.setOnCompletionListener(
                                            new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    try {
                                                        // Each preview creates its own player, and this
                                                        // listener releases it once playback ends so native
                                                        // players do not pile up over repeated taps.
                                                        mp.reset();
                                                        mp.release();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                    mediaPlayer.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }.execute();
                        break;
                    }

                    case 2:
                        toast = Toast.makeText(SettingsActivity.this,
                                R.string.settings_feedback_mode_sound_off, Toast.LENGTH_SHORT);
                        settingsZikrFeedbackmode.setImageDrawable(getResources()
                                .getDrawable(R.drawable.ic_sound_mode_off));
                        break;

                }

                // Places the toast next to the icon, using the icon's coordinates within its
                // parent. For example, left 300, width 48, top 20 and height 48 put the toast at x
                // 252, y 68.
                toast.setGravity(Gravity.TOP | Gravity.LEFT,
                        settingsZikrFeedbackmode.getLeft() - settingsZikrFeedbackmode.getWidth(),
                        settingsZikrFeedbackmode.getTop() + settingsZikrFeedbackmode.getHeight());
                toast.show();
            }
        });
    }

    /**
     * Builds a tap-target walkthrough over nine views in a fixed order. Every view must already be
     * bound by setListeners, or TapTarget.forView would receive null.
     */
    private void loadIntro() {

        List<TapTarget> tapTargets = new ArrayList<>();

        tapTargets.add(TapTarget.forView(settingsZikrFeedbackmode,
                "Tasbeeh Haptics","Configure vibrate or sound mode feedback when you use tasbeeh")
                .targetRadius(45));

        tapTargets.add(TapTarget.forView(settingsImageSpecialZikr,
                "Preloaded","This section contains authentic zikrs that are " +
                        "packed with app for instant use"));

        tapTargets.add(TapTarget.forView(settingsImageAddNewZikr,
                "New zikr","Proceed in here to add audio or text type of zikrs"));

        tapTargets.add(TapTarget.forView(settingsImageLoadZikr,
                "Your List","Navigate to all the zikrs you have added, " +
                        "including audio and text type zikrs"));

        tapTargets.add(TapTarget.forView(settingsImageCommunity,
                "By the Ummah","Contains zikrs that are shared from muslims around the world"));

        tapTargets.add(TapTarget.forView(settingsPickerLanguage,
                "Language","Slide left or right to select language for the app"));

        tapTargets.add(TapTarget.forView(tasbeehBeadsPicker,
                "Tasbeeh Beads","Slide and tap on any bead to change the way your" +
                        " Tasbeeh looks like"));

        tapTargets.add(TapTarget.forView(settingsImageExit,
                "Exit","Tap here to close the app").targetRadius(45));

        tapTargets.add(TapTarget.forView(backButtonSettings,
                "Close","Tap here to close the current window").targetRadius(45));

        // continueOnCancel moves on to the next target when one is dismissed, and
        // considerOuterCircleCanceled counts a tap on the outer circle as a dismissal. The
        // sequence therefore always runs to its end.
        TapTargetSequence intro = new TapTargetSequence(this).targets(tapTargets)
                .continueOnCancel(true).considerOuterCircleCanceled(true)
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                        Toast.makeText(SettingsActivity.this, "That was great learning with you \uD83D\uDE0A",
                                Toast.LENGTH_LONG).show();

                        // Records completion so onCreate skips the intro next time. apply writes
                        // the preference asynchronously.
                        PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this)
                                .edit().putBoolean(KEY_INTRO_DONE_SETTINGS, true).apply();
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                });

        // Styling changes the TapTarget objects that were already handed to the sequence, so it
        // still takes effect because it runs before start.
        for (TapTarget tapTarget: tapTargets) {
            Utility.setAppThemeIntro(tapTarget);
        }

        intro.start();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        LinearLayout settingsActivationLoadZikr;
        LinearLayout settingsActivationAddNewZikr;
        LinearLayout settingsActivationCommunityShared;
        LinearLayout settingsActivationSpecialZikr;

        // These casts assume the layout types match the fields. A mismatch would throw
        // ClassCastException when the screen is created.
        settingsActivationSpecialZikr = (LinearLayout)findViewById(R.id.specialZikrsActivation);
        settingsImageSpecialZikr = (ImageView)findViewById(R.id.settingsImageSpecialZikr);
        settingsLineAddNewZikr = (ImageView)findViewById(R.id.settingsLineAddNewZikr);
        settingsActivationAddNewZikr = (LinearLayout)findViewById(R.id.addnNewZikrActivation);
        settingsImageAddNewZikr = (ImageView)findViewById(R.id.settingsImageAddNewZikr);
        settingsTextAddNewZikr = (CustomFontTextView)findViewById(R.id.settingsTextAddNewZikr);
        settingsLineLoadZikr = (ImageView)findViewById(R.id.settingsLineLoadZikr);
        settingsActivationLoadZikr = (LinearLayout)findViewById(R.id.loadZikrActivation);
        settingsImageLoadZikr = (ImageView)findViewById(R.id.settingsImageLoadZikr);
        settingsTextLoadZikr = (CustomFontTextView)findViewById(R.id.settingsTextLoadZikr);
        settingsLineExit = (ImageView)findViewById(R.id.settingsLineExit);
        settingsImageExit = (ImageView)findViewById(R.id.settingsImageExit);
        tasbeehBeadsPicker = (CarouselPicker) findViewById(R.id.tasbeehBeadsPicker);
        aboutAreaActivationLine = (ImageView) findViewById(R.id.aboutAreaActivationLine);
        aboutAreaActivation = (CustomFontTextView) findViewById(R.id.aboutAreaActivation);
        backButtonSettings = (ImageView) findViewById(R.id.backButtonSettings);
        settingsLineCommunityShared = (ImageView) findViewById(R.id.settingsLineCommunityShared);
        settingsActivationCommunityShared =
                (LinearLayout)findViewById(R.id.communitySharedActivation);
        settingsImageCommunity = (ImageView)findViewById(R.id.settingsImageCommunity);
        settingsTextCommunityShared =
                (CustomFontTextView)findViewById(R.id.settingsTextCommunityShared);
        settingsPickerLanguage = (HorizontalPicker) findViewById(R.id.settingsPickerLanguage);
        settingsLineLanguage = (ImageView) findViewById(R.id.settingsLineLanguage);
        settingsImageLanguage = (ImageView) findViewById(R.id.settingsImageLanguage);
        settingsZikrFeedbackmode = (ImageView) findViewById(R.id.settingsZikrFeedbackMode);

        CustomFontTextView settingsTextSpecialZikr =
                (CustomFontTextView)findViewById(R.id.settingsTextSpecialZikr);

        // The back-button tint is switched before the blur is captured. The child starts without
        // animation and with request code 15, so the strategy it returns reaches onActivityResult.
        settingsActivationSpecialZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTactileExitWorkAround(true);

                BlurBehind.getInstance().execute(SettingsActivity.this, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent switchActivityIntent = new Intent(SettingsActivity.this, SpecialZikrActivity.class);
                        switchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(switchActivityIntent, 15);
                    }
                });
            }
        });

        // Unlike the other items, this one uses startActivity, so anything the add screen returns
        // never reaches onActivityResult.
        settingsActivationAddNewZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTactileExitWorkAround(true);

                BlurBehind.getInstance().execute(SettingsActivity.this, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent switchActivityIntent = new Intent(SettingsActivity.this, AddNewZikrActivity.class);
                        switchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(switchActivityIntent);
                    }
                });
            }
        });

        // Same blur-then-launch flow with request code 15. A LOAD_ZIKR result from this list makes
        // this screen finish and pass the chosen zikr on.
        settingsActivationLoadZikr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTactileExitWorkAround(true);
                BlurBehind.getInstance().execute(SettingsActivity.this, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent switchActivityIntent = new Intent(SettingsActivity.this, LoadZikrActivity.class);
                        switchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(switchActivityIntent, 15);
                    }
                });

            }
        });

        settingsActivationCommunityShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTactileExitWorkAround(true);
                BlurBehind.getInstance().execute(SettingsActivity.this, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent switchActivityIntent = new Intent(SettingsActivity.this,
                                CommunitySharedActivity.class);
                        switchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(switchActivityIntent,
                                15);
                    }
                });

            }
        });

        // Closes this screen with an EXIT_APP strategy, which finish(BackStackStrategy) receives.
        settingsImageExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(new BackStackStrategy(BackStackStrategy.Type.EXIT_APP));
            }
        });

        // Puts the saved bead first so the carousel opens on it. The rest follow in
        // Utility.BeadsDrawables order with the saved one skipped, so beads A, B, C with B saved
        // become B, A, C.
        List<ItemPicker> beadDrawables = new ArrayList<>();
        int currentBeadChoice = Utility.getBeadDrawable(SettingsActivity.this);
        beadDrawables.add(new ItemPicker(currentBeadChoice, " "));

        for (int beadDrawable: Utility.BeadsDrawables()) {
            if (beadDrawable != currentBeadChoice) {
                beadDrawables.add(new ItemPicker(beadDrawable, " "));
            }
        }

        // build must follow addList, since it lays out the items that were just added.
        tasbeehBeadsPicker.addList(beadDrawables).build(SettingsActivity.this);
        tasbeehBeadsPicker.addListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the tapped bead's drawable id and raises the static flag so the session
                // screen knows to redraw its beads.
                int drawable = tasbeehBeadsPicker.getSelectedItem().imgResID;
                Utility.setBeadDrawable(drawable, SettingsActivity.this);
                ZikrSessionActivity.UPDATE_BEADS_REQUIRED = true;
            }
        });

        aboutAreaActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTactileExitWorkAround(true);

                BlurBehind.getInstance().execute(SettingsActivity.this, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent switchActivityIntent = new Intent(SettingsActivity.this, AboutActivity.class);
                        switchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(switchActivityIntent,
                                15);
                    }
                });

            }
        });

        backButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(new BackStackStrategy(BackStackStrategy.Type.DEFAULT));
            }
        });

        // Maps each picker index to a language code. The order must match loadLanguageSettings. An
        // index outside 0 to 5 saves nothing, but the restart toast is still shown.
        settingsPickerLanguage.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:
                        Utility.setCurrentUILanguage(SettingsActivity.this, "ar");
                        break;

                    case 1:
                        Utility.setCurrentUILanguage(SettingsActivity.this, "hi");
                        break;

                    case 2:
                        Utility.setCurrentUILanguage(SettingsActivity.this, "ur");
                        break;

                    case 3:
                        Utility.setCurrentUILanguage(SettingsActivity.this, "en");
                        break;

                    case 4:
                        Utility.setCurrentUILanguage(SettingsActivity.this, "es");
                        break;

                    case 5:
                        Utility.setCurrentUILanguage(SettingsActivity.this, "fr");
                        break;
                }
                Toast.makeText(SettingsActivity.this, getString(R.string.settings_msg_restart_for_language),
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Moves the picker to the saved language once its listener is in place.
        loadLanguageSettings();

        // Only the special-zikr item passes true, which gives it its own pressed and released
        // colours.
        setTouchSelectorForItem(settingsActivationSpecialZikr, settingsTextSpecialZikr,
                settingsImageSpecialZikr, true);

        setTouchSelectorForItem(settingsActivationAddNewZikr, settingsTextAddNewZikr,
                settingsImageAddNewZikr, false);

        setTouchSelectorForItem(settingsActivationLoadZikr, settingsTextLoadZikr,
                settingsImageLoadZikr, false);

        setTouchSelectorForItem(settingsActivationCommunityShared, settingsTextCommunityShared,
                settingsImageCommunity, false);


    }

    /**
     * Recolours an item's text and icon while it is pressed and sets them again on release. Other
     * touch actions are ignored.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setTouchSelectorForItem(final LinearLayout layout,
                                         final CustomFontTextView textView, final ImageView icon,
                                         final boolean isSpecial) {
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Pressed colour is dark gray in night mode and for the special item, and the
                    // accent colour otherwise.
                    if (ZikrSessionActivity.IS_NIGHT_MODE_UI || isSpecial) {
                        textView.setTextColor(Color.DKGRAY);
                        icon.setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.colorAccent));
                        icon.setColorFilter(getResources().getColor(R.color.colorAccent),
                                PorterDuff.Mode.SRC_ATOP);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Released colour is the accent for the special item. Other items return to
                    // white in night mode or black in day mode, matching
                    // checkAndSwitchToNightMode.
                    if (isSpecial) {
                        textView.setTextColor(getResources().getColor(R.color.colorAccent));
                        icon.setColorFilter(getResources().getColor(R.color.colorAccent),
                                PorterDuff.Mode.SRC_ATOP);
                    } else {

                        if (ZikrSessionActivity.IS_NIGHT_MODE_UI) {
                            textView.setTextColor(Color.WHITE);
                            icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                        } else {
                            textView.setTextColor(Color.BLACK);
                            icon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                        }

                    }


                }
                // Returning false leaves the event unconsumed, so the layout's click listener
                // still fires after the tint change.
                return false;
            }
        });
    }

    /**
     * Reverse of the picker listener, mapping each stored code to its index. An unknown code falls
     * through every case and leaves the picker's default selection.
     */
    private void loadLanguageSettings() {
        switch (Utility.getCurrentUILanguage(SettingsActivity.this)) {
            case "ar":
                settingsPickerLanguage.setSelectedItem(0);
                break;

            case "hi":
                settingsPickerLanguage.setSelectedItem(1);
                break;

            case "ur":
                settingsPickerLanguage.setSelectedItem(2);
                break;

            case "en":
                settingsPickerLanguage.setSelectedItem(3);
                break;

            case "es":
                settingsPickerLanguage.setSelectedItem(4);
                break;

            case "fr":
                settingsPickerLanguage.setSelectedItem(5);
                break;
        }
    }

    @Override
    public void checkAndSwitchToNightMode() {
        super.checkAndSwitchToNightMode();
        if (ZikrSessionActivity.IS_NIGHT_MODE_UI) {
            settingsImageAddNewZikr.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            settingsImageLoadZikr.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            settingsImageExit.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            settingsImageCommunity.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            settingsImageLanguage.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            settingsZikrFeedbackmode.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            backButtonSettings.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            settingsTextLoadZikr.setTextColor(Color.WHITE);
            settingsTextAddNewZikr.setTextColor(Color.WHITE);
            settingsTextCommunityShared.setTextColor(Color.WHITE);
            aboutAreaActivation.setTextColor(Color.WHITE);
            settingsLineLoadZikr.setImageDrawable(new ColorDrawable(Color.WHITE));
            settingsLineAddNewZikr.setImageDrawable(new ColorDrawable(Color.WHITE));
            settingsLineExit.setImageDrawable(new ColorDrawable(Color.WHITE));
            settingsLineLanguage.setImageDrawable(new ColorDrawable(Color.WHITE));
            aboutAreaActivationLine.setImageDrawable(new ColorDrawable(Color.WHITE));
            settingsLineCommunityShared.setImageDrawable(new ColorDrawable(Color.WHITE));
        } else {
            settingsImageExit.setColorFilter(getResources().getColor(R.color.colorPrimaryDark),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * With true, the back button is tinted white in day mode and black in night mode, the reverse
     * of its normal colour. With false it returns to white in night mode and black in day mode.
     * Launches pass true before the blur, and onResume passes false.
     */
    private void changeTactileExitWorkAround(boolean makeColorInvisible) {
        if (makeColorInvisible) {
            if (!ZikrSessionActivity.IS_NIGHT_MODE_UI) {
                backButtonSettings.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            } else {
                backButtonSettings.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        } else {
            if (ZikrSessionActivity.IS_NIGHT_MODE_UI) {
                backButtonSettings.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            } else {
                backButtonSettings.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15) {
            if (data != null) {
                try {
                    BackStackStrategy resultStrategy =
                            (BackStackStrategy) data.getSerializableExtra("RESULT_TO_BACKSTACK_STRATEGY");
                    if (resultStrategy != null) {
                        if (resultStrategy.getStrategyType() ==
                                BackStackStrategy.Type.LOAD_ZIKR) {
                            BackStackStrategy strategy = new BackStackStrategy(
                                    BackStackStrategy.Type.LOAD_ZIKR);
                            strategy.setZikrToLoad(resultStrategy.getZikrToLoad());
                            finish(strategy);
                        }
                        if (resultStrategy.getStrategyType() == BackStackStrategy.Type.EXIT_APP) {
                            finish(new BackStackStrategy(BackStackStrategy.Type.EXIT_APP));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the back button's normal tint after a child screen closes, undoing the colour
        // set before the launch.
        changeTactileExitWorkAround(false);
    }
}
