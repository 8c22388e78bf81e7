/*
 * Adds the photo section of a child form to a container and hides that container at once, loading
 * an existing image into the round view when one is given. Tapping the image asks for permissions
 * through OtherUtils and, when requestPermissionsIfNeed returns true, opens OtherUtils' chooser.
 * getChooser offers either a gallery pick or a camera capture, each started for result, and stores
 * the camera target file in the public photo field.
 */
package link.admin_side.children.sections;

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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import link.admin_side.children.data.Child;
import link.admin_side.children.waiting.data.WaitingChildItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.CircleImageView;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;

public class UploadPhoto {

	public OtherUtils otherUtils;
	public File photo;

	private Activity context;


	/**
	 * The stored image is loaded and the label changed only when a child is given and type is not
	 * 3; otherwise the placeholder stays.
	 */
	public UploadPhoto(final Activity context,
					   LinearLayout fragment,
					   Child child,
					   int type,
					   OtherUtils otherUtils) {

		View viewFragment = View.inflate(context, R.layout.fragment_child_6, null);
		fragment.addView(viewFragment);

		fragment.setVisibility(View.GONE);
		this.otherUtils = otherUtils;
		TextView textView = (TextView) viewFragment.findViewById(R.id.textViewPhotoAdd);

		// This public field is also what getImageView returns.
		circleImageView = (CircleImageView) viewFragment.findViewById(R.id.photoRooms1);


		if (child != null && type != 3) {
			PicassoTrustAll.loadImage(child.getImage(), circleImageView);
			textView.setText(context.getString(R.string.application_uploadImageCell_item_uploadPhoto));
		}

		circleImageView.setOnClickListener(view -> {
			// If requestPermissionsIfNeed returns false, the tap does nothing more.
			if (OtherUtils.requestPermissionsIfNeed(context))
				otherUtils.getChooser(context);
		});

		// The click listener uses the constructor's context parameter, while getChooser relies on
		// this field.
		this.context = context;
	}
	
	public CircleImageView circleImageView;

	/**
	 * Waiting-list variant that loads the image from item.getChild() whenever item is non-null,
	 * with no type check.
	 */
	public UploadPhoto(final Activity context,
					   LinearLayout fragment,
					   WaitingChildItem item,
					   OtherUtils otherUtils) {

		View viewFragment = View.inflate(context, R.layout.fragment_child_6, null);
		fragment.addView(viewFragment);

		fragment.setVisibility(View.GONE);
		this.otherUtils = otherUtils;
		TextView textView = (TextView) viewFragment.findViewById(R.id.textViewPhotoAdd);

		circleImageView = (CircleImageView) viewFragment.findViewById(R.id.photoRooms1);

		if (item != null) {
			PicassoTrustAll.loadImage(item.getChild().getImage(), circleImageView);
			textView.setText(context.getString(R.string.application_uploadImageCell_item_uploadPhoto));
		}

		circleImageView.setOnClickListener(view -> {
			if (OtherUtils.requestPermissionsIfNeed(context))
				otherUtils.getChooser(context);
		});

		this.context = context;
	}

	//----Utils----------
	public void getChooser() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.application_select_photoSource));
		builder.setCancelable(true);
		final CharSequence[] items = {
				context.getString(R.string.application_photo_fromLibrary),
				context.getString(R.string.application_photo_fromCamera)
		};
		builder.setItems(items, (dialogInterface, i) -> {
			switch (i) {
				case 0:
					Intent pickPhoto = new Intent(Intent.ACTION_PICK);
					pickPhoto.setType("image/*");
					context.startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), OtherUtils.REQUEST_PHOTO_LIBRARY);
					break;
				case 1:
					// The pattern gives a name such as "picture_20240101_120000.jpg", so
					// the file sits directly in the cache folder.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HHmmss", Locale.UK);
					String currentDateandTime = sdf.format(new Date());
					String fileName = "picture_" + currentDateandTime + ".jpg";

					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, fileName);
					values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");

					// photo is replaced on every camera pick, so it always names the latest
					// capture target in TotalApp.folderCache.
					photo = new File(TotalApp.folderCache, fileName);

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the captured image to this file's Uri.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					context.startActivityForResult(intent, OtherUtils.REQUEST_PHOTO_CAMERA);
					break;
			}
		});

		builder.show();
	}

	public ImageView getImageView() {
		return circleImageView;
	}
}
