/*
 * Moxy-generated: supplies GeneralSettingsContract$$State as the view state that stands between
 * presenter and fragment.
 */
package link.admin_side.accounts.generalsetup;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Generated code. Do not modify!
 */
public class GeneralSettingsPresenter$$ViewStateProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new GeneralSettingsContract$$State();
  }
}
