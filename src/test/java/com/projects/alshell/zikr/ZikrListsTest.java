/*
 * Robolectric tests for the two zikr lists opened from settings: the built-in list on
 * SpecialZikrActivity and the saved list on LoadZikrActivity, whose entries are written through
 * DatabaseManager before the app starts. Rows are reached by adapter position in each screen's
 * RecyclerView, and taps on a row's views open a full view, ask before deleting, or load the zikr.
 * Loading passes the result from the list screen to settings and on to the counting screen, which
 * then shows the zikr's text and target count.
 */
package com.projects.alshell.zikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.projects.alshell.zikr.models.ZikrContainer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The built-in zikrs and My zikrs, reached from Settings. */
public class ZikrListsTest extends AppTest {

    /** Opens My zikrs and waits until the saved zikrs have been read. */
    static LoadZikrActivity openMyZikrs(SettingsActivity settings) {
        click(settings, R.id.loadZikrActivation);
        final LoadZikrActivity load = opened(settings);
        // Either a set adapter or a visible empty message ends the wait, so the helper serves a
        // filled list and an empty one.
        waitFor(() -> list(load).getAdapter() != null || emptyMessage(load) == View.VISIBLE);
        return load;
    }

    static RecyclerView list(Activity screen) {
        // Any screen other than LoadZikrActivity is taken to be the built-in list.
        return screen.findViewById(screen instanceof LoadZikrActivity ? R.id.recylerViewZikr : R.id.recylerViewSpecialZikr);
    }

    private static int emptyMessage(LoadZikrActivity load) {
        return load.findViewById(R.id.emptyZikrsMessageTextView).getVisibility();
    }

    /** The row a list shows at the position, scrolled into view. */
    static View row(Activity screen, int position) {
        // The RecyclerView only makes view holders for rows it has laid out, so without scrolling
        // and idling a far row such as 10 gives null below and the lookup fails.
        list(screen).scrollToPosition(position);
        idle();
        return list(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    private static void deleteFirstRow(LoadZikrActivity load, int answer) {
        tap(row(load, 0), R.id.rowDeleteZikrButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // answer is a DialogInterface button constant: BUTTON_NEGATIVE keeps the row,
        // BUTTON_POSITIVE deletes it.
        dialog.getButton(answer).performClick();
        idle();
    }

    @Test
    public void builtInZikrsOpenInFullViewAndLoadOnTheCountingScreen() {
        ZikrSessionActivity session = startApp();
        SettingsActivity settings = openSettings(session);
        click(settings, R.id.specialZikrsActivation);
        SpecialZikrActivity special = opened(settings);

        assertEquals(11, list(special).getAdapter().getItemCount());
        assertEquals("La Ilaha Illallah", text(row(special, 0), R.id.rowTitleOfZikr));
        assertTrue(text(row(special, 10), R.id.rowTitleOfZikr).startsWith("Allahu laailaha illa Huwal"));

        View row = row(special, 3);
        String zikr = text(row, R.id.rowTitleOfZikr);
        tap(row, R.id.rowFullViewClickActivation);
        assertEquals(zikr, text(opened(special), R.id.fullViewZikr));

        // The same row view is tapped again after the full view, now to load the zikr; settings
        // then finishes and hands the choice on to the session.
        tap(row, R.id.rowLoadZikrButton);
        returnResult(special, settings);
        assertTrue(settings.isFinishing());
        returnResult(settings, session);
        assertTrue(zikr.startsWith("Subhanallahi wa bihamdihi 'Adada khalqihi"));
        assertEquals(zikr, text(session, R.id.textViewZikrSession));
        assertEquals("Count : 3", text(session, R.id.textViewTargetCount));
    }

    @Test
    public void myZikrsListNewestFirstDeleteAfterAskingAndLoadOnTheCountingScreen() {
        DatabaseManager database = DatabaseManager.getInstance(context());
        // Added in the order 33, 10000, 34; the list shows them newest first, so row 0 is "Allahu
        // Akbar" and row 2 is "Subhanallah".
        database.addZikr(new ZikrContainer(33, "Subhanallah", "Glory be to Allah"));
        database.addZikr(new ZikrContainer(10000, "Astaghfirullah", "I seek forgiveness"));
        database.addZikr(new ZikrContainer(34, "Allahu Akbar", "Allah is the greatest"));
        ZikrSessionActivity session = startApp();
        SettingsActivity settings = openSettings(session);
        LoadZikrActivity load = openMyZikrs(settings);

        assertEquals(View.INVISIBLE, emptyMessage(load));
        assertEquals("Allahu Akbar", text(row(load, 0), R.id.rowTitleOfZikr));
        // A target of 10000 is shown as the infinity sign instead of the number.
        assertEquals("\u221e", text(row(load, 1), R.id.rowCountOfZikr));
        assertEquals("33", text(row(load, 2), R.id.rowCountOfZikr));
        tap(row(load, 2), R.id.rowFullViewClickActivation);
        assertEquals("Subhanallah", text(opened(load), R.id.fullViewZikr));

        deleteFirstRow(load, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, list(load).getAdapter().getItemCount());
        // Accepting deletes row 0, "Allahu Akbar", so "Astaghfirullah" moves up, and the database
        // also gives it first.
        deleteFirstRow(load, DialogInterface.BUTTON_POSITIVE);
        assertEquals(load.getString(R.string.load_zikr_dialog_del_done), ShadowToast.getTextOfLatestToast());
        assertEquals("Astaghfirullah", text(row(load, 0), R.id.rowTitleOfZikr));
        assertEquals("Astaghfirullah", database.fetchAllZikrs().get(0).getZikrToRecite());
        assertEquals(2, database.fetchAllZikrs().size());

        // Row 1 is now "Subhanallah", so the session shows it with "Count : 33".
        tap(row(load, 1), R.id.rowLoadZikrButton);
        returnResult(load, settings);
        returnResult(settings, session);
        assertEquals("Subhanallah", text(session, R.id.textViewZikrSession));
        assertEquals("Count : 33", text(session, R.id.textViewTargetCount));
    }

    @Test
    public void myZikrsShowTheEmptyMessageAfterTheLastIsDeletedAndWithNone() {
        DatabaseManager.getInstance(context()).addZikr(new ZikrContainer(7, "Bismillah", "Before a deed"));
        SettingsActivity settings = openSettings(startApp());
        LoadZikrActivity load = openMyZikrs(settings);

        // Deleting the only zikr shows the empty message at once, on the same screen.
        deleteFirstRow(load, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, emptyMessage(load));
        assertTrue(DatabaseManager.getInstance(context()).fetchAllZikrs().isEmpty());

        click(load, R.id.backButtonLoadZikr);
        assertTrue(load.isFinishing());
        // Reopening with nothing saved shows the message again, with the text of
        // load_zikr_empty_msg.
        load = openMyZikrs(settings);
        assertEquals(View.VISIBLE, emptyMessage(load));
        assertEquals(load.getString(R.string.load_zikr_empty_msg), text(load, R.id.emptyZikrsMessageTextView));
    }
}
