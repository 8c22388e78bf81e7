/*
 * Callback contract that delivers one WellbeingModelType result through getResponse.
 */
package link.admin_side.wellbeing;

import link.admin_side.wellbeing.model.WellbeingModelType;

public interface WellbeingRespone {
	void getResponse(WellbeingModelType response);
}
