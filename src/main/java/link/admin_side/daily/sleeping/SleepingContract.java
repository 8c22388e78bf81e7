/*
 * Declares the two addSleeping forms and noteEdited as view callbacks, alongside those inherited
 * from DepartedChildImpl and MvpView, with AddToEndSingleStrategy set for the whole interface.
 */
package link.admin_side.daily.sleeping;

import link.admin_side.children.leaving.old.DepartedChildImpl;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface SleepingContract extends DepartedChildImpl, MvpView {

    void addSleeping(int position, String response, String idElement);
    void addSleeping();
    void noteEdited();

}
