/*
 * Gives the presenter a new VaccinationView$$State, which queues its view calls and forwards them
 * to attached views.
 */
package link.admin_side.medical.vaccination.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class VaccinationPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new VaccinationView$$State();
  }
}
