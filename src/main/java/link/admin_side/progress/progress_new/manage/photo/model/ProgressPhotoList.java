/*
 * Gson model for a JSON object whose "images" array becomes a list of photo entries, each holding
 * string fields and an image path.
 */
package link.admin_side.progress.progress_new.manage.photo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.general.models.PathModelItem;

public class ProgressPhotoList implements Serializable {

	/**
	 * Gson maps the "images" key to this field whatever the field is named.
	 */
	@SerializedName("images")
	public List<ProgressPhotoItem> imagesList;

	public static class ProgressPhotoItem implements Serializable {
		/**
		 * These fields have no annotation, so their names must match the JSON keys exactly.
		 */
		public String id;
		public String title;
		public String imagename;
		public String imgdesc;
		public PathModelItem imagepath;
		public String uploaddate;
	}
}
