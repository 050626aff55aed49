/*
 * Keeps the user's zikrs in one SQLite table and reaches the community-shared node of Firebase
 * Realtime Database. One instance from getInstance serves callers. addZikr writes a row,
 * fetchAllZikrs rebuilds ZikrContainer objects newest first, isAlreadyAdded scans titles for
 * duplicates, and deleteZikr removes a row by id. Text columns hold values passed through
 * Utility.encodeToBase64 and are read back with Utility.decodeFromBase64, so raw SQL on them sees
 * encoded text. The static cloud methods push, overwrite or remove entries under the key that
 * Firebase's push generates.
 */
package com.projects.alshell.zikr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.projects.alshell.zikr.models.FirebaseZikrType;
import com.projects.alshell.zikr.models.ZikrContainer;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager extends SQLiteOpenHelper {

	/**
	 * Raising this version runs onUpgrade, which drops and recreates the table, so every stored
	 * zikr is deleted.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Zikr.db";
	private static final String TABLE_ZIKRS = "zikr_list";
	
	// Zikr List Column names
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_DESCRIPTION = "description";
	private static final String COLUMN_STARRED_COUNT = "starred_count";
	private static final String COLUMN_IS_PRIVATE = "is_private";
	private static final String COLUMN_IS_VERIFIED = "is_verified";
	private static final String COLUMN_IS_AUDIO_ZIKR = "is_audio_zikr";
	private static final String COLUMN_AUDIO_FILE_PATH = "audio_file_path";
	private static final String COLUMN_DATE_ADDED = "date_added";
	private static final String COLUMN_COUNT = "count";
	
	/**
	 * Every column except id is NOT NULL, so addZikr must supply each one; id is filled in by
	 * AUTOINCREMENT.
	 */
	private static final String CREATE_TABLE_ZIKR = "CREATE TABLE " + TABLE_ZIKRS 
			+ " ( " 
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_TITLE + " TEXT NOT NULL, "
			+ COLUMN_DESCRIPTION + " TEXT NOT NULL, "
			+ COLUMN_STARRED_COUNT + " INTEGER NOT NULL, "
			+ COLUMN_IS_PRIVATE + " INTEGER NOT NULL, "
			+ COLUMN_IS_VERIFIED + " INTEGER NOT NULL, "
			+ COLUMN_IS_AUDIO_ZIKR + " INTEGER NOT NULL, "
			+ COLUMN_AUDIO_FILE_PATH + " TEXT NOT NULL, "
			+ COLUMN_DATE_ADDED + " INTEGER NOT NULL, "
			+ COLUMN_COUNT + " INTEGER NOT NULL "
			+ ")";

    /**
     * Node holding community entries; CommunitySharedActivity listens on the same path that the
     * static methods below write to.
     */
    public static final String FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS = "community-shared-version-two";
    public static final String FIREBASE_KEY_ENCRYPTED_ZIKR_KEY = "encryptedZikr";
    public static final String FIREBASE_KEY_UPDATE_KEY = "app-version";

	/**
	 * Lazily created singleton, guarded by the synchronized getInstance.
	 */
	private static DatabaseManager databaseManager;

	private DatabaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Only the first call's context is used; later contexts are ignored once the instance exists.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if(databaseManager == null)
			databaseManager = new DatabaseManager(context);
		
		return databaseManager;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_ZIKR);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ZIKRS);
		onCreate(db);
	}

	public void addZikr(ZikrContainer zikrContainer) {
		// The date is stamped on the caller's object as well as stored, so after this returns the
		// container holds the time it was saved.
		zikrContainer.setDateAdded(System.currentTimeMillis());

		ContentValues values = new ContentValues();
		values.put(COLUMN_COUNT, zikrContainer.getCount());
		// Title, description and audio path are encoded the same way and decoded by fetchAllZikrs
		// and isAlreadyAdded; a value written without encoding would not round-trip.
		values.put(COLUMN_DESCRIPTION, Utility.encodeToBase64(zikrContainer.getDescription()));
		values.put(COLUMN_TITLE, Utility.encodeToBase64(zikrContainer.getZikrToRecite()));
		values.put(COLUMN_STARRED_COUNT, zikrContainer.getStarredCount());
		// Booleans are stored as 1 or 0, and readers treat only 1 as true.
		values.put(COLUMN_IS_PRIVATE, zikrContainer.isPrivate() ? 1 : 0);
		values.put(COLUMN_IS_VERIFIED, zikrContainer.isVerified() ? 1 : 0);
		values.put(COLUMN_IS_AUDIO_ZIKR, zikrContainer.isAudioZikr() ? 1 : 0);
		values.put(COLUMN_AUDIO_FILE_PATH, Utility.encodeToBase64(zikrContainer.getAudioFilePath()));
		values.put(COLUMN_DATE_ADDED, zikrContainer.getDateAdded());

		// No id is given, so SQLite assigns the next one, which fetchAllZikrs relies on for
		// newest-first order.
		getWritableDatabase().insert(TABLE_ZIKRS, null, values);
	}
	
	public void deleteZikr(long id) {
		// Removes the row whose id matches; an unknown id deletes nothing.
		getWritableDatabase().delete(TABLE_ZIKRS, COLUMN_ID + "=" + id, null);
	}

    public boolean isAlreadyAdded(ZikrContainer zikrContainer) {
        // Scans every row instead of filtering in SQL, because stored titles are encoded and must
        // be decoded before a case-insensitive comparison; only the title is compared, not
        // description or count.
        Cursor cursor = getWritableDatabase()
                .rawQuery("SELECT * FROM " + TABLE_ZIKRS, null);

        if (cursor.moveToFirst()) {
            do {
                String getZikrTitle = Utility
                        .decodeFromBase64(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));

                if (getZikrTitle.toLowerCase()
                        .equals(zikrContainer.getZikrToRecite().toLowerCase())) {
                    // This zikr already exists
                    cursor.close();
                    return true;
                }
            } while(cursor.moveToNext());
        }

        // Reached when no row matched or the table is empty; the cursor is closed on both exits.
        cursor.close();
        return false;
    }

	public List<ZikrContainer> fetchAllZikrs() {
		List<ZikrContainer> zikrs = new ArrayList<>();

		Cursor cursor = getWritableDatabase()
				.rawQuery("SELECT * FROM " + TABLE_ZIKRS + " ORDER BY + " + COLUMN_ID + " DESC", null);

		if (cursor.moveToFirst()) {
			do {
				long count = cursor.getLong(cursor.getColumnIndex(COLUMN_COUNT));
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
				String getZikrTitle = Utility.decodeFromBase64(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
				String getZikrDescription = Utility
						.decodeFromBase64(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
				String audioFilePath = Utility
						.decodeFromBase64(cursor.getString(cursor.getColumnIndex(COLUMN_AUDIO_FILE_PATH)));

				// Each row becomes a new ZikrContainer with its id set, which deleteZikr needs to
				// remove it later.
				ZikrContainer zikr = new ZikrContainer(count, getZikrTitle, getZikrDescription);
				zikr.setId(id);
				zikr.setStarredCount(cursor.getLong(cursor.getColumnIndex(COLUMN_STARRED_COUNT)));
				zikr.setPrivate(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_PRIVATE)) == 1);
				zikr.setVerified(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_VERIFIED)) == 1);
				zikr.setAudioZikr(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_AUDIO_ZIKR)) == 1);
				zikr.setAudioFilePath(audioFilePath);
				zikr.setDateAdded(cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_ADDED)));

				zikrs.add(zikr);

			} while (cursor.moveToNext());
		}

		cursor.close();
		return zikrs;
	}

    /**
     * Adds this zikr to the community cloud
     */
    public static void addZikrToCommunityCloud(ZikrContainer zikr) {
        // push() creates a new child whose unique key is generated on the client, so concurrent
        // shares do not collide.
        DatabaseReference postRef = FirebaseDatabase
        		.getInstance()
				.getReference(FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS).push();

        // Generate a key for this zikr
        FirebaseZikrType firebaseZikrType = new FirebaseZikrType(zikr);
        // Storing the push key inside the entry lets verify and remove reach this same child later
        // through getFirebaseKey.
        firebaseZikrType.setFirebaseKey(postRef.getKey());

        postRef.setValue(firebaseZikrType);
    }

    public static void verifyZikrToCommunityCloud(ZikrContainer zikr) {
        DatabaseReference postRef = FirebaseDatabase
                .getInstance()
                .getReference(FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS);

        FirebaseZikrType firebaseZikrType = new FirebaseZikrType(zikr);
        // setValue replaces the whole child at that key, so the entry is rewritten from the zikr's
        // current state rather than merged.
        postRef.child(firebaseZikrType.getFirebaseKey()).setValue(firebaseZikrType);
    }

    /**
     * Removes this zikr from the community cloud
     */
    public static void removeZikrFromCommunityCloud(ZikrContainer zikrContainer) {
        // Relies on the key stored in the zikr when it was pushed; the entry under that key is
        // deleted.
        FirebaseDatabase
        		.getInstance()
                .getReference(FIREBASE_KEY_COMMUNITY_SHARED_ZIKRS)
                .child(zikrContainer.getFirebaseKey())
                .removeValue();
    }
}
