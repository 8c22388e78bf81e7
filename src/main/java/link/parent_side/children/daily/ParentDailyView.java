package link.parent_side.children.daily;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * View of the parent's daily overviews (notes, sleeps): one list each. Each command keeps only
 * its latest call in the queue, which is replayed to a view that reattaches.
 */
@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface ParentDailyView extends MvpView {

    void showProgress();

    void hideProgress();

    /**
     * Receives the raw answer text, not a finished message.
     */
    void showError(String errorMessage);

    /**
     * Receives the JSON of the whole answer, including its "data" field.
     */
    void showResult(String result);

}
