/*
 * Receives a sleeping child's add click with its additional elements and start and end hour
 * strings.
 */
package link.admin_side.daily;

import java.util.List;

import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.sleeping.data.SleepingModels;

public interface SleepingOverviewActionable {

	void addButtonClicked(SleepingModels.SleepingChild childId, List<AdditionalElement> additionalElements, String startHour, String endHour);

}
