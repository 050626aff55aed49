/*
 * Fills the Firebase community node by sharing text zikrs through the add screen. It then checks
 * how the community screen and the developer screen list, save, edit, verify and delete those
 * entries. The community lists only entries verified in developer mode. Both screens fill their
 * lists only after the cloud answers, so rows waits for an adapter or the empty message, and
 * verify waits for the adapter to be replaced. Going offline means clearing the shadow's active
 * network. AboutTest also uses the settings and button helpers.
 */
package com.projects.alshell.zikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.projects.alshell.zikr.models.FirebaseZikrType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Community zikrs and developer mode, with entries put in the cloud by the app. */
public class CommunityTest extends AppTest {

    @Test
    public void communityListsVerifiedZikrsSavesOneAndOpensItsFullView() {
        SettingsActivity settings = settings();
        share(settings, "Subhan Allah", "Glory", 3);
        share(settings, "Alhamdulillah", "Praise", 4);
        share(settings, "Allahu Akbar", "Greatness", 5);
        DevModeActivity dev = devMode(settings);
        // Verifying the first and third rows of the developer list keeps the middle zikr out of
        // the community.
        verify(dev, 0);
        verify(dev, 2);

        CommunitySharedActivity community = community(settings);
        // Only the verified entries appear, in the order they were shared.
        assertEquals(Arrays.asList("Subhan Allah", "Allahu Akbar"), titles(community));
        assertEquals(View.INVISIBLE, community.findViewById(R.id.emptyZikrsMessageCSTextView).getVisibility());
        // The sharer already holds it
        rows(community).get(0).findViewById(R.id.rowLoadZikrButton).performClick();
        // Saving a zikr the device already holds only shows a toast and leaves the list as it is.
        assertEquals(community.getString(R.string.community_zikrs_already_present_msg),
                ShadowToast.getTextOfLatestToast());
        assertEquals(2, titles(community).size());

        // Once deleted from My zikrs, Save brings it back from the community
        click(settings, R.id.loadZikrActivation);
        LoadZikrActivity mine = opened(settings);
        // Deletes one zikr from My zikrs. Saving the first community row then succeeds and My
        // zikrs ends with all three, so the deleted one was Subhan Allah.
        rows(mine).get(2).findViewById(R.id.rowDeleteZikrButton).performClick();
        // Confirms the delete dialog.
        button(AlertDialog.BUTTON_POSITIVE);
        // Opened again so the list reflects the deletion.
        community = community(settings);
        rows(community).get(0).findViewById(R.id.rowLoadZikrButton).performClick();
        assertEquals(community.getString(R.string.community_zikr_add_success), ShadowToast.getTextOfLatestToast());
        // After a successful save, the row leaves the community list.
        assertEquals(Arrays.asList("Allahu Akbar"), titles(community));
        click(settings, R.id.loadZikrActivation);
        assertEquals(Arrays.asList("Subhan Allah", "Allahu Akbar", "Alhamdulillah"), titles(opened(settings)));

        // The full-view area of the remaining row opens its zikr with its text and count.
        rows(community).get(0).findViewById(R.id.rowFullViewClickActivation).performClick();
        FullViewZikrActivity full = opened(community);
        assertEquals("Allahu Akbar", text(full, R.id.fullViewZikr));
        assertEquals("5", text(full, R.id.textViewZikrCountToAchieveFullView));
    }

    @Test
    public void communityShowsTheMessageAndNoListOfflineOrWithNothingVerified() {
        SettingsActivity settings = settings();
        share(settings, "Subhan Allah", "Glory", 3);
        // One entry is unverified and one cannot be read, so nothing may be listed and the empty
        // message shows.
        pushFromOldVersion();

        CommunitySharedActivity community = community(settings);
        assertEquals(View.VISIBLE, community.findViewById(R.id.emptyZikrsMessageCSTextView).getVisibility());
        assertEquals(0, titles(community).size());

        verify(devMode(settings), 0);
        // Going offline after verifying means an entry would be listed if the screen read the
        // cloud.
        offline();
        click(settings, R.id.communitySharedActivation);
        community = opened(settings);
        idle();
        assertEquals(community.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, community.findViewById(R.id.emptyZikrsMessageCSTextView).getVisibility());
        // No adapter is set, so the screen does not build its list while offline.
        assertNull(list(community).getAdapter());
    }

