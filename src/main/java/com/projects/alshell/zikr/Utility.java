package com.projects.alshell.zikr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.projects.alshell.zikr.audioproc.RecordingItem;
import com.projects.alshell.zikr.models.ZikrContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Saved settings and small helpers shared by the screens. Settings live in the default shared
 * preferences.
 */
public class Utility {

    private static final String KEY_TO_REMIND = "KEY_TO_REMIND";
    private static final String KEY_UI_LANGUAGE = "KEY_UI_LANGUAGE";
    private static final String KEY_CURRENT_COUNT = "KEY_CURRENT_COUNT";
    private static final String KEY_CURRENT_COUNT_ZIKR_ID = "KEY_CURRENT_COUNT_ZIKR_ID";
    private static final String KEY_ZIKR_FEEDBACK_MODE = "KEY_ZIKR_FEEDBACK_MODE";
    private static final String KEY_BEAD_DRAWABLE = "KEY_BEAD_DRAWABLE";

    /**
     * The zikr id saved when no zikr is loaded, as after a reset.
     */
    public static final long NO_ZIKR_ID = -5L;

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setToRemind(boolean toRemind, Context context) {
        preferences(context).edit().putBoolean(KEY_TO_REMIND, toRemind).apply();
    }

    public static boolean getToRemind(Context context) {
        return preferences(context).getBoolean(KEY_TO_REMIND, false);
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    public static String getCurrentUILanguage(Context context) {
        return preferences(context).getString(KEY_UI_LANGUAGE, "en");
    }

    public static void setCurrentUILanguage(Context context, String language) {
        preferences(context).edit().putString(KEY_UI_LANGUAGE, language).apply();
    }

    /**
     * Java serialization of the zikr as Base64 text, the form it takes in the community cloud.
     */
    public static String serializeZikr(ZikrContainer zikr) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(zikr);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null when the text is not a zikr this version can read.
     */
    public static ZikrContainer deserializeZikr(String serializedZikr) {
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(serializedZikr, Base64.NO_WRAP)));
            return (ZikrContainer) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static String encodeToBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeFromBase64(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static void saveCurrentCountZikrId(long id, Context context) {
        preferences(context).edit().putLong(KEY_CURRENT_COUNT_ZIKR_ID, id).apply();
    }

    public static long getCurrentCountZikrId(Context context) {
        return preferences(context).getLong(KEY_CURRENT_COUNT_ZIKR_ID, NO_ZIKR_ID);
    }

    public static void saveCurrentCount(long count, Context context) {
        preferences(context).edit().putLong(KEY_CURRENT_COUNT, count).apply();
    }

    public static long getCurrentCount(Context context) {
        return preferences(context).getLong(KEY_CURRENT_COUNT, 0L);
    }

    public static void hideSystemUI(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void shareVia(String text, String chooserTitle, String subject, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * True while storage or microphone access is not granted yet.
     */
    public static boolean shouldAskForPermissionsForGrants(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Moves a recording out of the cache into the app's folder on the storage and returns its new
     * path.
     */
    public static String moveToApplicationPath(RecordingItem recordingItem) throws IOException {
        File directory = new File(Environment.getExternalStorageDirectory(), "Zikr");
        File source = new File(recordingItem.getFilePath());
        File target = new File(directory, source.getName());
        directory.mkdirs();
        if (!source.renameTo(target)) {
            throw new IOException("Could not move " + source + " to " + target);
        }
        return target.getAbsolutePath();
    }

    public static void deleteCache(Context context) {
        deleteRecursively(context.getCacheDir());
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
                child.delete();
            }
        }
    }

    public static int getZikrFeedbackMode(Context context) {
        return preferences(context).getInt(KEY_ZIKR_FEEDBACK_MODE, 0);
    }

    public static void setZikrFeedbackMode(int mode, Context context) {
        preferences(context).edit().putInt(KEY_ZIKR_FEEDBACK_MODE, mode).apply();
    }

    public static void setAppThemeIntro(TapTarget tapTarget) {
        tapTarget.outerCircleColor(R.color.colorAccent)
                .targetCircleColor(android.R.color.white)
                .textColor(android.R.color.white);
    }

    public static int getBeadDrawable(Context context) {
        return preferences(context).getInt(KEY_BEAD_DRAWABLE, R.drawable.tasbeeh_bead_1);
    }

    public static void setBeadDrawable(int drawable, Context context) {
        preferences(context).edit().putInt(KEY_BEAD_DRAWABLE, drawable).apply();
    }

    public static int[] BeadsDrawables() {
        return new int[]{R.drawable.tasbeeh_bead_1, R.drawable.tasbeeh_bead_2, R.drawable.tasbeeh_bead_3,
                R.drawable.tasbeeh_bead_4, R.drawable.tasbeeh_bead_5};
    }
}
