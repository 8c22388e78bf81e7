/*
 * Lists the calls a presenter makes on the parent medical screen: progress on and off, an error
 * text, and three kinds of result. Each call is queued under AddToEndSingleStrategy.
 */
package link.parent_side.medical;

import link.admin_side.medical.overview.view.AMICs;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface MedicalParentViewContract extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(String error);

    void showResultAMICs(String result);

    void showResultMedications(String id, boolean isLong, String status, String rawJsonResponse);

    void showResultAccidents(String id, AMICs.Accident amic, String rawJsonResponse);

}
