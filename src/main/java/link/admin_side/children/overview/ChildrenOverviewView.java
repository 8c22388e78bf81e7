/*
 * Declares the children overview screen's calls, covering progress and the outcome of child list,
 * move, remove, restore, profile, view, access and rooms actions.
 */
package link.admin_side.children.overview;

import link.admin_side.children.data.Child;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Sets AddToEndSingleStrategy for every method, so the state class keeps only each method's latest
 * call for replay.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ChildrenOverviewView extends MvpView {

    void showProgress();

    void hideProgress();

    void showChildListError(String error);

    void showChildListSuccess(String result);

    void moveChildError(String error);

    void moveChildSuccess(String result);

    void removeChildError(String error);

    void removeChildSuccess(String result);

    void restoreChildError(String error);

    void restoreChildSuccess(String result);

    void showProfileError(String error);

    void showProfileSuccess(String result);

    void showViewChildError(String error);

    void showViewChildSuccess(String result, int type, Child child);

    void showAccessChildError(String error);

    void showAccessChildSuccess(String result, boolean isCopy, Child child);

    void showRoomsError(String error);

    void showRoomsSuccess(String result);
}
