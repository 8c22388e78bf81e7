/*
 * Lets the user pick several device photos, grouped by parent folder, and prepares them for the
 * caller. A background thread scans the media store and the folders marked with ".nomedia", then
 * hands a map of folder name to photo list to GalleryAdapter on the UI thread. The grid shows one
 * folder at a time, and a popup list built on the same lists switches between folders. On OK, if
 * the selection is within the static PHOTO_UPLOAD limit, AsyncLoadImage reads each file's EXIF
 * orientation and builds two strings per photo through ImageUtils. It leaves the results in the
 * public static arrays, then finishes with RESULT_OK and returns only the "tag" and "else" extras
 * it was started with.
 */
package link.admin_side.galleries.imagegallery.multichoice;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.CroutonUtils;
import link.general.utils.ImageUtils;

public class CustomGalleryActivity extends ActivityNavigateMoxy {

    /**
     * Static and not final, so a limit read from one launch's PHOTO_LIMIT extra stays in force for
     * later launches that pass no limit. It starts at 30.
     */
    public static int PHOTO_UPLOAD = 30;
    public static final String PHOTO_LIMIT = "photo_limit";

    private String action;
    private EditText editText;
    private GridView gridGallery;
    private Handler handler;
    private GalleryAdapter adapter;

    private ImageView imgNoMedia;
    private Button btnGalleryOk;

    private GalleryPopUpAdapter galleryPopUpAdapter;

