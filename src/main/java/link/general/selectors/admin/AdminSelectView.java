/*
 * Contract between AdminSelectPresenter and the activity for progress, errors, results and
 * selection, where the class-level strategy keeps only the latest call of each method.
 */
package link.general.selectors.admin;

import link.admin_side.staff.administartors.AdminModelTemp;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface AdminSelectView extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(String error);

    void showResult(String response);

    void adminSelected(AdminModelTemp.AdminModelTempItem adminItem);
}
