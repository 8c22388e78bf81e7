/*
 * Supplies Moxy with a new TemperatureAddContract$$State whenever the add-temperature presenter
 * needs its view state.
 */
package link.admin_side.medical.temperature.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class TemperatureAddPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new TemperatureAddContract$$State();
    }
}
