package link.parent_side.settings.food.view;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * View for the parent's daily food settings.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface DailyFoodViewParentView extends MvpView {

    /**
     * Start progress
     */
    void showProgress();

    /**
     * Stop progress
     */
    void hideProgress();

    /**
     * Display error
     *
     * @param error message to be displayed
     */
    void showError(String error);

    /**
     * Apply result of food settings
     *
     * @param result result
     */
    void showResult(String result);

    /**
     * Display error loading main food
     *
     * @param error message to be displayed
     */
    void showMainRequestError(String error);

    /**
     * Apply result of loading main food
     *
     * @param result result
     * @param year year
     */
    void showMainRequestResult(String result, String year);

}
