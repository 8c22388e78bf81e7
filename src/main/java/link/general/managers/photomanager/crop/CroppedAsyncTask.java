/*
 * Runs on an AsyncTask to turn a cropped image file into a base64 string and a displayable bitmap.
 * onPreExecute calls showProgress, then doInBackground reads the EXIF orientation, passes it to
 * ImageUtils for the base64 encoding and hands the result to the callback. It then builds an
 * orientation-corrected bitmap, and onPostExecute hides progress and shows that bitmap. The
 * ImageView is held weakly, so the task does not keep it alive.
 */
package link.general.managers.photomanager.crop;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

import link.general.LogApp;
import link.general.utils.ImageUtils;

public class CroppedAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private ImageUtils imageUtils;
    private WeakReference<ImageView> ivPicture;
    private File fileNew;
    private CroppedImageActionable croppedImageActionable;
    private String imageBase64;



    private int orientation;
    private String realPath;

    /**
     * getImageBase64 is called from doInBackground, so implementations receive it on the worker
     * thread; showProgress and hideProgress run on the UI thread.
     */
    public interface CroppedImageActionable {
        void getImageBase64(String imageBase64);
        void showProgress();
        void hideProgress();
    }

    public CroppedAsyncTask(ImageUtils imageUtils, WeakReference<ImageView> ivPicture, File fileNew, CroppedImageActionable croppedImageActionable) {
        this.fileNew = fileNew;
        this.imageUtils = imageUtils;
        this.ivPicture = ivPicture;
        this.croppedImageActionable = croppedImageActionable;
        LogApp.debug("CroppedAsyncTask", " CroppedAsyncTask  / " + ivPicture.get());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        croppedImageActionable.showProgress();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        // If reading EXIF or encoding throws, the callback is skipped and orientation keeps its
        // field default of 0, yet the bitmap below is still produced from realPath.
        try {
            realPath = fileNew.getPath();
            ExifInterface exif = new ExifInterface(realPath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            imageBase64 = imageUtils.putImageToServerBase64(realPath, 2, orientation);

            croppedImageActionable.getImageBase64(imageBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap scaledBitmap = imageUtils.getStraightBitmap(realPath, 2,  orientation);

        return scaledBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        croppedImageActionable.hideProgress();

        // The view may already be collected by now, so both it and the bitmap are checked before
        // setting.
        ImageView imageView = ivPicture.get();
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
