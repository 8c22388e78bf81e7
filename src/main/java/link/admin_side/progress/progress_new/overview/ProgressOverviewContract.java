/*
 * Declares the four screen operations the progress overview presenter drives: spinner on, spinner
 * off, an error text and the raw JSON result.
 */
package link.admin_side.progress.progress_new.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
interface ProgressOverviewContract extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(String description);

    void showResult(String rawJSonResult);

}
