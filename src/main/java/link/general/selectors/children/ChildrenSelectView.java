/*
 * Selector screen contract. The class-wide AddToEndSingleStrategy makes the generated view state
 * keep only the latest call of each method.
 */
package link.general.selectors.children;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ChildrenSelectView extends MvpView {
	void showProgress();

	void hideProgress();

	void showError(String error);

	void showResult(String result);

	void showRooms(String rooms);
}
