/*
 * Holds the location items a response returns under its result field.
 */
package link.parent_side.medical.model;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;

public class LocationParent implements Serializable{

    public List<Locations.LocationItem> result;
}
