/*
 * Tests FullViewZikrActivity for a text zikr opened from the special zikrs list and for audio
 * zikrs opened from My Zikrs, using the row and tap helpers from ZikrListsTest. saveAudioZikr
 * writes a small file into external storage, gives it a known duration in ShadowMediaPlayer and
 * stores the zikr, so the screen can play, seek, time and share it. DatabaseTest also uses it. The
 * audio tests install a MediaPlayer create listener to collect every player the app makes, then
 * check whether each one is playing or released, and how many players were made.
 */
package com.projects.alshell.zikr;

import static com.projects.alshell.zikr.ZikrListsTest.openMyZikrs;
import static com.projects.alshell.zikr.ZikrListsTest.row;
import static com.projects.alshell.zikr.ZikrListsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.projects.alshell.zikr.models.ZikrContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A zikr in full view, text or audio. */
public class FullViewTest extends AppTest {

    /** An audio zikr as the Add screen saves it, its file in the app's storage and this long. */
    static ZikrContainer saveAudioZikr(String description, int durationMs) throws Exception {
        // Storage and recording permissions are granted before the file is written, so the app can
        // read it later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The description becomes the file name under Zikr/, so it must be usable as a file name.
        // It also shows up, URL-encoded, in the shared content URI.
        File file = new File(Environment.getExternalStorageDirectory(), "Zikr/" + description + ".amr");
        file.getParentFile().mkdirs();
        // Writes the AMR header text, so the file exists on disk with some content.
        Files.write(file.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        // Ties this duration to the file's path, so a MediaPlayer given that path reports
        // durationMs. The second argument is a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // The recite text is left empty because this audio zikr carries only a description and a
        // file path.
        ZikrContainer zikr = new ZikrContainer(33, "", description);
        zikr.setAudioZikr(true);
        zikr.setAudioFilePath(file.getPath());
        DatabaseManager.getInstance(context()).addZikr(zikr);
        return zikr;
    }

    /**
     * Turns a fraction of the track between the paddings into an x coordinate at half the height.
     * For example, 0.6 on a 100-pixel track with 10 pixels of padding on each side gives x = 10 +
     * 0.6 × 80 = 58.
     */
    private static void touch(SeekBar bar, int action, float fraction) {
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void textZikrShowsCountTextAndDescriptionAndSharesItsText() {
        SettingsActivity settings = openSettings(startApp());
        click(settings, R.id.specialZikrsActivation);
        SpecialZikrActivity special = opened(settings);
        tap(row(special, 0), R.id.rowFullViewClickActivation);
        FullViewZikrActivity full = opened(special);

        // The first special zikr's count is shown as the infinity sign rather than a number.
        assertEquals("\u221e", text(full, R.id.textViewZikrCountToAchieveFullView));
        assertEquals("La Ilaha Illallah", text(full, R.id.fullViewZikr));
        // The toggle swaps the recite text for the description, and a second press brings the
        // recite text back.
        click(full, R.id.toggleButtonDescAndRecite);
        assertTrue(text(full, R.id.fullViewZikr).startsWith("Allah said, If the seven heavens"));
        click(full, R.id.toggleButtonDescAndRecite);
        assertEquals("La Ilaha Illallah", text(full, R.id.fullViewZikr));

        click(full, R.id.bottomRightCornerFullView);
        // Sharing starts a chooser; the actual share intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(full).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The message argument is the shared text itself, so a failure prints what was actually
        // sent.
        assertTrue(shared, shared.startsWith("Zikr to recite :  La Ilaha Illallah\n\nDescription : Allah said"));
        assertTrue(shared, shared.contains("\n\nCount : \u221e\n\n- Shared via the Zikr app"));
    }

    @Test
    public void audioZikrPlaysPausesSeeksAndSharesItsFileOrSaysItIsMissing() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is recorded, so later asserts can check its state and
        // how many were made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // This zikr is saved first and its file then deleted. The list shows it in row 1, below
        // the later-saved "Evening words" in row 0.
        new File(saveAudioZikr("Lost words", 1000).getAudioFilePath()).delete();
        saveAudioZikr("Evening words", 125000);
        LoadZikrActivity load = openMyZikrs(openSettings(startApp()));
        tap(row(load, 0), R.id.rowFullViewClickActivation);
        FullViewZikrActivity full = opened(load);
        assertEquals(View.GONE, full.findViewById(R.id.fullViewTextZikrLayout).getVisibility());

        click(full, R.id.playPauseButtonFullView);
        assertTrue(players.get(0).isPlaying());
        // 125000 ms is 2 minutes and 5 seconds; the current position starts at 0s.
        assertEquals("02m 05s", text(full, R.id.fullViewAudioZikrTotalLength));
        assertEquals("0s", text(full, R.id.fullViewAudioZikrCurrentLength));
        SeekBar bar = full.findViewById(R.id.audioZikrSeekBar);
        // A press and release at 0.6 of the track seeks to 0.6 × 125000 = 75000 ms. The 100 ms
        // idle lets the main looper run the label update, so it reads "01m 15s".
        touch(bar, MotionEvent.ACTION_DOWN, 0.6f);
        touch(bar, MotionEvent.ACTION_UP, 0.6f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("01m 15s", text(full, R.id.fullViewAudioZikrCurrentLength));
        click(full, R.id.playPauseButtonFullView);
        assertFalse(players.get(0).isPlaying());

        // The description view hides the audio controls, and toggling back shows them again.
        click(full, R.id.toggleButtonDescAndRecite);
        assertEquals("Evening words", text(full, R.id.fullViewZikr));
        assertEquals(View.GONE, full.findViewById(R.id.fullViewAudioZikrLayout).getVisibility());
        click(full, R.id.toggleButtonDescAndRecite);
        assertEquals(View.VISIBLE, full.findViewById(R.id.fullViewAudioZikrLayout).getVisibility());

        click(full, R.id.bottomRightCornerFullView);
        // The file is shared through a content URI rather than a file path, with the space encoded
        // as %20. The flag lets the receiving app read it.
        Intent share = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.projects.alshell.zikr.provider/external_files/Zikr/Evening%20words.amr"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Row 1 is the zikr whose file was deleted. Both play and share must only show the
        // load-failed toast.
        tap(row(load, 1), R.id.rowFullViewClickActivation);
        FullViewZikrActivity missing = opened(load);
        click(missing, R.id.playPauseButtonFullView);
        assertEquals(missing.getString(R.string.audio_zikr_load_failed), ShadowToast.getTextOfLatestToast());
        // Clears the first toast, so the next check can only pass if the share attempt shows its
        // own.
        ShadowToast.reset();
        click(missing, R.id.bottomRightCornerFullView);
        assertEquals(missing.getString(R.string.audio_zikr_load_failed), ShadowToast.getTextOfLatestToast());
        // A size of 1 means the missing file never got a player, and no share activity was
        // started.
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertEquals(1, players.size());
    }

    @Test
    public void turningTheScreenReleasesThePlayingPlayer() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        saveAudioZikr("Evening words", 125000);
        LoadZikrActivity load = openMyZikrs(openSettings(startApp()));
        tap(row(load, 0), R.id.rowFullViewClickActivation);
        // The activity is built from the intent the list started, through a controller, so it can
        // be recreated.
        ActivityController<FullViewZikrActivity> full =
                Robolectric.buildActivity(FullViewZikrActivity.class, shadowOf(load).getNextStartedActivity()).setup();
        click(full.get(), R.id.playPauseButtonFullView);
        assertTrue(players.get(0).isPlaying());

        // Recreation imitates a screen turn; the player that was playing must end up in the END
        // state, meaning it was released.
        full.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
