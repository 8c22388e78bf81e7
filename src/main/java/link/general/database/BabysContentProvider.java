/*
 * A ContentProvider that exposes the single admins table of BabysDataBase through content URIs
 * built at creation time from a string resource. onCreate fills the static URIs and the URI
 * matcher and obtains the shared database helper. The other operations each open the writable
 * database and run against that one table. Every change is announced through the ContentResolver
 * so that cursors registered on the base URI are told to reload.
 */
package link.general.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import link.babysdays.R;
import link.general.LogApp;

public class BabysContentProvider extends ContentProvider {

    // Used for the UriMatcher
    private static final int ADMINS = 10;
    /**
     * Registered in the matcher, but query has no case for it, so querying the images path throws
     * IllegalArgumentException.
     */
    private static final int IMAGES = 20;

    private static final String PATH_ADMINS = "admins";
    private static final String PATH_IMAGES = "images";
    /**
     * The base URI with no path; query registers cursors on it and insert appends row ids to it.
     */
    public static Uri URI;
    private static String AUTHORITY;

    public static Uri CONTENT_URI_ADMINS;

    /**
     * Static and empty until onCreate adds the two paths, so matching before that returns
     * NO_MATCH.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private SQLiteDatabase sqLiteDatabase;
    private BabysDataBase babysDataBase;


    @Override
    public boolean onCreate() {
        URI = Uri.parse("content://" + getContext().getResources().getString(R.string.content_provider_name));
        AUTHORITY = getContext().getResources().getString(R.string.content_provider_name);
        CONTENT_URI_ADMINS = Uri.parse("content://" + AUTHORITY + "/" + PATH_ADMINS);

        sURIMatcher.addURI(AUTHORITY, PATH_ADMINS, ADMINS);
        sURIMatcher.addURI(AUTHORITY, PATH_IMAGES, IMAGES);

        babysDataBase = BabysDataBase.getInstance(getContext());

        return false;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Here the URI only decides whether the query is accepted; the read below uses the table
        // constant directly.
        int uriType = sURIMatcher.match(uri);
        LogApp.debug("Table", "Uri " + uri.getPath() + " uriType " + uriType);
        switch (uriType) {
            case ADMINS:
                queryBuilder.setTables(BabysDataBase.TABLE_NAME);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        sqLiteDatabase = babysDataBase.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.query(BabysDataBase.TABLE_NAME, null, null, null, null, null, null);
        // Cursor notification URIs also cover descendants, so the row URI from insert and the
        // admins URI from delete and update both reach cursors registered on this base URI.
        cursor.setNotificationUri(getContext().getContentResolver(), URI);
        return cursor;
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            sqLiteDatabase = babysDataBase.getWritableDatabase();
            // A failed insert returns null instead of a row URI.
            long rowID = sqLiteDatabase.insertOrThrow(BabysDataBase.TABLE_NAME, null, values);
            LogApp.debug("pinok", "rowID " + rowID);
            Uri resultUri = ContentUris.withAppendedId(BabysContentProvider.URI, rowID);
            LogApp.debug("pinok", "resultUri " + resultUri);
            getContext().getContentResolver().notifyChange(resultUri, null);
            return resultUri;
        } catch (Exception e) {
            LogApp.debug("pinok", "insert failed " + e);
            return null;
        }
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        sqLiteDatabase = babysDataBase.getWritableDatabase();
        // A null selection deletes every row, and the count returned is the number of rows
        // removed.
        int rowsDeleted = sqLiteDatabase.delete(BabysDataBase.TABLE_NAME, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        try {
            sqLiteDatabase = babysDataBase.getWritableDatabase();

            int rowsUpdate = sqLiteDatabase.update(BabysDataBase.TABLE_NAME, values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return rowsUpdate;
        } catch (Exception e) {
            // Any failure is reported as -1 rather than a row count, so callers must check for a
            // negative value.
            return -1;
        }
    }


}
