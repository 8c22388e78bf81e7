/*
 * STAND-IN (not the project's code): the device's media store (MediaStore's provider, authority "media"),
 * which Robolectric does not have. One in-memory table of the device's files, with the MediaStore columns that
 * the app reads: content://media/<volume>/<images|audio|video>/media[/<id>] and content://media/<volume>/file[/<id>]
 * select that volume's rows of that kind (all kinds for file) and that id, with the caller's projection,
 * selection and order; insert, update, delete and openFile work on the same rows. The device session
 * (standin.device.DeviceSession, `choose`) puts the run's photos and videos in it.
 */
package standin.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceMediaStore extends ContentProvider {

    /** The kinds of the uris, at their MediaStore.Files.FileColumns.MEDIA_TYPE_* (file: every kind). */
    private static final List<String> KINDS = Arrays.asList("file", "images", "audio", "video");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT, media_type INTEGER,"
                + " _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, duration INTEGER, width INTEGER, height INTEGER, bucket_display_name TEXT)");
        return true;
    }

    /** Adds a file of the device's storage, as the media scanner does, and returns its content uri. */
    public static Uri add(Context context, File file) {
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        String kind = mime == null ? "file" : mime.startsWith("image/") ? "images" : mime.startsWith("video/") ? "video"
                : mime.startsWith("audio/") ? "audio" : "file";
        String name = file.getName();
        // Width, height and duration stay empty here, where a device's media scanner reads them
        // from the file.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        return context.getContentResolver().insert(kind.equals("file") ? MediaStore.Files.getContentUri("external")
                : Uri.parse("content://" + MediaStore.AUTHORITY + "/external/" + kind + "/media"), values);
    }

    /** The rows of the uri (its volume, kind and id) and the caller's selection; the arguments go to args. */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> segments = uri.getPathSegments();
        StringBuilder where = new StringBuilder("volume_name = ?");
        args.add(segments.get(0));
        int kind = segments.size() > 1 ? KINDS.indexOf(segments.get(1)) : -1;
        if (kind > 0) {
            where.append(" AND media_type = ?");
            args.add(String.valueOf(kind));
        }
        String last = segments.get(segments.size() - 1);
        if (last.matches("\\d+")) {
            where.append(" AND _id = ?");
            args.add(last);
        }
        if (selection != null && !selection.isEmpty()) {
            where.append(" AND (").append(selection).append(')');
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        // A column that this table lacks, such as orientation or relative_path, which a device's
        // media store has, makes the query fail here.
        return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> segments = uri.getPathSegments();
        ContentValues row = new ContentValues(values);
        row.put("volume_name", segments.get(0));
        int kind = segments.size() > 1 ? KINDS.indexOf(segments.get(1)) : -1;
        if (kind > 0) {
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, kind);
        }
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        return db.update("files", values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        return db.delete("files", where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            // For a collection uri this gives the first row's mime type; a device's media store
            // gives a directory type there.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException("no file in the media store for " + uri);
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