    @Test
    public void devModeListsEditsViewsVerifiesAndDeletesCloudEntries() {
        SettingsActivity settings = settings();
        share(settings, "Subhan Allah", "Glory", 3);
        share(settings, "Alhamdulillah", "Praise", 4);
        pushFromOldVersion();
        DevModeActivity dev = devMode(settings);
        // the entry from an older version cannot be read, so it is not listed
        assertEquals(Arrays.asList("Subhan Allah", "Alhamdulillah"), titles(dev));
        // Unverified rows label their action button Verify; once an entry is verified, the same
        // button deletes it.
        assertEquals("Verify", text(rows(dev).get(0), R.id.rowDeleteZikrButton));

        // Tapping a field opens an input dialog, and its positive button confirms the new value.
        edit(dev, 0, R.id.rowTitleOfZikr, "Subhan Allahi");
        edit(dev, 0, R.id.rowCountOfZikr, "33");
        edit(dev, 0, R.id.rowDescriptionOfZikr, "Glory be");
        // An empty description keeps the earlier value, as the checks below show.
        edit(dev, 0, R.id.rowDescriptionOfZikr, "");
        View row = rows(dev).get(0);
        assertEquals("Subhan Allahi", text(row, R.id.rowTitleOfZikr));
        assertEquals("33", text(row, R.id.rowCountOfZikr));
        assertEquals("Glory be", text(row, R.id.rowDescriptionOfZikr));

        // In developer mode, the load button opens the full view instead of saving the zikr.
        row.findViewById(R.id.rowLoadZikrButton).performClick();
        FullViewZikrActivity full = opened(dev);
        assertEquals("Subhan Allahi", text(full, R.id.fullViewZikr));
        assertEquals("33", text(full, R.id.textViewZikrCountToAchieveFullView));

        verify(dev, 0);
        // Verifying shows this toast and relabels the button Delete.
        assertEquals("Zikr Verified", ShadowToast.getTextOfLatestToast());
        assertEquals("Delete", text(rows(dev).get(0), R.id.rowDeleteZikrButton));
        CommunitySharedActivity community = community(settings);
        // The community shows the edited title and count, so the edits were stored in the cloud
        // entry.
        assertEquals(Arrays.asList("Subhan Allahi"), titles(community));
        assertEquals("33", text(rows(community).get(0), R.id.rowCountOfZikr));

        rows(dev).get(0).findViewById(R.id.rowDeleteZikrButton).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        // Deleting in developer mode removes the entry from the cloud, so it is gone from both
        // lists.
        assertEquals("Zikr removed from community cloud", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Alhamdulillah"), titles(devMode(settings)));
        assertEquals(0, titles(community(settings)).size());
    }

    @Test
    public void cloudKeepsEachZikrUnderItsPushKeyAndOfflineDevModeChangesNothing() {
        SettingsActivity settings = settings();
        share(settings, "Subhan Allah", "Glory", 3);
        share(settings, "Alhamdulillah", "Praise", 4);
        // Two shares leave two entries, each under its own key.
        List<String> keys = cloudKeys();
        assertEquals(2, keys.size());

        DevModeActivity dev = devMode(settings);
        verify(dev, 1);
        // Verifying rewrites the entry without giving it a new key.
        assertEquals(keys, cloudKeys());
        // Kept so the test can go back online later.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        offline();
        // Row 0 is unverified, so this button verifies it; row 1 was verified above, so its button
        // deletes. Both actions are refused while offline.
        rows(dev).get(0).findViewById(R.id.rowDeleteZikrButton).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
        rows(dev).get(1).findViewById(R.id.rowDeleteZikrButton).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Verify", "Delete"), Arrays.asList(text(rows(dev).get(0), R.id.rowDeleteZikrButton),
                text(rows(dev).get(1), R.id.rowDeleteZikrButton)));
        // Nothing reached the cloud while offline.
        assertEquals(keys, cloudKeys());

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        rows(dev).get(1).findViewById(R.id.rowDeleteZikrButton).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        // Back online, deleting row 1 leaves only the first key.
        assertEquals(keys.subList(0, 1), cloudKeys());
        verify(dev, 0);
        assertEquals(keys.subList(0, 1), cloudKeys());
        // The last verify keeps the key, and the community lists its entry.
        assertEquals(Arrays.asList("Subhan Allah"), titles(community(settings)));
    }

    static SettingsActivity settings() {
        return openSettings(startApp());
    }

    /** Adds a text zikr with "recommend to community" checked. */
    static void share(SettingsActivity settings, String zikr, String description, int count) {
        click(settings, R.id.addnNewZikrActivation);
        AddNewZikrActivity add = opened(settings);
        ((EditText) add.findViewById(R.id.zikrToRecite)).setText(zikr);
        ((EditText) add.findViewById(R.id.zikrDescription)).setText(description);
        // Tapping the rightmost digit count times makes it the count. This works for counts 1 to
        // 9; a tenth tap would wrap the digit to 0.
        for (int i = 0; i < count; i++) {
            ((ViewGroup) add.findViewById(R.id.zikrCountMeter)).getChildAt(3).performClick();
        }
        // The confirmation dialog of the recommend box must be accepted before Add.
        click(add, R.id.checkboxRecommendCommunity);
        button(AlertDialog.BUTTON_POSITIVE);
        click(add, R.id.addZikrButton);
    }

    /** An entry shared by an older version of the app, which this one cannot read. */
    static void pushFromOldVersion() {
        FirebaseZikrType old = new FirebaseZikrType();
        // A value the app's reader does not accept, so this entry is left out of every list.
        old.setEncryptedZikr("c3ViaGFuIGFsbGFo");
        // push gives the entry a new key but leaves the entry's own key field unset.
        FirebaseDatabase.getInstance().getReference(DatabaseManager.FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS).push().setValue(old);
    }

    static DevModeActivity devMode(SettingsActivity settings) {
        // Takes the same path as a user: five taps, a long press and the accepted password.
        AboutActivity about = AboutTest.about(settings);
        for (int i = 0; i < 5; i++) {
            click(about, R.id.iconAboutZikr);
        }
        about.findViewById(R.id.iconAboutZikr).performLongClick();
        AboutTest.password("<dev-password>");
        return opened(about);
    }

    static CommunitySharedActivity community(SettingsActivity settings) {
        click(settings, R.id.communitySharedActivation);
        return opened(settings);
    }

    static void verify(DevModeActivity dev, int row) {
        // The adapter from before the click is kept, because the list counts as refreshed only
        // once a new adapter is set.
        RecyclerView.Adapter<?> before = list(dev).getAdapter();
        rows(dev).get(row).findViewById(R.id.rowDeleteZikrButton).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        // the cloud tells the screen of the change and the list is built again
        waitFor(() -> list(dev).getAdapter() != before);
    }

    static void edit(DevModeActivity dev, int row, int field, String value) {
        rows(dev).get(row).findViewById(field).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText(value);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    static void button(int which) {
        // Idles first so the dialog is showing, and again afterwards so the click's work has run.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    static void offline() {
        // With no active network, the app sees no connection.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    static RecyclerView list(Activity screen) {
        View list = screen.findViewById(R.id.recylerCommunitySharedViewZikr);
        // The community screen has its own list id, and the other screens use the shared one, so
        // the lookup tries the community id first.
        return (RecyclerView) (list != null ? list : screen.findViewById(R.id.recylerViewZikr));
    }

    /** The rows the screen shows, once its loader has come back. */
    static List<View> rows(Activity screen) {
        RecyclerView list = list(screen);
        View empty = screen.findViewById(R.id.emptyZikrsMessageCSTextView);
        // Waits until the loader has either set an adapter or shown the empty message; the list
        // may be empty in both cases.
        waitFor(() -> list.getAdapter() != null || (empty != null && empty.getVisibility() == View.VISIBLE));
        idle();
        List<View> rows = new ArrayList<>();
        // Only rows the RecyclerView has laid out are children, so a long list would be cut off at
        // what fits on the screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(screen)) {
            titles.add(text(row, R.id.rowTitleOfZikr));
        }
        return titles;
    }

    /** The keys the cloud's entries hold, each checked to address its own entry. */
    static List<String> cloudKeys() {
        List<String> keys = new ArrayList<>();
        // Each entry's key field must address the same entry when read back at that key, so the
        // stored key and the push key agree.
        for (DataSnapshot entry : cloud("").getChildren()) {
            String key = entry.getValue(FirebaseZikrType.class).getFirebaseKey();
            assertEquals(key, cloud(key).getValue(FirebaseZikrType.class).getFirebaseKey());
            keys.add(key);
        }
        return keys;
    }

    /** The first snapshot the cloud gives of a path under the community shared zikrs. */
    static DataSnapshot cloud(String path) {
        List<DataSnapshot> snapshots = new ArrayList<>();
        // The listener stays attached, but only the first snapshot is used.
        FirebaseDatabase.getInstance().getReference(DatabaseManager.FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS).child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                snapshots.add(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // If no snapshot arrived during the idle, this throws IndexOutOfBoundsException and the
        // test fails.
        return snapshots.get(0);
    }
}
