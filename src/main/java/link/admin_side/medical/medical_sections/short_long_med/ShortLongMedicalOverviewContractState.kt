/*
 * Records and forwards every ShortLongMedicalOverviewContract call through Moxy's view state, so a
 * presenter can call these methods whether or not a view is attached. Each method wraps its
 * arguments in a matching ViewCommand and passes it to viewCommands.beforeApply, where
 * AddToEndSingleStrategy drops any stored command of the same class and appends the new one. Only
 * if a view is attached does the method then call the same method on every attached view and
 * finish with afterApply. Commands stored while no view is attached are replayed through their
 * apply methods when a view attaches.
 */
package link.admin_side.medical.medical_sections.short_long_med

import link.admin_side.children.data.Child

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `ShortLongMedicalOverviewContract$$State` : MvpViewState<ShortLongMedicalOverviewContract>(), ShortLongMedicalOverviewContract {

    // Короткосрочные назначения
    inner class ShowShortErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showShortError", AddToEndSingleStrategy::class.java) {
        /**
         * apply runs only on replay and repeats the original call with the stored error. The
         * string given to ViewCommand is the tag naming that view method.
         */
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showShortError(error)
    }

    /**
     * The strategy matches commands by class, so a newer showShortResult replaces a stored one,
     * while a stored showShortError stays next to it.
     */
    inner class ShowShortResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showShortResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showShortResult(result)
    }

    /**
     * beforeApply comes first so the command is stored even when hasNotView() returns early;
     * afterApply is reached only after the attached views got the call.
     */
    override fun showShortError(error: String) {
        val command = ShowShortErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showShortError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * Example: with no view attached, showShortResult("a") and then showShortResult("b") leave
     * only the "b" command stored, so a view that attaches later gets one call, with "b".
     */
    override fun showShortResult(result: String) {
        val command = ShowShortResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showShortResult(result) }
        viewCommands.afterApply(command)
    }

    inner class ShowDeleteErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showDeleteError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showDeleteError(error)
    }
    inner class ShowDeleteResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showDeleteResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showDeleteResult(result)
    }
    inner class ShowCompleteCourseErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showCompleteCourseError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showCompleteCourseError(error)
    }
    inner class ShowCompleteCourseResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showCompleteCourseResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showCompleteCourseResult(result)
    }

    /**
     * Error and result use separate command classes. Delete error then delete result stores
     * [error, result]; a second delete error removes the first and appends, giving [result,
     * error], so replay ends on the error.
     */
    override fun showDeleteError(error: String) {
        val command = ShowDeleteErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showDeleteError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * A stored delete result stays queued after the view has shown it and is replayed on every
     * later attach until a newer delete result replaces it.
     */
    override fun showDeleteResult(result: String) {
        val command = ShowDeleteResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showDeleteResult(result) }
        viewCommands.afterApply(command)
    }

    /**
     * Course-completion error and result use their own command classes, so they never displace the
     * delete or short-term commands.
     */
    override fun showCompleteCourseError(error: String) {
        val command = ShowCompleteCourseErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showCompleteCourseError(error) }
        viewCommands.afterApply(command)
    }

    override fun showCompleteCourseResult(result: String) {
        val command = ShowCompleteCourseResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showCompleteCourseResult(result) }
        viewCommands.afterApply(command)
    }

    inner class ShowViewErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showViewError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showViewError(error)
    }
    /**
     * All eight arguments are kept as fields, so a replay passes them back in the original order,
     * including a null name or canSign.
     */
    inner class ShowViewResultCommand(val result: String, val isCopy: Boolean, val isView: Boolean, val id: String, val name: String?, val canSign: String?, val status: String, val child: Child) : ViewCommand<ShortLongMedicalOverviewContract>("showViewResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showViewResult(result, isCopy, isView, id, name, canSign, status, child)
    }

    override fun showViewError(error: String) {
        val command = ShowViewErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showViewError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * Attached views get the arguments directly here. A replayed ShowViewResultCommand reaches the
     * same method with the same eight values through apply.
     */
    override fun showViewResult(result: String, isCopy: Boolean, isView: Boolean, id: String, name: String?, canSign: String?, status: String, child: Child) {
        val command = ShowViewResultCommand(result, isCopy, isView, id, name, canSign, status, child)
        viewCommands.beforeApply(command)

        // With no view attached the call stops here, leaving only the stored command, which
        // replaces any earlier showViewResult.
        if (hasNotView()) return
        views.forEach { item -> item.showViewResult(result, isCopy, isView, id, name, canSign, status, child) }
        viewCommands.afterApply(command)
    }

    // Мед. препараты
    inner class ShowMedicationsErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showMedicationsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showMedicationsError(error)
    }
    /**
     * Unlike ShowViewResultCommand, id and child may be null here, and the command keeps them as
     * they are.
     */
    inner class ShowMedicationsResultCommand(val result: String, val isCopy: Boolean, val id: String?, val child: Child?) : ViewCommand<ShortLongMedicalOverviewContract>("showMedicationsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showMedicationsResult(result, isCopy, id, child)
    }

    override fun showMedicationsError(error: String) {
        val command = ShowMedicationsErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showMedicationsError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * Same store-then-forward order as the other methods; a newer medications result replaces a
     * stored one.
     */
    override fun showMedicationsResult(result: String, isCopy: Boolean, id: String?, child: Child?) {
        val command = ShowMedicationsResultCommand(result, isCopy, id, child)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showMedicationsResult(result, isCopy, id, child) }
        viewCommands.afterApply(command)
    }

    /**
     * This command has no arguments, so a repeated showProgress leaves just one stored command.
     */
    inner class ShowProgressCommand : ViewCommand<ShortLongMedicalOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showProgress()
    }
    /**
     * showProgress and hideProgress are different command classes, so both can be stored. Show
     * then hide replays as show then hide and leaves progress hidden. Hide then show replays the
     * other way and leaves it showing.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showProgress() }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<ShortLongMedicalOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.hideProgress()
    }
    /**
     * A later hideProgress removes only an earlier HideProgressCommand, never a stored
     * ShowProgressCommand.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.hideProgress() }
        viewCommands.afterApply(command)
    }


    // Общие методы
    inner class ShowAdminsErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showAdminsError", AddToEndSingleStrategy::class.java) {
        /**
         * The admins, children and rooms commands serve methods the contract inherits from
         * BaseMedicalSectionOverviewView. They follow the same class-based strategy as the
         * commands above.
         */
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showAdminsError(error)
    }
    inner class ShowAdminsResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showAdminsResult(result)
    }
    inner class ShowChildrenErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showChildrenError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showChildrenError(error)
    }
    inner class ShowChildrenResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showChildrenResult(result)
    }
    inner class ShowRoomsErrorCommand(val error: String) : ViewCommand<ShortLongMedicalOverviewContract>("showRoomsError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showRoomsError(error)
    }
    inner class ShowRoomsResultCommand(val result: String) : ViewCommand<ShortLongMedicalOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ShortLongMedicalOverviewContract) = view.showRoomsResult(result)
    }

    /**
     * Same order as the other methods: store first, forward only when a view is attached, then
     * afterApply.
     */
    override fun showAdminsError(error: String) {
        val command = ShowAdminsErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showAdminsError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest admins result is stored, alongside any stored admins error.
     */
    override fun showAdminsResult(result: String) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showAdminsResult(result) }
        viewCommands.afterApply(command)
    }

    /**
     * A children error and a children result are separate classes, so replay gives both in the
     * order they were last stored.
     */
    override fun showChildrenError(error: String) {
        val command = ShowChildrenErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showChildrenError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * A newer children result replaces the stored one and moves to the end of the replay order.
     */
    override fun showChildrenResult(result: String) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showChildrenResult(result) }
        viewCommands.afterApply(command)
    }

    /**
     * Rooms commands follow the same rules and do not affect the admins or children commands.
     */
    override fun showRoomsError(error: String) {
        val command = ShowRoomsErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showRoomsError(error) }
        viewCommands.afterApply(command)
    }

    /**
     * The last method of the set: the rooms result is stored, then forwarded to each attached
     * view.
     */
    override fun showRoomsResult(result: String) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach { item -> item.showRoomsResult(result) }
        // afterApply runs only once all attached views have received showRoomsResult.
        viewCommands.afterApply(command)
    }

}
