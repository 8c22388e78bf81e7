/*
 * An SQLiteOpenHelper that creates and versions one admins table of text fields plus an optional
 * image blob. Callers get a single shared helper from getInstance. That method first loads the
 * database file name from resources and then builds the helper on the application context. Moving
 * from version 1 up, or from any newer version down to 2, drops the table and recreates it with
 * the current schema, losing all stored rows.
 */
package link.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import link.babysdays.R;
import link.general.LogApp;

public class BabysDataBase extends SQLiteOpenHelper {

    /**
     * Table and column names are shared with the provider and the query handler, so renaming one
     * here changes the SQL used in all three.
     */
    public static final String TABLE_NAME = "admins";
    public static final String ADMIN_ID = "admin_id";
    public static final String ADMIN_LAST_ID = "admin_last_id";
    public static final String ADMIN_URL = "admin_url";
    public static final String ADMIN_USERNAME = "admin_user";
    public static final String ADMIN_FIRST_NAME = "admin_first";
    public static final String ADMIN_LAST_NAME = "admin_last";
    public static final String ADMIN_SYSTEM = "admin_system";
    public static final String ADMIN_ACL = "admin_acl";
    public static final String ADMIN_IMAGE_BYTE = "admin_image";
    /**
     * Raising this triggers onUpgrade on existing installs; the upgrade branch below only handles
     * versions under 2.
     */
    public static final int DATABASE_VERSION = 2;

    /**
     * Every text column is NOT NULL with default 'NA'. An insert that omits a column gets 'NA',
     * but one that puts an explicit null violates the constraint, so insertOrThrow fails and the
     * provider returns null. Only the image blob may be null.
     */
    private final String CREATE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            ADMIN_URL + " TEXT NOT NULL DEFAULT 'NA', " +
            ADMIN_LAST_ID + " TEXT NOT NULL DEFAULT 'NA', " +
            ADMIN_ID + " TEXT NOT NULL DEFAULT 'NA', " +
            ADMIN_LAST_NAME + " TEXT NOT NULL DEFAULT 'NA', " +
            ADMIN_FIRST_NAME + " TEXT NOT NULL DEFAULT 'NA', " +
            ADMIN_SYSTEM + " TEXT NOT NULL DEFAULT 'NA', " +
            ADMIN_USERNAME + " TEXT NOT NULL DEFAULT 'NA', " +
            ADMIN_ACL + " TEXT NOT NULL DEFAULT 'NA', " +
            ADMIN_IMAGE_BYTE + " BLOB" +
            ")";
    /**
     * Static and filled by getInstance, so it must be set before the constructor runs, since the
     * constructor passes it to the superclass.
     */
    public static String DATABASE_NAME;
    private static BabysDataBase sImageDataBase;


    public BabysDataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first call fixes the name and the instance; later calls return the same helper whatever
     * context they pass. The application context is stored so the singleton does not hold on to
     * the caller's context.
     */
    public static BabysDataBase getInstance(Context context) {
        if (sImageDataBase == null) {
            DATABASE_NAME = context.getResources().getString(R.string.database_name);
            sImageDataBase = new BabysDataBase(context.getApplicationContext());
        }
        return sImageDataBase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; existing files go through onUpgrade
        // or onDowngrade instead.
        db.execSQL(CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApp.debug("UserPicTag", " onUpgrade  oldVersion " + oldVersion+ " newVersion "+newVersion);
        // From version 1 the table is dropped and rebuilt with the current schema; the rows it
        // held are not copied over.
        if (oldVersion < 2) {
            try {
                db.execSQL("DROP TABLE '" + TABLE_NAME + "'");
                db.execSQL("CREATE TABLE IF NOT EXISTS " +
                        TABLE_NAME + "(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        ADMIN_URL + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_LAST_ID + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_ID + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_LAST_NAME + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_FIRST_NAME + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_SYSTEM + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_USERNAME + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_ACL + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_IMAGE_BYTE + " BLOB" +
                        ")");
            } catch (Exception e) {
                LogApp.debug("UserPicTag", " e " + e.getMessage());
            }
        }


    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApp.debug("UserPicTag", " onDowngrade  oldVersion " + oldVersion+ " newVersion "+newVersion);
        // This method only runs when the stored version is above the code's, so this check holds
        // on every downgrade: a database at 3 opened by code at 2 is wiped and rebuilt. Overriding
        // the method also stops SQLiteOpenHelper's default downgrade from throwing.
        if (oldVersion > DATABASE_VERSION) {
            try {
                db.execSQL("DROP TABLE '" + TABLE_NAME + "'");
                db.execSQL("CREATE TABLE IF NOT EXISTS " +
                        TABLE_NAME + "(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        ADMIN_URL + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_LAST_ID + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_ID + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_LAST_NAME + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_FIRST_NAME + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_SYSTEM + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_USERNAME + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_ACL + " TEXT NOT NULL DEFAULT 'NA', " +
                        ADMIN_IMAGE_BYTE + " BLOB" +
                        ")");
            } catch (Exception e) {
                LogApp.debug("UserPicTag", " e " + e.getMessage());
            }
        }

    }


}
