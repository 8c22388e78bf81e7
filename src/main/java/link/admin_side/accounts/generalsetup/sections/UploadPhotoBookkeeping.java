/*
 * Lets the user set a bookkeeping logo from a section inflated into a given container. The section
 * shows the current logo if one exists and, on tap, offers a gallery or camera choice. Either
 * choice is started with startActivityForResult on the hosting Activity, so that Activity receives
 * the result under request code 132 or 133. For the camera, imageUri is filled first and read back
 * through getPhoto. getImageView hands out the circle view so the caller can show the new picture.
 */
package link.admin_side.accounts.generalsetup.sections;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import link.admin_side.accounts.generalsetup.BookGeneralObject;
import link.babysdays.R;
import link.general.ui.CircleImageView;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

public class UploadPhotoBookkeeping {
    /**
     * Set only by the camera option, so it stays null until then; a later gallery pick leaves any
     * earlier camera Uri in place.
     */
    public Uri imageUri;
    private Activity context;
    private TextView textView;
    private CircleImageView circleImageView;
    private BookGeneralObject bookGeneralObject;

    /**
     * The container is hidden here, so the caller must make it visible; context and
     * bookGeneralObject are assigned before initView because initView reads both.
     */
    public UploadPhotoBookkeeping(Activity context, LinearLayout container, BookGeneralObject bookGeneralObject) {
        View view = View.inflate(context, R.layout.fragment_child_6, null);
        container.addView(view);
        container.setVisibility(View.GONE);
        this.context = context;
        this.bookGeneralObject = bookGeneralObject;
        initView(view);
    }

    public void initView(View view) {
        textView = view.findViewById(R.id.textViewPhotoAdd);
        circleImageView = view.findViewById(R.id.photoRooms1);
        // A null logo shows the upload label; any other value loads the image and shows the change
        // label.
        if (bookGeneralObject.logo != null) {
            // Timestamp query keeps a cached logo from being shown
            PicassoTrustAll.loadImage(bookGeneralObject.logo + "?" + (System.currentTimeMillis() / 1000), circleImageView);
            textView.setText(context.getString(R.string.generalSetup_button_changeLogo));
        } else {
            textView.setText(context.getString(R.string.generalSetup_button_uploadLogo));
        }
        circleImageView.setOnClickListener(v -> {
            // The chooser opens only when the permission helper returns true; otherwise this tap
            // does nothing.
            if (OtherUtils.requestPermissionsIfNeed(context)) {
                getChooser();
            }
        });
    }

    public void getChooser() {

        AlertDialog.Builder chooseDialog = new AlertDialog.Builder(context);

        chooseDialog.setTitle(context.getString(R.string.application_select_photoSource));
        chooseDialog.setCancelable(true);
        String[] selectArrPhoto = new String[]{
                context.getString(R.string.application_photo_fromLibrary),
                context.getString(R.string.application_photo_fromCamera)};
        // The index follows the order of selectArrPhoto: 0 opens the library, 1 opens the camera.
        chooseDialog.setItems(selectArrPhoto, (dialogInterface, i) -> {
            switch (i) {
                case 0:
                    Intent photoLibraryIntent = new Intent(Intent.ACTION_PICK);
                    photoLibraryIntent.setType("image/*");
                    // With 132 the picked image comes back in the result Intent, not in imageUri.
                    context.startActivityForResult(Intent.createChooser(photoLibraryIntent, "Select Picture"), 132);
                    break;
                case 1:

                    Intent startcustomCameraIntent;
                    String path = "picture_" + new SimpleDateFormat("yyyyMMdd'/'HHmmss", Locale.UK).format(new Date()) + ".jpg";
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, path);
                    values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
                    // The new MediaStore entry's Uri is passed as EXTRA_OUTPUT below, so the
                    // camera writes the photo there and the result handler can find it through
                    // getPhoto.
                    imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    startcustomCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startcustomCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startcustomCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    context.startActivityForResult(startcustomCameraIntent, 133);

                    break;
                default:
                    break;
            }
        });
        chooseDialog.show();
    }

    /**
     * Returns null if the camera option has never been chosen.
     */
    public Uri getPhoto() {
        return imageUri;
    }

    public ImageView getImageView() {
        return circleImageView;
    }
}
