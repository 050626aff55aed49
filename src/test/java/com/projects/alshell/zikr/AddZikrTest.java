/*
 * Drives the add-zikr screen from Settings. Text zikrs get their count from the Odometer and are
 * checked against the My zikrs list, the local database and the Firebase community node. Audio
 * zikrs are recorded and played through Robolectric's MediaRecorder and MediaPlayer shadows.
 * Permissions are granted through the application shadow before recording. The main looper is
 * advanced by explicit durations, so the recorder's delayed stop and the chronometer both run.
 */
package com.projects.alshell.zikr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.projects.alshell.zikr.models.FirebaseZikrType;
import com.projects.alshell.zikr.models.ZikrContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Adding a text zikr and recording an audio zikr. */
public class AddZikrTest extends AppTest {

    /**
     * record writes these into the recorder's output file; they are later compared byte for byte
     * with the file the saved zikr points at.
     */
    private static final byte[] MICROPHONE_BYTES = "#!AMR\nvoice".getBytes();

    private static AddNewZikrActivity openAddZikr(SettingsActivity settings) {
        // The Settings row that starts AddNewZikrActivity; opened builds the screen from the
        // intent it started.
        click(settings, R.id.addnNewZikrActivation);
        return opened(settings);
    }

    private static void type(AddNewZikrActivity add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    /** Taps the Odometer's digits by place, 0 being the leftmost. */
    private static void tapDigits(AddNewZikrActivity add, int... places) {
        // Each place taps one digit once, so repeats add up: places 2, 2, 2, 3, 3, 3 leave the
        // Odometer at 0 0 3 3, a count of 33.
        for (int place : places) {
            ((ViewGroup) add.findViewById(R.id.zikrCountMeter)).getChildAt(place).performClick();
        }
    }

    private static int shown(AddNewZikrActivity add, int id) {
        return add.findViewById(id).getVisibility();
    }

    /**
     * Returns the latest toast, which is how the screen reports both success and each rejected
     * field.
     */
    private static String tapAdd(AddNewZikrActivity add) {
        click(add, R.id.addZikrButton);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The community cloud's entries, read as the app reads them. */
    private static List<FirebaseZikrType> cloud() {
        final List<FirebaseZikrType> entries = new ArrayList<>();
        // Each child of the community node is mapped to FirebaseZikrType, the same type the app
        // reads.
        FirebaseDatabase.getInstance().getReference(DatabaseManager.FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    entries.add(child.getValue(FirebaseZikrType.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener is called while the main looper runs, so entries fills only after this
        // idle. The listener stays attached, so a later change in the same test would add entries
        // again.
        idle();
        return entries;
    }

    /**
     * Records for some seconds. Robolectric's recorder writes nothing, so the microphone's bytes
     * are written to the file the recorder was told to use; returns that file.
     */
    private static File record(AddNewZikrActivity add, int seconds) throws Exception {
        click(add, R.id.audioZikrRecordButton);
        // The recorder is private to the screen's recording helper and is reached by field name,
        // so renaming either field breaks this lookup.
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(add, "mAudioRecording"), "recorder");
        File file = new File(shadowOf(recorder).getOutputPath());
        Files.write(file.toPath(), MICROPHONE_BYTES);
        // Advancing the clock lets the chronometer tick for the recorded seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        click(add, R.id.audioZikrRecordButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the stop comes 300 ms later
        return file;
    }

    @Test
    public void textZikrIsSavedListedInMyZikrsAndSharedWithTheCommunity() {
        SettingsActivity settings = openSettings(startApp());
        AddNewZikrActivity add = openAddZikr(settings);
        type(add, R.id.zikrToRecite, "Alhamdulillah");
        type(add, R.id.zikrDescription, "All praise is due to Allah");
        tapDigits(add, 2, 2, 2, 3, 3, 3);
        // Checking the box first asks for confirmation in a dialog. The zikr is marked for sharing
        // only after the dialog's positive button.
        click(add, R.id.checkboxRecommendCommunity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The shared-zikr message ends with an emoji and a space. Success also finishes the
        // screen.
        assertEquals(add.getString(R.string.new_zikr_msg_will_be_shared_with_com) + " \uD83D\uDE0A ", tapAdd(add));
        assertTrue(add.isFinishing());

        View row = ZikrListsTest.row(ZikrListsTest.openMyZikrs(settings), 0);
        assertEquals("Alhamdulillah", text(row, R.id.rowTitleOfZikr));
        // The count reads 33, matching the digits tapped above.
        assertEquals("33", text(row, R.id.rowCountOfZikr));

        List<FirebaseZikrType> cloud = cloud();
        assertEquals(1, cloud.size());
        // The app fills in the entry's key. Its stored zikr is a serialized ZikrContainer that
        // Utility.deserializeZikr reads back.
        assertFalse(cloud.get(0).getFirebaseKey().isEmpty());
        ZikrContainer shared = Utility.deserializeZikr(cloud.get(0).getEncryptedZikr());
        assertEquals("Alhamdulillah", shared.getZikrToRecite());
        assertEquals(33, shared.getCount());
    }

    @Test
    public void emptyTextOrDescriptionOrZeroCountSaveNothingUntilMended() {
        AddNewZikrActivity add = openAddZikr(openSettings(startApp()));
        type(add, R.id.zikrDescription, "Glory be to Allah");
        // A description is given but the zikr text is empty: rejected with the empty message.
        assertEquals(add.getString(R.string.new_zikr_msg_zikr_empty), tapAdd(add));
        type(add, R.id.zikrToRecite, "Subhanallah");
        type(add, R.id.zikrDescription, "");
        // Text is given but the description is empty, and the message is the same, so both fields
        // are required.
        assertEquals(add.getString(R.string.new_zikr_msg_zikr_empty), tapAdd(add));
        type(add, R.id.zikrDescription, "Glory be to Allah");
        // Both fields are filled but every digit is 0: rejected for the count, nothing is saved
        // and the screen stays open.
        assertEquals(add.getString(R.string.new_zikr_msg_count_empty), tapAdd(add));
        assertFalse(add.isFinishing());
        assertTrue(DatabaseManager.getInstance(context()).fetchAllZikrs().isEmpty());

        // mended, and not recommended: saved here only
        tapDigits(add, 3);
        assertEquals(add.getString(R.string.new_zikr_msg_add_success), tapAdd(add));
        // One tap on the rightmost digit gives 0 0 0 1, stored as a count of 1.
        assertEquals(1, DatabaseManager.getInstance(context()).fetchAllZikrs().get(0).getCount());
        assertTrue(cloud().isEmpty());
    }

    @Test
    public void audioZikrIsRecordedPlayedCancelledAndSavedWithItsFile() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the screen creates is collected, so the first one is the player
        // started by the play button.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AddNewZikrActivity add = openAddZikr(openSettings(startApp()));
        // Robolectric keeps windows hidden; on a device this one shows, and its chronometer ticks.
        add.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);

        // The screen asks for audio recording permission as soon as it opens.
        assertTrue(Arrays.asList(shadowOf(add).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        click(add, R.id.audioZikrRecordButton); // not granted yet: nothing is recorded
        assertEquals(View.INVISIBLE, shown(add, R.id.audioRecordChronometerLayout));
        // Granted only after the refused tap, so that tap runs the path where recording is not
        // allowed.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);

        File recording = record(add, 3);
        String time = text(add, R.id.audioRecordChronometer);
        // The pattern accepts 00:03 through 00:09, so the shown time must be at least the three
        // seconds recorded.
        assertTrue(time, time.matches("00:0[3-9]"));
        // Once recorded, the text field is hidden. A title made of the audio-zikr label, a dash
        // and the shown time takes its place.
        assertEquals(add.getString(R.string.add_new_zikr_audio_zikr_title) + " - " + time, text(add, R.id.audioZikrTitle));
        assertEquals(View.VISIBLE, shown(add, R.id.audioZikrTitle));
        assertEquals(View.GONE, shown(add, R.id.zikrToRecite));
        // The shadow player needs media info for a path before it can prepare it; this gives the
        // recording a length of 3000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The same button starts the one player and then pauses it.
        click(add, R.id.playPauseButton);
        assertTrue(players.get(0).isPlaying());
        click(add, R.id.playPauseButton);
        assertFalse(players.get(0).isPlaying());

        // Cancel brings back the text field and hides the audio title.
        click(add, R.id.cancelAudioZikr);
        assertEquals(View.VISIBLE, shown(add, R.id.zikrToRecite));
        assertEquals(View.GONE, shown(add, R.id.audioZikrTitle));

        // This second recording, made after the cancel, is the one the saved zikr must hold.
        recording = record(add, 2);
        type(add, R.id.zikrDescription, "Morning remembrance");
        // Audio zikrs still need a description and a count; one tap gives a count of 1.
        tapDigits(add, 3);
        assertEquals(add.getString(R.string.new_zikr_msg_add_success), tapAdd(add));
        ZikrContainer saved = DatabaseManager.getInstance(context()).fetchAllZikrs().get(0);
        assertTrue(saved.isAudioZikr());
        assertEquals("Morning remembrance", saved.getDescription());
        File kept = new File(saved.getAudioFilePath());
        // The saved file sits in a Zikr folder on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Zikr"), kept.getParentFile());
        assertArrayEquals(MICROPHONE_BYTES, Files.readAllBytes(kept.toPath()));
        // The recorder's own output file no longer exists once the zikr is saved.
        assertFalse(recording.exists());
    }

    @Test
    public void leavingRightAfterStoppingARecordingStillStopsTheRecorder() {
        SettingsActivity settings = openSettings(startApp());
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(settings, R.id.addnNewZikrActivation);
        // Built through a controller instead of opened, so the test can pause the screen itself.
        ActivityController<AddNewZikrActivity> add =
                Robolectric.buildActivity(AddNewZikrActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        click(add.get(), R.id.audioZikrRecordButton);
        // Taken while recording, before the stop click.
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(add.get(), "mAudioRecording"), "recorder");
        click(add.get(), R.id.audioZikrRecordButton);
        // Stop, then leave at once, before the 300 ms delayed stop has run.
        click(add.get(), R.id.backButtonAddNewZikr);
        add.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After the pause and the delay the recorder is released, so leaving the screen does not
        // drop the pending stop.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }
}
