/*
 * Holds a serializable list of existing notes for a child; ObserveParentAdd reads it as the
 * "model" extra and switches to edit mode.
 */
package link.parent_side.observe_old;

import java.io.Serializable;
import java.util.List;

public class ObserveModels implements Serializable {
	public List<ObserveItem> notes;

	public static class ObserveItem implements Serializable{
		public String id;
		public String parent_id;
		public String chid_id;
		public String note;
		public String date_added;
		public String is_note;
	}
}
