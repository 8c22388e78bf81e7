/*
 * A Serializable list of locations, each with an id, a name and counter strings; toString returns
 * only the name, so an item shows as its name wherever its string form is used.
 */
package link.admin_side.medical.medical_sections.accident.accidents.view;

import java.io.Serializable;
import java.util.List;

public class Locations implements Serializable {

	public List<LocationItem> locations;

	public static class LocationItem implements Serializable {
		
		public String id;
		public String name;
		public String counter;
		public String trueCounter;

		@Override
		public String toString() {
			return name;
		}
	}
	
}
