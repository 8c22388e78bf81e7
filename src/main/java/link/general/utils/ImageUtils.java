/*
 * Gathers static helpers for theme colours, named drawables and the phone's media store, plus
 * instance helpers that prepare photos for upload. The upload path runs putImageToServerBase64,
 * getStraightBitmap, decodeSampledBitmap (power-of-two sampling while decoding), getScaledBitmap
 * (exact fit of the longer side to the type's size), rotateBitmap (EXIF orientation), then JPEG
 * and Base64 without line breaks. Each step passes null through, so an unreadable file ends as an
 * empty string rather than an exception. Media queries and downloads log failures and return an
 * empty list, a fallback path or null.
 */
package link.general.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.general.LogApp;
import link.general.TotalApp;

/**
 * Images of the app: theme colours, icons by name, the phone's photos and videos, and the
 * decode / scale / rotate / base64 steps that photos go through before they are uploaded.
 */
public class ImageUtils {

    /** Upload sizes by type: 0 the full photo, 1 its thumbnail, 2 a medium picture (avatars, logos). */
    private static final int[] MAX_SIDE = {1280, 300, 800};
    /**
     * Quality from 0 to 100 handed to every compress call here; PNG is lossless and ignores it.
     */
    private static final int JPEG_QUALITY = 80;

    private final Context context;

    public ImageUtils(Context context) {
        this.context = context;
    }

    /**
     * Colours of the current theme
     */

