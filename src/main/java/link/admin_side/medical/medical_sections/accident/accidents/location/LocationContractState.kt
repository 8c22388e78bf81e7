/*
 * Stands between the presenter and the views as a LocationContract. Each call is recorded as a
 * command and then forwarded to every attached view, so a view attached later can receive the kept
 * commands again. Every method follows the same order: build the command, call beforeApply, return
 * if no view is attached, call each view, then call afterApply. Each command's tag and
 * AddToEndSingleStrategy decide which earlier command it replaces in the kept queue.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `LocationContract$$State` : MvpViewState<LocationContract>(),
    LocationContract
{

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        // With no view attached, the command has already been queued by beforeApply, so it is only
        // delivered on a later attach, and afterApply is skipped.
        if (hasNotView())
            return

        for (view in views)
            view.showProgress()

        viewCommands.afterApply(command)
    }

    // Carries no data, so replaying it only repeats the showProgress call.
    inner class ShowProgressCommand : ViewCommand<LocationContract>("showProgress", AddToEndSingleStrategy::class.java)
    {
        override fun apply(view: LocationContract) {
            view.showProgress()
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.showError(error)

        viewCommands.afterApply(command)
    }

    // Keeps the error text so that a replay shows the same message.
    inner class ShowErrorCommand(val error: String) : ViewCommand<LocationContract>("showError", AddToEndSingleStrategy::class.java)
    {
        override fun apply(view: LocationContract) {
            view.showError(error)
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView())
            return

        for (view in views)
            view.hideProgress()

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<LocationContract>("hideProgress", AddToEndSingleStrategy::class.java)
    {
        override fun apply(view: LocationContract) {
            view.hideProgress()
        }
    }


    override fun showLocations(locations: List<Locations.LocationItem>?) {
        val command = ShowLocationsCommand(locations)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        // Every attached view gets the same list reference, which each view turns into its own
        // adapter rows.
        for (
            view in views) view.showLocations(locations)

        viewCommands.afterApply(command)
    }

    // Keeps the list, possibly null, that was passed in. A replay after a view reattaches rebuilds
    // that view's rows and clears its merge selection again.
    inner class ShowLocationsCommand(val locations: List<Locations.LocationItem>?) : ViewCommand<LocationContract>("showLocations", AddToEndSingleStrategy::class.java)
    {
        override fun apply(view: LocationContract) {
            view.showLocations(locations)
        }
    }



}