    private ImageLoader imageLoader;
    private ImageUtils imageUtils;
    private static final String FILE_TYPE_NO_MEDIA = ".nomedia";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate already finished the activity, no layout, loader or scan is set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.gallerymain);

        try {
            imageUtils = new ImageUtils(getApplicationContext());

            setTextToActionBar(getString(R.string.gallery_multiply_photo_title));
            stringTag = getIntent().getStringExtra("tag");
            isElse = getIntent().getBooleanExtra("else", false);
            // An absent or zero extra keeps the current static value, which may come from an
            // earlier launch.
            if (getIntent().getIntExtra(PHOTO_LIMIT, 0) != 0){
                PHOTO_UPLOAD = getIntent().getIntExtra(PHOTO_LIMIT, 0);
            }
            LogApp.debug("limitPhoto", "" + PHOTO_UPLOAD);

            try {
                // Must run before init, because the adapters built there display images through
                // imageLoader.
                initImageLoader();
                init();

            } catch (Exception e) {
                System.gc();
                Crouton.makeText(this, "Error " + e.getMessage(), Style.ALERT);
            }

        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private String stringTag;
    private boolean isElse;

    /**
     * Configures the shared ImageLoader singleton. It uses two loading threads, a disk cache in
     * the app cache directory and an LRU memory cache sized at 60000. Images are decoded at
     * power-of-two reduced sizes, with EXIF rotation applied.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnLoading(ImageUtils.getThemeColor(this, R.attr._Main_background))
                .showImageForEmptyUri(R.drawable.ic_baby)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .threadPoolSize(2)
                .threadPriority(Thread.NORM_PRIORITY)
                .diskCache(new UnlimitedDiskCache(this.getCacheDir())).memoryCache(new LruMemoryCache(60000)).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void init() {

        // The text field acts as the folder selector: it shows the current folder's label, and a
        // click opens the folder popup.
        editText = (EditText) findViewById(R.id.selectImgs);

        editText.setOnClickListener(view -> {
            // adapter stays null until the background scan has posted its results, so earlier
            // clicks are ignored. Once adapter is set, galleryPopUpAdapter was created in the same
            // posted block.
            if (adapter == null) return;
            if(adapter.getStrings().size() > 0){
                showPopup(adapter.getStrings(), editText);
            } else {
                Crouton.cancelAllCroutons();
                Crouton.makeText(CustomGalleryActivity.this, "No gallery photographs", Style.ALERT).show();
            }
        });

        // Created on the UI thread, so blocks posted to it run there.
        handler = new Handler();


        findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);

        imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);

        btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
        btnGalleryOk.setEnabled(true);
        btnGalleryOk.setOnClickListener(mOkClickListener);

        // handler was created on the UI thread, so the posted block runs there, after onCreate has
        // returned. The gallery query runs on this background thread before the block is posted.
        new Thread() {

            @Override
            public void run() {

                final HashMap<String, ArrayList<CustomGallery>> galleryPhotos = getGalleryPhotos();

                handler.post(() -> {
                    // The grid adapter is built only after the scan. Until then adapter is null,
                    // and the clicks on the text field and the OK button do nothing.
                    adapter = new GalleryAdapter(getApplicationContext(),imageLoader);
                    adapter.setMultiplePick(true);

                    gridGallery = (GridView) findViewById(R.id.gridGallery);
                    gridGallery.setOnItemClickListener(mItemMulClickListener);

                    gridGallery.setAdapter(adapter);

                    adapter.addAll(galleryPhotos);
                    // No label is shown when the scan found no photos; indexCamera points at the
                    // folder addAll chose to display.
                    if(adapter.getStrings() != null && adapter.getStrings().size() > 0)
                    editText.setText(adapter.getStrings().get(adapter.indexCamera));

                    checkImageStatus();

                    // The popup adapter gets the same label and photo-list objects as the grid
                    // adapter, so a popup row position indexes getValues directly.
                    galleryPopUpAdapter = new GalleryPopUpAdapter(CustomGalleryActivity.this, adapter.getStrings(), adapter.getValues(), imageLoader);
                });
            }

        }.start();
    }

    View.OnClickListener mOkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignores OK while the scan is still running.
            if (adapter == null) return;
            ArrayList<CustomGallery> selected = adapter.getSelected();
            LogApp.debug("selected", "" + selected.size() + "");

            if (getIntent().getIntExtra(PHOTO_LIMIT, 0) != 0){
                PHOTO_UPLOAD = getIntent().getIntExtra(PHOTO_LIMIT, 0);
            }
            LogApp.debug("limitPhoto", "" + PHOTO_UPLOAD);

            // A count equal to the limit is allowed. An empty selection also passes, and
            // doInBackground then leaves the static arrays empty.
            if (selected.size() <= PHOTO_UPLOAD) {
                // The button is disabled so a second tap cannot start another conversion. It is
                // not re-enabled, because the task ends by finishing the activity.
                btnGalleryOk.setEnabled(false);
                new AsyncLoadImage(selected).execute();
            } else CroutonUtils.showMsgFailure(CustomGalleryActivity.this, getString(R.string.photoLimit, String.valueOf(PHOTO_UPLOAD)));
        }
    };

    private void checkImageStatus() {
        if (adapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            adapter.changeSelection(v, position);
        }
    };

    /**
     * Builds the folder-to-photos map from three sources in turn: image files inside ".nomedia"
     * folders, external media-store images and internal media-store images. Any exception stops
     * the scan, and the map built so far is returned.
     */
    private HashMap<String, ArrayList<CustomGallery>> getGalleryPhotos() {
        HashMap<String, ArrayList<CustomGallery>> galleryList = new HashMap<>();
        try {
            final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            // Ascending _ID order puts older rows first in each folder list; GalleryAdapter.addAll
            // later reverses each list, so newer rows come first.
            String orderBy = MediaStore.Images.Media._ID;

            //Field Select (We do not need all field now)
            final String[] projection = { MediaStore.Files.FileColumns.DATA };
            //Select Condition
            final String selection = "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE + " AND " + MediaStore.Images.Media.TITLE + " LIKE ?";
            //Select Variable
            final String selectionArgs[] = {
                    "%" + FILE_TYPE_NO_MEDIA + "%"
            };

            Cursor hiddenFolder = this.getContentResolver()
                    .query(MediaStore.Files.getContentUri("external"), projection, selection, selectionArgs, null);

            if(hiddenFolder != null)
            checkCollectionNoMedia(hiddenFolder, galleryList);

            Cursor imagecursor = managedQuery(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, orderBy);
            if(imagecursor != null)
            checkPhotos(imagecursor, galleryList);

            Cursor cursor = managedQuery(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, columns,
                    null, null, orderBy);
            if(cursor != null)
                checkPhotos(cursor, galleryList);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return galleryList;
    }

    private void checkCollectionNoMedia(Cursor imageCursorETH, HashMap<String, ArrayList<CustomGallery>> galleryList) {
        int column_index_data;
        // For each marker file, the directory's image files are listed from disk, because the
        // media store does not hold them as images.
        if (imageCursorETH.getCount() > 0) {
            while (imageCursorETH.moveToNext()) {

                column_index_data = imageCursorETH.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                String hiddenFilePath = imageCursorETH.getString(column_index_data);

                LogApp.debug("PathFinder", " hiddenFilePath " + hiddenFilePath);
                ArrayList<File> listFile = isDirHavePhotos(hiddenFilePath);

                for (int i = 0; i < listFile.size(); i++) {
                    CustomGallery item = new CustomGallery();
                    item.sdcardPath = listFile.get(i).getPath();

                    // Example: "/storage/emulated/0/DCIM/Camera/a.jpg" gives tempValue
                    // "/storage/emulated/0/DCIM/Camera" and the key "Camera". Only the last folder
                    // name is kept, so folders with the same name in different places share one
                    // list.
                    String tempValue = item.sdcardPath.substring(0, item.sdcardPath.lastIndexOf("/"));
                    String fileName = tempValue.substring(tempValue.lastIndexOf("/") + 1);
                    File file = new File(item.sdcardPath);

                    // File.length is 0 for empty or missing files, so those are skipped.
                    if (file.length() > 0) {
                        if (galleryList.containsKey(fileName)) {
                            (galleryList.get(fileName)).add(item);
                        } else {
                            ArrayList<CustomGallery> temp = new ArrayList<>();
                            temp.add(item);
                            galleryList.put(fileName, temp);
                        }
                    }
                }
                LogApp.debug("PathFinder", " hashMap " + galleryList.size());
            }
        }
    }

    /**
     * Turns a marker path such as "/x/Hidden/.nomedia" into the directory "/x/Hidden/" and returns
     * its .jpg, .jpeg and .png files, without looking into subfolders. The extension test is
     * case-sensitive, so "A.JPG" is left out. listFiles returns null when the path is not a
     * readable directory, and the result is then an empty list.
     */
    public ArrayList<File> isDirHavePhotos(String hiddenFilePath) {

        File dirFiles = new File(hiddenFilePath.replace(FILE_TYPE_NO_MEDIA, ""));
        File[] listFile = dirFiles.listFiles();
        LogApp.debug("PathFinder", " listFile " + listFile);
        ArrayList<File> photos = new ArrayList<>();
        if (listFile != null && listFile.length > 0) {

            for (File file : listFile) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                    photos.add(file);
                }
            }
        }
        return photos;
    }

    /**
     * Groups media-store rows by parent folder name, the same way as checkCollectionNoMedia. A
     * path with no "/" makes substring throw, which ends the whole scan in getGalleryPhotos's
     * catch.
     */
    private void checkPhotos(Cursor imageCursor, HashMap<String, ArrayList<CustomGallery>> galleryList) {
        int dataColumnIndex;
        if (imageCursor.getCount() > 0) {
            while (imageCursor.moveToNext()) {
                CustomGallery item = new CustomGallery();

                dataColumnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

                item.sdcardPath = imageCursor.getString(dataColumnIndex);

                File file = new File(item.sdcardPath);

                String tempValue = item.sdcardPath.substring(0, item.sdcardPath.lastIndexOf("/"));
                String fileName = tempValue.substring(tempValue.lastIndexOf("/") + 1);

                LogApp.debug("GalleryTag", "tempValue " + tempValue + "\n" +
                        "fileName " + fileName + "\n" +
                        "file.length() " + file.length());

                if (file.length() > 0) {
                    if (galleryList.containsKey(fileName)) {
                        ArrayList<CustomGallery> temp = galleryList.get(fileName);
                        temp.add(item);
                        galleryList.put(fileName, temp);
                    } else {
                        ArrayList<CustomGallery> temp = new ArrayList<>();
                        temp.add(item);
                        galleryList.put(fileName, temp);
                    }
                }
            }
        }
    }

    /**
     * Converts the selected photos off the UI thread while a progress dialog is shown.
     */
    class AsyncLoadImage extends AsyncTask<Void, Void, Void> {

        ArrayList<CustomGallery> selected;

        public AsyncLoadImage(ArrayList<CustomGallery> selected) {
            this.selected = selected;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (selected != null && selected.size() > 0) {
                // The three arrays are parallel: index i in each refers to selected.get(i).
                allPath = new String[selected.size()];
                resized = new String[selected.size()];
                thumbnail = new String[selected.size()];

                for (int i = 0; i < allPath.length; i++) {

                    allPath[i] = selected.get(i).sdcardPath;

                    // Stays 0 when the EXIF data cannot be read. A file with no orientation tag
                    // gives ORIENTATION_UNDEFINED, which is also 0.
                    int orientation = 0;

                    try {
                        ExifInterface exifInterface = new ExifInterface(selected.get(i).sdcardPath);

                        orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // resized gets the result of the call with 0 and thumbnail the result of the
                    // call with 1. How the two differ is decided inside ImageUtils.
                    resized[i] = imageUtils.putImageToServerBase64(selected.get(i).sdcardPath, 0, orientation);
                    thumbnail[i] = imageUtils.putImageToServerBase64(selected.get(i).sdcardPath, 1, orientation);

                }
            } else {
                allPath = new String[0];
                resized = new String[0];
                thumbnail = new String[0];
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            disProgressDialog();

            // The result Intent carries only the caller's extras. The image data is handed over
            // through the static arrays.
            Intent data = new Intent().putExtra("tag", stringTag).putExtra("else", isElse);

            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Shows the folder list in a dialog held in builder. Choosing a row shows that folder's label
     * and swaps its photos into the grid.
     */
    public void showPopup(final List<String> strings, final EditText editText) {
        View popUpView = getLayoutInflater().inflate(R.layout.popup_list, null);
        builder = new Dialog(CustomGalleryActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setCanceledOnTouchOutside(true);
        builder.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;

        ListView llContainer = popUpView.findViewById(R.id.listView);
        llContainer.setOnItemClickListener((parent, view, position, id) -> {
            editText.setText(strings.get(position));

            // Selection flags stay on the CustomGallery objects when the folder changes.
            // getSelected only scans the folder now shown, so photos ticked in another folder are
            // not returned.
            adapter.addValues(adapter.getValues().get(position));

            builder.dismiss();

        });

        llContainer.setAdapter(galleryPopUpAdapter);
        builder.setContentView(popUpView);
        builder.show();

    }

    /**
     * Filled only by AsyncLoadImage, and replaced on each OK; an empty selection empties them.
     */
    public static String[] allPath, resized, thumbnail;
}
