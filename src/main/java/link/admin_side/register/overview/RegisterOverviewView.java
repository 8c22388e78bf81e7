/*
 * Lists the calls the presenter makes on the register overview screen; the strategy annotation
 * keeps only the latest call of each method for replay.
 */
package link.admin_side.register.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface RegisterOverviewView extends MvpView
{
    void showProgress();

    void hideProgress();

    void showError(String error);

    void showRooms(String data);

    void showResult(String result);

    void changeAccess(String result);
}
