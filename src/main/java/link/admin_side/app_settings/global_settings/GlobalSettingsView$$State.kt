/*
 * Records each view call the presenter makes as a command and relays it to every attached view, so
 * Moxy can replay it to views that attach later. Each method keeps the same order: build the
 * command, pass it to viewCommands.beforeApply, return early if no view is attached, call the
 * method on each view, then call afterApply. Every command uses AddToEndSingleStrategy, under
 * which a new command removes any queued command of the same type and is added at the end.
 */
package link.admin_side.app_settings.global_settings

import link.admin_side.app_settings.global_settings.data.GlobalSettingsData
import link.general.models.BaseChildObject

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `GlobalSettingsView$$State` : MvpViewState<GlobalSettingsView>(), GlobalSettingsView {

    override fun showResult(
        settings: GlobalSettingsData?,
        children: List<BaseChildObject<*>?>?
    ) {
        val command = ShowResultCommand(settings, children)
        // beforeApply runs before the no-view check, so the command is queued even while no view
        // is attached and can be replayed later.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (value in views) {
            value.showResult(settings, children)
        }
        viewCommands.afterApply(command)
    }

    override fun showSaved() {
        val command = ShowSavedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (value in views) {
            value.showSaved()
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (value in views) {
            value.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (value in views) {
            value.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (value in views) {
            value.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps both arguments so that a result arriving while no view is attached can still be
     * delivered when one attaches.
     */
    inner class ShowResultCommand(
        val settings: GlobalSettingsData?,
        val children: List<BaseChildObject<*>?>?
    ) : ViewCommand<GlobalSettingsView>(
        "showResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: GlobalSettingsView) {
            view.showResult(settings, children)
        }
    }

    inner class ShowSavedCommand : ViewCommand<GlobalSettingsView>(
        "showSaved", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: GlobalSettingsView) {
            view.showSaved()
        }
    }

    /**
     * Show and hide are different command types, so both can stay queued at once; a view attaching
     * later gets them in queue order, for example show, then hide, leaving the view without
     * progress.
     */
    inner class ShowProgressCommand : ViewCommand<GlobalSettingsView>(
        "showProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: GlobalSettingsView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<GlobalSettingsView>(
        "hideProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: GlobalSettingsView) {
            view.hideProgress()
        }
    }

    /**
     * Holds the message so that an error raised with no view attached is still shown once a view
     * attaches.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<GlobalSettingsView>(
        "showError", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: GlobalSettingsView) {
            view.showError(error)
        }
    }

}
