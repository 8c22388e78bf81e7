/*
 * Declares the view that receives vaccination results as raw JSON, keeping only each call's latest
 * command for reattached views.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import link.general.ui.interfaces.BaseOverviewContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ChildVaccinationView extends BaseOverviewContract {
    void showResult(String rawJsonData);
}
