package link.general.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.signmenu.data.UserLoginModel;

/**
 * Small helpers: logging, keyboard, connectivity, runtime permissions, the saved users and the
 * photo source chooser.
 */
public class OtherUtils {

    /** Request codes of the chooser: a picked photo comes back with 132, a camera photo with 133. */
    public static final int REQUEST_PHOTO_LIBRARY = 132;
    public static final int REQUEST_PHOTO_CAMERA = 133;
    /**
     * Passed to requestPermissions; the answer arrives in the activity's
     * onRequestPermissionsResult with this code.
     */
    public static final int REQUEST_PERMISSIONS = 130;

    /** The file the camera writes the last photo to. */
    public File photo;

    /**
     * The photo source dialog of the last getChooser, so a screen can dismiss it.
     */
    public AlertDialog alertDialog;

    public static void showLog(String tag, String message) {
        LogApp.debug(tag, message);
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        // Focus first, as the keyboard is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Only says whether the active network is connected, not whether the server can be reached.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the camera and the photos may be used; otherwise asks for what is missing and
     * returns false, and the caller tries again after the user's answer.
     */
    public static boolean requestPermissionsIfNeed(Activity activity) {
        List<String> needed = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // Android 13 and later ask for the media permissions instead of READ_EXTERNAL_STORAGE;
        // WRITE_EXTERNAL_STORAGE is asked for only below Android 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        // Only permissions not yet granted are asked for, so the system dialog lists just what is
        // missing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) return true;
        // The request does not block; the method returns false at once and the user's answer comes
        // later.
        ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), REQUEST_PERMISSIONS);
        return false;
    }

    /**
     * The users of the users table, in the cursor's order.
     */
    public static List<UserLoginModel> getSavedUsers(Cursor cursor) {
        List<UserLoginModel> users = new ArrayList<>();
        // A null or closed cursor gives an empty list rather than an error.
        if (cursor == null || cursor.isClosed()) return users;
        // moveToFirst is false on an empty cursor. The cursor is left after its last row and is
        // not closed here.
        if (cursor.moveToFirst()) {
            do {
                users.add(BabysDataBaseQueryHandler.getUserLoginModel(cursor));
            } while (cursor.moveToNext());
        }
        return users;
    }

    /**
     * Asks for the photo source: the library (result 132, the picked URI in the data) or the
     * camera (result 133, the photo in {@link #photo}).
     */
    public void getChooser(Activity activity) {
        String[] items = new String[]{
                activity.getString(R.string.coreui_photo_from_library),
                activity.getString(R.string.coreui_photo_from_camera)};
        // Each call replaces the field, so only the latest dialog can be dismissed through it.
        alertDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.coreui_photo_source))
                .setCancelable(true)
                .setItems(items, (dialog, which) -> {
                    // 0 is the first item, the library; any other choice is the camera.
                    if (which == 0) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        activity.startActivityForResult(Intent.createChooser(intent,
                                activity.getString(R.string.coreui_photo_from_library)), REQUEST_PHOTO_LIBRARY);
                    } else {
                        // The app's cache dir is used when TotalApp.folderCache is not set.
                        File folder = TotalApp.folderCache != null ? TotalApp.folderCache : activity.getCacheDir();
                        if (!folder.exists()) folder.mkdirs();
                        // Named by time to the second (yyyyMMdd_HHmmss), so two shots in the same
                        // second get the same name. Locale.UK keeps the digits Western whatever
                        // the device language is.
                        photo = new File(folder, "picture_"
                                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK).format(new Date()) + ".jpg");
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes the photo to this file and the
                        // result may carry no data, so the photo is read from photo.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                        activity.startActivityForResult(intent, REQUEST_PHOTO_CAMERA);
                    }
                })
                .show();
    }
}
