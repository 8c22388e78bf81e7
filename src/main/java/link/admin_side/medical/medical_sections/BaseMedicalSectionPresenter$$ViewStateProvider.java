/*
 * Supplies the medical-section presenter's view state: each call returns a new
 * BaseMedicalSectionOverviewView$$State instance.
 */
package link.admin_side.medical.medical_sections;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class BaseMedicalSectionPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new BaseMedicalSectionOverviewView$$State();
  }
}
