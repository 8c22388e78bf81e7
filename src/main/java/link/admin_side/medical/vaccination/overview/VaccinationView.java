package link.admin_side.medical.vaccination.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * AddToEndSingle on each method keeps only the latest call of each command, which is replayed when
 * a view reattaches.
 */
@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface VaccinationView extends MvpView {
  /**
   * Shows the progress bar.
   */
  @StateStrategyType(value = AddToEndSingleStrategy.class)
  void showProgress();

  /**
   * Hides the progress bar.
   */
  @StateStrategyType(value = AddToEndSingleStrategy.class)
  void hideProgress();

  /**
   * Show the error.
   *
   * @param errorHandlFailureMessage error text
   */
  @StateStrategyType(value = AddToEndSingleStrategy.class)
  void showError(String errorHandlFailureMessage);

  /**
   * On result receive
   *
   * @param response response from server
   */
  @StateStrategyType(value = AddToEndSingleStrategy.class)
  void showResult(String response);

  /**
   * Delete items
   *
   * @param response response from server
   * @param id       item of vaccination
   */
  @StateStrategyType(value = AddToEndSingleStrategy.class)
  void deleteItem(String response, String id);
}
