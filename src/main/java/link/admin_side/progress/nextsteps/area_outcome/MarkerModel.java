/*
 * Gson target for the marker-colour response: its data array becomes a list of id and colour
 * pairs.
 */
package link.admin_side.progress.nextsteps.area_outcome;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MarkerModel implements Serializable {

	@SerializedName("data")
	public List<MarkerItem> listMarker;

	public static class MarkerItem implements Serializable {
		public String id;
		public String color;
	}
}
