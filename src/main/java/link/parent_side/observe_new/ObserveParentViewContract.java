package link.parent_side.observe_new;

import link.general.ui.interfaces.BaseOverviewContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Each command replaces its own earlier copy in the queue, so a re-attached view sees only the
 * latest call of each method.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ObserveParentViewContract extends BaseOverviewContract {
    // provide file as raw Json String to view, then Activity/Fragment whatever will parse it
    void onGotProgressData(final String rawJsonResponse);
}
