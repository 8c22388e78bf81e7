/*
 * Supplies Moxy with the view state for AccidentMedicalOverviewPresenter, returning a new
 * AccidentMedicalOverviewView$$State on each getViewState call.
 */
package link.admin_side.medical.medical_sections.accident;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class AccidentMedicalOverviewPresenter$$ViewStateProvider
    extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new AccidentMedicalOverviewView$$State();
  }
}
