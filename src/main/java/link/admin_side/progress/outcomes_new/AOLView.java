/*
 * View contract for the progress list load: it toggles a progress indicator and receives raw JSON
 * bodies as a result or an error.
 */
package link.admin_side.progress.outcomes_new;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface AOLView extends MvpView {

	void showProgress();

	void hideProgress();

	void showError(String rawJsonData);

	void showResult(String rawJsonData);

}
