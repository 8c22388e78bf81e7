/*
 * Receives a sun cream child's add click with its additional elements, amount number and unit.
 */
package link.admin_side.daily;

import java.util.List;

import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.sun_cream.data.Child;

public interface SuncreamOverviewActionable {

	void addButtonClicked(Child childId, List<AdditionalElement> additionalElements, String amountNumber, String amountUnit);

}
