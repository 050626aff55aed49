package com.projects.alshell.zikr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user does: from the launcher, through the screens each control starts, with
 * results handed back to the screen that asked for them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetProcessState() throws Exception {
        // Static state outlives a test in Robolectric's sandbox, as it would outlive a screen.
        ZikrSessionActivity.IS_NIGHT_MODE_UI = false;
        ZikrSessionActivity.UPDATE_BEADS_REQUIRED = false;
        Field databaseManager = DatabaseManager.class.getDeclaredField("databaseManager");
        databaseManager.setAccessible(true);
        databaseManager.set(null, null);
        FirebaseDatabase.getInstance().getReference(DatabaseManager.FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS).removeValue();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static ZikrSessionActivity startApp() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        ZikrSessionActivity session =
                Robolectric.buildActivity(ZikrSessionActivity.class, launcher).setup().get();
        idle();
        return session;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until work on background threads has come back. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T opened(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException ex) {
            throw new AssertionError(ex);
        }
    }

    /** Hands a finished screen's result back to the screen that started it. */
    protected static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** Past the splash, the counting screen's settings button opens Settings after the blur. */
    protected static SettingsActivity openSettings(ZikrSessionActivity session) {
        opened(session);
        click(session, R.id.settingsButton);
        return opened(session);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }
}
