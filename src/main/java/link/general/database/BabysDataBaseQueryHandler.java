/*
 * An AsyncQueryHandler that turns admin records into ContentValues and sends inserts, updates and
 * deletes to the provider's admins URI off the calling thread. It also maps a cursor row back into
 * a UserLoginModel. Each operation uses token 0 and a null cookie, so the completion callbacks
 * cannot tell requests apart; they only log the outcome.
 */
package link.general.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import link.general.LogApp;
import link.general.signmenu.data.UserLoginModel;

public class BabysDataBaseQueryHandler extends AsyncQueryHandler {

    public BabysDataBaseQueryHandler(ContentResolver cr) {
        super(cr);
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move the cursor first. The
     * id, name and URL columns are read directly. The image, system and acl columns are checked
     * for -1 first, because getColumnIndex returns -1 when a column is not in the cursor.
     */
    public static UserLoginModel getUserLoginModel(Cursor cur) {
        UserLoginModel userLoginModel = new UserLoginModel(
                cur.getString(cur.getColumnIndex(BabysDataBase.ADMIN_ID)),
                cur.getString(cur.getColumnIndex(BabysDataBase.ADMIN_USERNAME)),
                cur.getString(cur.getColumnIndex(BabysDataBase.ADMIN_FIRST_NAME)),
                cur.getString(cur.getColumnIndex(BabysDataBase.ADMIN_LAST_NAME)),
                ""
                );
        userLoginModel.setUrl(cur.getString(cur.getColumnIndex(BabysDataBase.ADMIN_URL)));
        // An empty blob counts as no image, so the model's image is set only when at least one
        // byte is stored.
        if (cur.getColumnIndex(BabysDataBase.ADMIN_IMAGE_BYTE) != -1) {
            byte[] bytes = cur.getBlob(cur.getColumnIndex(BabysDataBase.ADMIN_IMAGE_BYTE));
            if (bytes != null && bytes.length > 0) {
                userLoginModel.setImgArray(bytes);
            }

        }
        if (cur.getColumnIndex(BabysDataBase.ADMIN_SYSTEM) != -1) {
            userLoginModel.setSystem(cur.getString(cur.getColumnIndex(BabysDataBase.ADMIN_SYSTEM)));
        } else
            userLoginModel.setSystem(Uri.parse(userLoginModel.getUrl()).getHost());

        if (cur.getColumnIndex(BabysDataBase.ADMIN_ACL) != -1) {
            userLoginModel.setAcl(cur.getString(cur.getColumnIndex(BabysDataBase.ADMIN_ACL)));
        }

        return userLoginModel;
    }

    /**
     * Each field is put even when it is null; a null text value breaks that column's NOT NULL
     * constraint, the provider's insert then fails and returns null.
     */
    public void insert(String user_name, String first_name, String last_name, String url, String admin_id, String system, byte[] bytes, String acl) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BabysDataBase.ADMIN_USERNAME, user_name);
        contentValues.put(BabysDataBase.ADMIN_FIRST_NAME, first_name);
        contentValues.put(BabysDataBase.ADMIN_LAST_NAME, last_name);
        contentValues.put(BabysDataBase.ADMIN_URL, url);
        contentValues.put(BabysDataBase.ADMIN_ID, admin_id);
        contentValues.put(BabysDataBase.ADMIN_SYSTEM, system);
        contentValues.put(BabysDataBase.ADMIN_IMAGE_BYTE, bytes);
        contentValues.put(BabysDataBase.ADMIN_ACL, acl);
        LogApp.debug("UserPicTag", "BabysContentProvider.CONTENT_URI_ADMINS "+BabysContentProvider.CONTENT_URI_ADMINS);
        // The insert runs on the handler's worker thread, and its row URI, or null on failure,
        // arrives later in onInsertComplete.
        startInsert(0, null, BabysContentProvider.CONTENT_URI_ADMINS, contentValues);
        LogApp.debug("UserPicTag", "BabysDataBaseQueryHandler startInsert");
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        super.onInsertComplete(token, cookie, uri);
        LogApp.debug("UserPicTag", "onInsertComplete " + uri);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cur) {
        super.onQueryComplete(token, cookie, cur);
        LogApp.debug("UserPicTag", "onQueryComplete " + cur.getCount());
    }

    /**
     * Removes every row with this admin id, whatever its system value.
     */
    public void delete(String admin_id) {
        String selection = BabysDataBase.ADMIN_ID + "=?";
        String[] selectionArgs = {admin_id};
        startDelete(0, null, BabysContentProvider.CONTENT_URI_ADMINS, selection, selectionArgs);
    }


    /**
     * A null selection makes the provider delete every row in the table.
     */
    public void deleteAll() {
        startDelete(0, null, BabysContentProvider.CONTENT_URI_ADMINS, null, null);

    }

    /**
     * Only the image blob changes. Matching on both id and system means an admin id stored under
     * two systems has just the named system's row updated.
     */
    public void updateImageAdmin(String admin_id,String admin_system, byte[] bytes) {
         ContentValues contentValues = new ContentValues();
        contentValues.put(BabysDataBase.ADMIN_IMAGE_BYTE, bytes);
        LogApp.debug("UserPicTag", "ADMIN_SYSTEM "+BabysDataBase.ADMIN_SYSTEM);
        String where= BabysDataBase.ADMIN_ID + "=? AND "+BabysDataBase.ADMIN_SYSTEM+"=?";
        String selectionArgs[]={admin_id,admin_system};
        startUpdate(0,null,BabysContentProvider.CONTENT_URI_ADMINS,contentValues,where,selectionArgs);
    }
    /**
     * Matches on the admin id alone, so every row with that id gets the new names whatever its
     * system; URL, system, acl and image are left unchanged.
     */
    public void updateAdmin(String admin_id, String username,String first,String last) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BabysDataBase.ADMIN_USERNAME, username);
        contentValues.put(BabysDataBase.ADMIN_FIRST_NAME, first);
        contentValues.put(BabysDataBase.ADMIN_LAST_NAME, last);

        LogApp.debug("adminedit", "id "+admin_id+" userName "+username);

        String where= BabysDataBase.ADMIN_ID + "=?";
        String selectionArgs[]={admin_id};
        startUpdate(0,null,BabysContentProvider.CONTENT_URI_ADMINS,contentValues,where,selectionArgs);
    }
}
