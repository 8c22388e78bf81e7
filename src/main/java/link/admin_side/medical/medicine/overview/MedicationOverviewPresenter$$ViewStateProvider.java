/*
 * Supplies Moxy with a new MedicationOverviewView$$State each time the presenter asks for a view
 * state.
 */
package link.admin_side.medical.medicine.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class MedicationOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new MedicationOverviewView$$State();
  }
}
