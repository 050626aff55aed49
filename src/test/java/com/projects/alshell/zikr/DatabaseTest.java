/*
 * Tests storage and text rules through DatabaseManager, Utility, the Odometer view and
 * FullViewZikrActivity, using the context and click and text helpers from AppTest. The first test
 * writes zikrs, reads the raw columns with SQL and then reads them back as objects. It also checks
 * the case-insensitive duplicate lookup. The other tests cover the serialize and deserialize round
 * trip, the Odometer's digit string, and the total-length label for audio of three durations.
 */
package com.projects.alshell.zikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;

import com.projects.alshell.zikr.models.ZikrContainer;
import com.projects.alshell.zikr.views.Odometer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The rules the screens rest on: storage, the cloud's text form, the Odometer, the full view's times. */
public class DatabaseTest extends AppTest {

    /**
     * Encodes the UTF-8 bytes with NO_WRAP, so a long value stays one line with no breaks and can
     * be compared with a whole column string.
     */
    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void zikrsRoundTripThroughBase64ColumnsAndADuplicateIsFoundWhateverItsCase() {
        DatabaseManager database = DatabaseManager.getInstance(context());
        ZikrContainer text = new ZikrContainer(99, "سبحان الله", "Glory be to Allah");
        text.setVerified(true);
        database.addZikr(text);
        ZikrContainer audio = new ZikrContainer(10000, "", "Evening words");
        audio.setAudioZikr(true);
        audio.setAudioFilePath("/storage/Zikr/evening.amr");
        database.addZikr(audio);

        // The raw query skips DatabaseManager's decoding, so it shows what is actually stored.
        // ORDER BY id puts the text zikr first, because it was inserted first.
        Cursor columns = database.getReadableDatabase().rawQuery(
                "SELECT title, description, audio_file_path FROM zikr_list ORDER BY id", null);
        columns.moveToFirst();
        // Title and description are joined so that one assert covers both Base64 columns of the
        // first row.
        assertEquals(base64("سبحان الله") + base64("Glory be to Allah"), columns.getString(0) + columns.getString(1));
        columns.moveToNext();
        assertEquals(base64("/storage/Zikr/evening.amr"), columns.getString(2));
        columns.close();

        // The test expects the later-added audio zikr at index 0, the reverse of the raw query's
        // id order. All indexes below depend on that order.
        List<ZikrContainer> zikrs = database.fetchAllZikrs();
        assertEquals("/storage/Zikr/evening.amr", zikrs.get(0).getAudioFilePath());
        assertTrue(zikrs.get(0).isAudioZikr());
        assertEquals(10000, zikrs.get(0).getCount());
        assertEquals("سبحان الله", zikrs.get(1).getZikrToRecite());
        assertEquals("Glory be to Allah", zikrs.get(1).getDescription());
        assertTrue(zikrs.get(1).isVerified());
        assertFalse(zikrs.get(1).isAudioZikr());

        // The matching below ignores count and description. "SUBHANALLAH" matches "Subhanallah"
        // whatever its case, and the Arabic text matches with an empty description.
        // "Alhamdulillah" does not match, even though its description "Glory" is the same.
        database.addZikr(new ZikrContainer(3, "Subhanallah", "Glory"));
        assertTrue(database.isAlreadyAdded(new ZikrContainer(1, "SUBHANALLAH", "other")));
        assertTrue(database.isAlreadyAdded(new ZikrContainer(1, "سبحان الله", "")));
        assertFalse(database.isAlreadyAdded(new ZikrContainer(1, "Alhamdulillah", "Glory")));
        // Deletes the Arabic zikr by the id it got from the database, after which its text no
        // longer counts as a duplicate.
        database.deleteZikr(zikrs.get(1).getId());
        assertFalse(database.isAlreadyAdded(new ZikrContainer(1, "سبحان الله", "")));
    }

    @Test
    public void aSerializedZikrReadsBackAndUnreadableTextGivesNull() {
        ZikrContainer zikr = new ZikrContainer(33, "Allahu Akbar", "Allah is the greatest");
        zikr.setVerified(true);
        // The two are compared through toString, so the check does not depend on how ZikrContainer
        // defines equality.
        ZikrContainer read = Utility.deserializeZikr(Utility.serializeZikr(zikr));
        assertEquals(zikr.toString(), read.toString());
        assertTrue(read.isVerified());

        // Text that is not Base64, Base64 of text that is not a zikr, and a serialized zikr cut to
        // 40 characters must all give null rather than throw.
        assertNull(Utility.deserializeZikr("not a zikr"));
        assertNull(Utility.deserializeZikr(base64("a zikr from another version")));
        assertNull(Utility.deserializeZikr(Utility.serializeZikr(zikr).substring(0, 40)));
    }

    @Test
    public void theOdometerReadsItsDigitsAndANineTappedWrapsToZero() {
        Odometer odometer = new Odometer(context());
        // Four digits separated by spaces; child 0 is the leftmost digit.
        assertEquals("0 0 0 0", odometer.getFinalOdometerValue());
        // Nine taps take digit 0 from 0 to 9, and one tap on child 3 sets the last digit to 1,
        // giving "9 0 0 1". A tenth tap on digit 0 wraps it to 0 with no carry into its neighbour,
        // giving "0 0 0 1".
        for (int tap = 0; tap < 9; tap++) {
            odometer.getChildAt(0).performClick();
        }
        odometer.getChildAt(3).performClick();
        assertEquals("9 0 0 1", odometer.getFinalOdometerValue());
        odometer.getChildAt(0).performClick();
        assertEquals("0 0 0 1", odometer.getFinalOdometerValue());
    }

    @Test
    public void theFullViewShowsTimesInSecondsMinutesAndHours() throws Exception {
        // Pairs of milliseconds and the expected label. 59999 ms shows 59s, so part seconds are
        // dropped, not rounded. 605000 ms is 10 minutes and 5 seconds, with the seconds
        // zero-padded. 3725000 ms is 3600 + 120 + 5 seconds, so it shows "01h 02m 05s".
        String[][] cases = {{"59999", "59s"}, {"605000", "10m 05s"}, {"3725000", "01h 02m 05s"}};
        for (String[] each : cases) {
            // The duration string doubles as the description, so each case gets its own audio file
            // name.
            ZikrContainer zikr = FullViewTest.saveAudioZikr(each[0], Integer.parseInt(each[0]));
            // The zikr is passed directly under the extra key the screen reads, so no list screen
            // is needed.
            FullViewZikrActivity full = Robolectric.buildActivity(FullViewZikrActivity.class,
                    new Intent(context(), FullViewZikrActivity.class).putExtra("KEY_FULL_VIEW_ZIKR", zikr)).setup().get();
            // Play is pressed before the total length is read, as in FullViewTest.
            click(full, R.id.playPauseButtonFullView);
            assertEquals(each[1], text(full, R.id.fullViewAudioZikrTotalLength));
        }
    }
}
