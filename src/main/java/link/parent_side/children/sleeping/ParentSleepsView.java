/*
 * Callbacks that ParentSleepsPresenter drives; the type-level AddToEndSingleStrategy keeps only
 * each method's latest call for replay.
 */
package link.parent_side.children.sleeping;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ParentSleepsView extends MvpView {

	void showProgress();

	void hideProgress();

	void showError(String result);

	void showResult(String result);

	void addedBottle(String result);

}
