/*
 * Moxy view state for UploadManagerContract: it sits between the presenter and the attached views,
 * recording each call as a command and forwarding it to the views attached at that moment. Every
 * method follows the same order: build a command holding the arguments, give it to
 * viewCommands.beforeApply so AddToEndSingleStrategy updates the queue, stop if no view is
 * attached, otherwise call the method on each view, and finish with afterApply. Commands left in
 * the queue are replayed through their apply methods onto views attached later.
 */
package link.general.managers.uploadmanager

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `UploadManagerContract$$State`: MvpViewState<UploadManagerContract>(), UploadManagerContract {

/**
 * Each inner command holds the call's arguments and replays them in apply; the name string and
 * strategy class passed to ViewCommand describe the command to the queue.
 */
inner class OnVideoDeletedCommand: ViewCommand<UploadManagerContract>("onVideoDeleted", AddToEndSingleStrategy::class.java) {
    override fun apply(view: UploadManagerContract) = view.onVideoDeleted()
}
override fun onVideoDeleted() { val command = OnVideoDeletedCommand()
    // Recording comes before the view check, so the call is queued for replay even when no view is
    // attached.
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    views.forEach { it.onVideoDeleted() }
    // afterApply lets the strategy adjust the queue once the command has reached the views.
    viewCommands.afterApply(command)
}
inner class OnGotVideoSizeCommand(val rawJsonResponse: String): ViewCommand<UploadManagerContract>("onGotVideoSize", AddToEndSingleStrategy::class.java) {
    override fun apply(view: UploadManagerContract) = view.onGotVideoSize(rawJsonResponse)
}
override fun onGotVideoSize(rawJsonResponse: String) { val command = OnGotVideoSizeCommand(rawJsonResponse)
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    views.forEach { it.onGotVideoSize(rawJsonResponse) }
    viewCommands.afterApply(command)
}
inner class OnGotPhotoSizeCommand(val rawJsonResponse: String): ViewCommand<UploadManagerContract>("onGotPhotoSize", AddToEndSingleStrategy::class.java) {
    override fun apply(view: UploadManagerContract) = view.onGotPhotoSize(rawJsonResponse)
}
override fun onGotPhotoSize(rawJsonResponse: String) { val command = OnGotPhotoSizeCommand(rawJsonResponse)
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    views.forEach { it.onGotPhotoSize(rawJsonResponse) }
    viewCommands.afterApply(command)
}
inner class OnGotDataCommand(val uploadItem: UploadItem, val rawJsonResponse: String): ViewCommand<UploadManagerContract>("onGotData", AddToEndSingleStrategy::class.java) {
    override fun apply(view: UploadManagerContract) = view.onGotData(uploadItem, rawJsonResponse)
}
override fun onGotData(uploadItem: UploadItem, rawJsonResponse: String) { val command = OnGotDataCommand(uploadItem, rawJsonResponse)
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    views.forEach { it.onGotData(uploadItem, rawJsonResponse) }
    viewCommands.afterApply(command)
}
/**
 * showProgress, hideProgress and showError come from BaseOverviewContract and are queued the same
 * way as the upload callbacks.
 */
inner class ShowProgressCommand: ViewCommand<UploadManagerContract>("showProgress", AddToEndSingleStrategy::class.java) {
    override fun apply(view: UploadManagerContract) = view.showProgress()
}
override fun showProgress() { val command = ShowProgressCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    views.forEach { it.showProgress() }
    viewCommands.afterApply(command)
}
inner class HideProgressCommand: ViewCommand<UploadManagerContract>("hideProgress", AddToEndSingleStrategy::class.java) {
    override fun apply(view: UploadManagerContract) = view.hideProgress()
}
override fun hideProgress() { val command = HideProgressCommand()
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    views.forEach { it.hideProgress() }
    viewCommands.afterApply(command)
}
inner class ShowErrorCommand(val error: String): ViewCommand<UploadManagerContract>("showError", AddToEndSingleStrategy::class.java) {
    override fun apply(view: UploadManagerContract) = view.showError(error)
}
override fun showError(error: String) { val command = ShowErrorCommand(error)
    viewCommands.beforeApply(command)
    if (hasNotView()) return
    views.forEach { it.showError(error) }
    viewCommands.afterApply(command)
}
}
