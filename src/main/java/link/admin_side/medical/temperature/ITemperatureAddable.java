/*
 * Callback for an add action on a temperature entry for a child or user.
 */
package link.admin_side.medical.temperature;

import link.admin_side.medical.temperature.data.Child;

public interface ITemperatureAddable {

    void addButtonClicked(Child child, PersonType personType);
}
