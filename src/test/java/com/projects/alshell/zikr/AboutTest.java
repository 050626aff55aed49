/*
 * Reaches the about screen from Settings and checks each of its actions by the intent it starts,
 * the dialog it shows or the toast it leaves. Developer mode is reached by five taps on the app
 * icon, then a long press that opens a password dialog. The tests fix what happens with too few
 * taps, a wrong password and a cancelled dialog. The about and password helpers are also used by
 * CommunityTest to reach the developer screen.
 */
package com.projects.alshell.zikr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The about screen and its hidden way into developer mode. */
public class AboutTest extends AppTest {

    /**
     * The store's web page for the app. With nothing registered for the market link, Rate opens
     * this page, and Share puts it on a new line after the invite text.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.projects.alshell.zikr";

    @Test
    public void aboutShowsLicenceMailsRatesSharesAndOpensDeveloperMode() {
        AboutActivity about = about(CommunityTest.settings());

        click(about, R.id.licenseButton);
        // The licence button shows an AlertDialog whose message holds the agreement; its positive
        // button closes it.
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) eula.findViewById(android.R.id.message)).getText().toString()
                .contains("End-User License Agreement (EULA) of Zikr"));
        CommunityTest.button(AlertDialog.BUTTON_POSITIVE);
        assertFalse(eula.isShowing());

        click(about, R.id.aboutEmail);
        // Mail goes through a chooser, so the wrapped intent is the one that carries type,
        // recipient and subject.
        Intent mail = chosen(about);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(about.getString(R.string.about_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(about, R.id.aboutRateAndLike);
        // No app is registered for the market link in this test, so Rate starts a plain view
        // intent for the web page.
        assertEquals(Uri.parse(STORE_PAGE), shadowOf(about).getNextStartedActivity().getData());

        click(about, R.id.aboutShare);
        assertEquals(about.getString(R.string.about_invite_msg) + "\n" + STORE_PAGE,
                chosen(about).getStringExtra(Intent.EXTRA_TEXT));

        // The fifth tap is the one that shows the enabling toast.
        for (int i = 0; i < 5; i++) {
            click(about, R.id.iconAboutZikr);
        }
        assertEquals("Developer mode enabled", ShadowToast.getTextOfLatestToast());
        // Once developer mode is on, the long press opens the password dialog. The accepted
        // password both toasts and starts DevModeActivity.
        about.findViewById(R.id.iconAboutZikr).performLongClick();
        password("<dev-password>");
        assertEquals("Authorizing Successfull", ShadowToast.getTextOfLatestToast());
        assertEquals(DevModeActivity.class, opened(about).getClass());
    }

    @Test
    public void rateOpensTheStoreAppWhenOneResolves() {
        AboutActivity about = about(CommunityTest.settings());
        // A resolve entry for the store app makes the package manager report a handler for the
        // market link, so Rate targets that app's package instead of the web page.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.projects.alshell.zikr")), store);

        click(about, R.id.aboutRateAndLike);
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals("market://details?id=com.projects.alshell.zikr", rate.getDataString());
        assertEquals("com.android.vending", rate.getComponent().getPackageName());
        // Exactly one screen is started; the web page is not opened as well.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void developerModeNeedsFiveTapsAndTheRightPasswordAndCancelStartsOver() {
        AboutActivity about = about(CommunityTest.settings());
        Dialog before = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        // Four taps are one short: the long press that follows shows neither a toast nor a new
        // dialog.
        for (int i = 0; i < 4; i++) {
            click(about, R.id.iconAboutZikr);
        }
        about.findViewById(R.id.iconAboutZikr).performLongClick();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // These are taps five and six, yet the count rises by only one toast, so taps past the
        // fifth add none.
        click(about, R.id.iconAboutZikr);
        click(about, R.id.iconAboutZikr);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        about.findViewById(R.id.iconAboutZikr).performLongClick();
        // This text differs from the accepted one only in letter case, and no screen starts, so
        // the password check is case-sensitive.
        password("<Dev-Password>");
        assertNull(shadowOf(about).getNextStartedActivity());

        // A wrong password leaves developer mode on: the long press shows the dialog again, and
        // this time it is cancelled.
        about.findViewById(R.id.iconAboutZikr).performLongClick();
        idle();
        CommunityTest.button(AlertDialog.BUTTON_NEGATIVE);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        // After the cancel, a long press shows no dialog, so cancelling turns developer mode off
        // and five taps are needed again.
        about.findViewById(R.id.iconAboutZikr).performLongClick();
        idle();
        assertEquals(cancelled, ShadowDialog.getLatestDialog());
        for (int i = 0; i < 5; i++) {
            click(about, R.id.iconAboutZikr);
        }
        // Five taps again give a second enabling toast.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        about.findViewById(R.id.iconAboutZikr).performLongClick();
        password("<dev-password>");
        assertEquals(DevModeActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Starts the about screen from the about row in Settings and builds the screen from the intent
     * it started.
     */
    static AboutActivity about(SettingsActivity settings) {
        click(settings, R.id.aboutAreaActivation);
        return opened(settings);
    }

    static void password(String password) {
        // Idles first so the dialog opened by the long press is showing before its input is
        // filled.
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText(password);
        CommunityTest.button(AlertDialog.BUTTON_POSITIVE);
    }

    private static Intent chosen(AboutActivity about) {
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // Fails unless the started intent is a chooser, then returns the intent the chooser
        // offers.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
