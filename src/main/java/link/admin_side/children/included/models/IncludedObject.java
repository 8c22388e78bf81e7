/*
 * Holds the parsed response for the included-sections screen: a list read from the JSON key
 * "data", where each entry pairs a room with its children. Each child carries one string per
 * section. The item classes in this package treat the value "1" as included. Readers take the list
 * through getList, then read each item's room and children.
 */
package link.admin_side.children.included.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class IncludedObject {

	/**
	 * Gson fills this from the response's "data" array; it stays null when that key is absent.
	 */
	@SerializedName("data")
	private List<IncludedItem> list;

	public List<IncludedItem> getList() {
		return list;
	}

	public static class IncludedItem {

		private IncludeRoom room;
		private List<IncludeChild> children;

		public IncludeRoom getRoom() {
			return room;
		}

		public void setRoom(IncludeRoom room) {
			this.room = room;
		}

		public List<IncludeChild> getChildren() {
			return children;
		}

		public void setChildren(List<IncludeChild> children) {
			this.children = children;
		}
	}

	public class IncludeRoom {
		private String id;
		private String title;
		private String image;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}

	/**
	 * Each field's name is also its JSON key, since no SerializedName overrides it.
	 * IncludedOverviewItemChild sends updates under the same section names.
	 */
	public class IncludeChild {
		private String id;
		private String first_name;
		private String last_name;
		/**
		 * Used as the key of the per-child object in the update requests built by
		 * IncludedOverviewItemChild.
		 */
		private String chid;
		private String birth;
		private String child_image;
		private String bottle;
		private String suncream;
		private String dailynotes;
		private String in_nappies;
		private String sleeps;
		private String food;
		private String register;
		private String progress;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		/**
		 * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word, so
		 * "anna maria" comes back as "Anna Maria". The stored value is left unchanged, and a null
		 * name comes back as null.
		 */
		public String getFirst_name() {
			return WordUtils.capitalize(first_name);
		}

		public void setFirst_name(String first_name) {
			this.first_name = first_name;
		}

		/**
		 * Capitalised the same way as the first name; only the returned copy changes.
		 */
		public String getLast_name() {
			return WordUtils.capitalize(last_name);
		}

		public void setLast_name(String last_name) {
			this.last_name = last_name;
		}

		public String getChid() {
			return chid;
		}

		public void setChid(String chid) {
			this.chid = chid;
		}

		public String getBirth() {
			return birth;
		}

		public void setBirth(String birth) {
			this.birth = birth;
		}

		public String getChild_image() {
			return child_image;
		}

		public void setChild_image(String child_image) {
			this.child_image = child_image;
		}

		public String getIn_nappies() {
			return in_nappies;
		}

		public void setIn_nappies(String in_nappies) {
			this.in_nappies = in_nappies;
		}

		public String getSleeps() {
			return sleeps;
		}

		public void setSleeps(String sleeps) {
			this.sleeps = sleeps;
		}

		public String getFood() {
			return food;
		}

		public void setFood(String food) {
			this.food = food;
		}

		public String getRegister() {
			return register;
		}

		public void setRegister(String register) {
			this.register = register;
		}

		public String getProgress() {
			return progress;
		}

		public void setProgress(String progress) {
			this.progress = progress;
		}

		public String getBottle() {
			return bottle;
		}

		public void setBottle(String bottle) {
			this.bottle = bottle;
		}

		public String getSuncream() {
			return suncream;
		}

		public void setSuncream(String suncream) {
			this.suncream = suncream;
		}

		public String getDailynotes() {
			return dailynotes;
		}

		public void setDailynotes(String dailynotes) {
			this.dailynotes = dailynotes;
		}
	}
}
