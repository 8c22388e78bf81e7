/*
 * Holds a serializable list of child records, which ObserveParentAdd receives through an intent
 * extra. No setters are shown, so the fields are filled from outside, for example by
 * deserialization. Both name getters return the name with each word capitalized; the other getters
 * return the stored strings unchanged.
 */
package link.parent_side.observe_old;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class ObserveChildren implements Serializable {
	private List<ObserveChild> result;

	public List<ObserveChild> getResult() {
		return result;
	}

	public static class ObserveChild implements  Serializable {
		private String id;
		private String last_name;
		private String first_name;
		private String chid;
		private String birth;
		private String child_image;
		private String title;
		private String hasparentobs;
		private String age;

		public String getChid() {
			return chid;
		}

		public String getFirst_name() {
			// capitalizeFully lowercases every letter but the first of each word, so "mARY ann"
			// becomes "Mary Ann".
			return WordUtils.capitalizeFully(first_name);
		}

		public String getLast_name() {
			return WordUtils.capitalizeFully(last_name);
		}

		public String getBirth() {
			return birth;
		}

		public String getAge() {
			return age;
		}

		public String getChild_image() {
			return child_image;
		}

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getHasparentobs() {
			return hasparentobs;
		}
	}
}