    public static int getThemeColor(Context context, int attr) {
        // Reads the attribute from the context's theme; if the theme does not resolve it to a
        // colour, black is returned.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return typedArray.getColor(0, Color.BLACK);
        } finally {
            typedArray.recycle();
        }
    }

    public static int getThemeColor(View view, int attr) {
        return getThemeColor(view.getContext(), attr);
    }

    public static Drawable getDrawableCompat(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    public static Bitmap tintImage(Bitmap bitmap, int color) {
        if (bitmap == null) return null;
        // SRC_IN keeps the alpha of each source pixel and replaces its colour, so the icon's shape
        // comes out in one flat colour on a new bitmap, leaving the input unchanged.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Icons named by the server ("icon-rooms", "aol_xyz" ...) are drawables of the same name,
     * with '-' read as '_'.
     */
    public static int getIcon(Context context, String name, int defaultRes) {
        if (TextUtils.isEmpty(name)) return defaultRes;
        // For example " Icon-Rooms " becomes icon_rooms; getIdentifier gives 0 when no drawable
        // has that name, which selects defaultRes.
        String resName = name.trim().toLowerCase().replace('-', '_');
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        return id != 0 ? id : defaultRes;
    }

    public static void setIcon(ImageView imageView, String name) {
        int id = getIcon(imageView.getContext(), name, 0);
        if (id != 0) {
            imageView.setImageResource(id);
        } else {
            // An unknown name clears the image instead of keeping whatever was shown before.
            imageView.setImageDrawable(null);
        }
    }

    public static void setIconWithTint(ImageView imageView, String name, ColorStateList tint) {
        int id = getIcon(imageView.getContext(), name, 0);
        if (id == 0) {
            imageView.setImageDrawable(null);
            return;
        }
        // mutate gives this drawable its own state, so the tint does not spread to other places
        // that load the same resource.
        Drawable drawable = DrawableCompat.wrap(getDrawableCompat(imageView.getContext(), id).mutate());
        DrawableCompat.setTintList(drawable, tint);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Photos and videos of the phone
     */

    public static ArrayList<CustomGallery> getAllShownImagesPath(Context context) {
        return getAllMediaPaths(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED);
    }

    public static ArrayList<CustomGallery> getAllShownVideosPath(Context context) {
        return getAllMediaPaths(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED);
    }

    /** Newest first. */
    private static ArrayList<CustomGallery> getAllMediaPaths(Context context, Uri uri, String dataColumn, String dateColumn) {
        ArrayList<CustomGallery> list = new ArrayList<>();
        // A null context gives an empty list; a failing query is logged and returns whatever rows
        // were read before it failed.
        if (context == null) return list;
        // Only the file path column is fetched; sorting on the date-added column descending puts
        // the newest item first.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{dataColumn}, null, null, dateColumn + " DESC")) {
            if (cursor != null) {
                int column = cursor.getColumnIndexOrThrow(dataColumn);
                while (cursor.moveToNext()) {
                    CustomGallery item = new CustomGallery();
                    item.sdcardPath = cursor.getString(column);
                    list.add(item);
                }
            }
        } catch (Exception e) {
            LogApp.debug("ImageUtils", "media query failed " + e.getMessage());
        }
        return list;
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        return getRealPath(context, uri, MediaStore.Images.Media.DATA);
    }

    public static String getRealPathVideoFromURI(Context context, Uri uri) {
        return getRealPath(context, uri, MediaStore.Video.Media.DATA);
    }

    /**
     * The file path behind a content URI; a file URI or a plain path is returned as its path.
     */
    private static String getRealPath(Context context, Uri uri, String dataColumn) {
        if (uri == null) return null;
        // No scheme, or the file scheme, means the URI already names a path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{dataColumn}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(dataColumn));
                if (path != null) return path;
            }
        } catch (Exception e) {
            LogApp.debug("ImageUtils", "path query failed " + e.getMessage());
        }
        // When the provider gives no row or no value, or the query fails, the URI's own path is
        // returned instead.
        return uri.getPath();
    }

    /**
     * The MediaStore id of the image behind the URI (appended to EXTERNAL_CONTENT_URI by the
     * callers), or null.
     */
    public static String convertImageUriToFile(Uri imageUri, Activity activity) {
        if (imageUri == null) return null;
        try (Cursor cursor = activity.getContentResolver().query(imageUri,
                new String[]{MediaStore.Images.Media._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Returns the _ID column of the first row as text, for example "42".
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            }
        } catch (Exception e) {
            LogApp.debug("ImageUtils", "id query failed " + e.getMessage());
        }
        return null;
    }

    /**
     * Saves a frame of the local video as a JPEG in the cache and returns its path (null if the
     * video gives no frame).
     */
    public static String getThumbnailPathForLocalFile(Context context, Uri fileUri) {
        String path = fileUri.getPath();
        if (path == null) return null;
        // MINI_KIND asks for a small frame; createVideoThumbnail returns null when the file cannot
        // be read as video.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb == null) return null;
        // The name is built from the video's file name, so a second call for the same video
        // overwrites the earlier thumbnail.
        File file = new File(context.getCacheDir(), "thumb_" + new File(path).getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            thumb.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            // A failure to open or write the file returns null.
            return null;
        }
    }

    /**
     * Rotation by the EXIF orientation of the photo.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        // Each case undoes how the camera stored the picture; flips use a negative x scale after
        // the rotation, e.g. TRANSVERSE rotates by -90 degrees and then mirrors.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // NORMAL, UNDEFINED and any unknown value return the same bitmap object, not a
                // copy.
                return bitmap;
        }
        // The filter flag smooths the resampled pixels; for 90 and 270 degrees the new bitmap's
        // width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decoding and scaling
     */

    public Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles the sample size while halving again still stays at or above both requested
        // sides, e.g. 4000x3000 with 1280x1280: 2000x1500 passes, 1000x750 does not, so 2 is used
        // and the decode is 2000x1500. An unreadable file leaves the sizes at -1, the loop does
        // not run, and the second decode returns null.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the bitmap down (never up) so its longer side fits the size of the type.
     */
    public Bitmap getScaledBitmap(Bitmap bitmap, int type) {
        if (bitmap == null) return null;
        // Out-of-range types are clamped, so a negative type uses 1280 and any type above 2 uses
        // 800.
        int maxSide = MAX_SIDE[Math.max(0, Math.min(type, MAX_SIDE.length - 1))];
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A bitmap already within the limit is returned as the same object.
        if (longer <= maxSide) return bitmap;
        // Continuing 2000x1500 at type 0: scale 0.64 gives 1280x960; the Math.max keeps a very
        // thin image at least one pixel wide.
        float scale = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The photo at path, decoded, scaled to the type's size and turned upright.
     */
    public Bitmap getStraightBitmap(String path, int type, int orientation) {
        int maxSide = MAX_SIDE[Math.max(0, Math.min(type, MAX_SIDE.length - 1))];
        // Sampling first means the exact scaling below starts from a much smaller bitmap than the
        // full photo.
        Bitmap decoded = decodeSampledBitmap(path, maxSide, maxSide);
        // Scaling comes before rotation, which only swaps the sides, so the longer side stays
        // within the limit either way.
        return rotateBitmap(getScaledBitmap(decoded, type), orientation);
    }

    /**
     * The photo at path as the base64 JPEG sent to the server (see getStraightBitmap).
     */
    public String putImageToServerBase64(String path, int type, int orientation) {
        return convertToBase64FromBitmap(getStraightBitmap(path, type, orientation));
    }

    /**
     * Base64
     */

    public String convertToBase64FromBitmap(Bitmap bitmap) {
        return toBase64(bitmap, Bitmap.CompressFormat.JPEG);
    }

    public String convertToBase64FromBitmapPNG(Bitmap bitmap) {
        return toBase64(bitmap, Bitmap.CompressFormat.PNG);
    }

    private String toBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        // A null bitmap gives an empty string, not null.
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public Bitmap convertToBitmapFromBase64(String base64) {
        if (TextUtils.isEmpty(base64)) return null;
        try {
            // DEFAULT accepts line breaks in the input; invalid Base64 throws
            // IllegalArgumentException, and bytes that are not an image make decodeByteArray
            // return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public Bitmap getBitmapFromArray(byte[] bytes) {
        // Null or empty bytes give null without calling the decoder.
        if (bytes == null || bytes.length == 0) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Downloads the image (with the session cookie); call it off the main thread. Null on
     * failure.
     */
    public Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(src).openConnection();
            if (!TextUtils.isEmpty(TotalApp.CookieName)) {
                // Sends the session cookie as name=value when a cookie name is known, so images
                // behind the login are served.
                connection.setRequestProperty("Cookie", TotalApp.CookieName + "=" + TotalApp.CookieValue);
            }
            connection.setDoInput(true);
            connection.connect();
            // getInputStream throws for error responses such as 404, which the catch turns into
            // null; a body that is not an image also decodes to null.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            LogApp.debug("ImageUtils", "getBitmapFromURL " + e.getMessage());
            return null;
        } finally {
            // Disconnecting in finally releases the connection on success and failure alike.
            if (connection != null) connection.disconnect();
        }
    }
}
