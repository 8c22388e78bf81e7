/*
 * Callbacks the overview screen implements, driven by the presenter's three requests through the
 * view state.
 */
package link.admin_side.legal.policies.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Default strategy for all methods: for each method, only its latest call is kept for replay.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
interface PoliciesOverviewView extends MvpView {

    void showProgress();

    void hideProgress();

    void showAssignError(String exception);

    void showAssignResult(String result);

    void deleteAssignError(String exception);

    void deleteAssignSuccess(String result);

    void assignGroupError(String exception);

    void assignGroupSuccess(String result);

}
