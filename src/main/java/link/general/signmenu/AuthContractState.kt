/*
 * Moxy view state for AuthContract. It records each call as a command, delivers it to every
 * attached view and keeps it queued so views that attach later get it replayed. Each method
 * follows the same sequence: it builds the command, calls beforeApply so AddToEndSingleStrategy
 * can update the queue, stops if no view is attached, otherwise calls each view, and finally calls
 * afterApply. The inner command classes store the call arguments and repeat the call in apply. The
 * base-contract methods showProgress, hideProgress and showError(String) are handled the same way.
 */
package link.general.signmenu

import link.general.models.BaseResponse
import link.general.models.BaseResult
import link.general.signmenu.data.LoginData
import link.general.signmenu.data.UserLoginModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

import okhttp3.Cookie

class `AuthContract$$State` : MvpViewState<AuthContract>(), AuthContract {

  override fun showError(throwable: Throwable?) {
    val command = ShowErrorCommand(throwable)
    // beforeApply runs before the view check, so the command is queued even when nothing is
    // attached and will reach the next view that attaches.
    viewCommands.beforeApply(command)

    // The early return skips afterApply. The queued command stays pending until a view attaches.
    if (hasNotView()) {
      return
    }
    // views holds the currently attached views, and each one receives the call directly instead of
    // through the command.
    for (viewCommand in views) {
      viewCommand.showError(throwable)
    }

    // afterApply gives the strategy a hook after delivery. Under AddToEndSingleStrategy the
    // command stays in the queue for later replay.
    viewCommands.afterApply(command)
  }

  /**
   * This overload uses its own command class, but its tag is still "showError". After
   * showError(throwable) followed by showError(result), only the result command remains queued.
   */
  override fun showError(result: BaseResult) {
    val command = ShowError1Command(result)
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.showError(result)
    }

    viewCommands.afterApply(command)
  }

  override fun showServerError(error: Int) {
    val command = ShowServerErrorCommand(error)
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.showServerError(error)
    }

    viewCommands.afterApply(command)
  }

  override fun onDomainExists() {
    val command = OnDomainExistsCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.onDomainExists()
    }

    viewCommands.afterApply(command)
  }

  /**
   * The command keeps references to the response model, the cookie list and the login name, and
   * replay passes those same objects to a new view.
   */
  override fun checkLoginSuccess(loginResponseModel: BaseResponse<LoginData>, cookieList: List<Cookie>, userLoginName: String) {
    val command = CheckLoginSuccessCommand(loginResponseModel, cookieList, userLoginName)
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.checkLoginSuccess(loginResponseModel, cookieList, userLoginName)
    }

    viewCommands.afterApply(command)
  }

  /**
   * onPinExists and onPinDoesNotExist use different tags, so both can sit in the queue together,
   * and a reattached view receives them in the order they were called.
   */
  override fun onPinExists(userId: String, chosenUser: UserLoginModel?) {
    val command = OnPinExistsCommand(userId, chosenUser)
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.onPinExists(userId, chosenUser)
    }

    viewCommands.afterApply(command)
  }

  override fun onPinDoesNotExist(userId: String, chosenUser: UserLoginModel?) {
    val command = OnPinDoesNotExistCommand(userId, chosenUser)
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.onPinDoesNotExist(userId, chosenUser)
    }

    viewCommands.afterApply(command)
  }

  /**
   * Success and error use separate tags, so after a failed attempt followed by a successful one
   * both commands are replayed, error first.
   */
  override fun onPinCreateSuccess() {
    val command = OnPinCreateSuccessCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.onPinCreateSuccess()
    }

    viewCommands.afterApply(command)
  }

  override fun onPinCreateError(result: BaseResult) {
    val command = OnPinCreateErrorCommand(result)
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.onPinCreateError(result)
    }

    viewCommands.afterApply(command)
  }

  override fun onPinResetSuccess() {
    val command = OnPinResetSuccessCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.onPinResetSuccess()
    }

    viewCommands.afterApply(command)
  }

  override fun onPinResetError(result: BaseResult) {
    val command = OnPinResetErrorCommand(result)
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.onPinResetError(result)
    }

    viewCommands.afterApply(command)
  }

  override fun onTouchIdCreated() {
    val command = OnTouchIdCreatedCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.onTouchIdCreated()
    }

    viewCommands.afterApply(command)
  }

  /**
   * A null result is stored and passed through unchanged.
   */
  override fun onTouchIdCreateError(result: BaseResult?) {
    val command = OnTouchIdCreateErrorCommand(result)
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.onTouchIdCreateError(result)
    }

    viewCommands.afterApply(command)
  }

  /**
   * The first constructor argument is the tag that the strategy matches on when it replaces
   * earlier commands; the second selects the strategy.
   */
  inner class ShowErrorCommand(val throwable: Throwable?) : ViewCommand<AuthContract>("showError", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.showError(throwable)
    }
  }

  inner class ShowError1Command(val result: BaseResult) : ViewCommand<AuthContract>("showError", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.showError(result)
    }
  }

  inner class ShowServerErrorCommand(val error: Int) : ViewCommand<AuthContract>("showServerError", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.showServerError(error)
    }
  }

  /**
   * Commands without arguments still get a new instance per call. The shared tag makes the new one
   * replace any earlier one in the queue.
   */
  inner class OnDomainExistsCommand : ViewCommand<AuthContract>("onDomainExists", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.onDomainExists()
    }
  }

  inner class CheckLoginSuccessCommand(val loginResponseModel: BaseResponse<LoginData>, val cookieList: List<Cookie>, val userLoginName: String) : ViewCommand<AuthContract>("checkLoginSuccess", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.checkLoginSuccess(loginResponseModel, cookieList, userLoginName)
    }
  }

  inner class OnPinExistsCommand(val userId: String, val chosenUser: UserLoginModel?) : ViewCommand<AuthContract>("onPinExists", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.onPinExists(userId, chosenUser)
    }
  }

  inner class OnPinDoesNotExistCommand(val userId: String, val chosenUser: UserLoginModel?) : ViewCommand<AuthContract>("onPinDoesNotExist", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.onPinDoesNotExist(userId, chosenUser)
    }
  }

  inner class OnPinCreateSuccessCommand : ViewCommand<AuthContract>("onPinCreateSuccess", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.onPinCreateSuccess()
    }
  }

  inner class OnPinCreateErrorCommand(val result: BaseResult) : ViewCommand<AuthContract>("onPinCreateError", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.onPinCreateError(result)
    }
  }

  inner class OnPinResetSuccessCommand : ViewCommand<AuthContract>("onPinResetSuccess", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.onPinResetSuccess()
    }
  }

  inner class OnPinResetErrorCommand(val result: BaseResult) : ViewCommand<AuthContract>("onPinResetError", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.onPinResetError(result)
    }
  }

  inner class OnTouchIdCreatedCommand : ViewCommand<AuthContract>("onTouchIdCreated", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.onTouchIdCreated()
    }
  }

  inner class OnTouchIdCreateErrorCommand(val result: BaseResult?) : ViewCommand<AuthContract>("onTouchIdCreateError", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.onTouchIdCreateError(result)
    }
  }

  /**
   * showProgress and hideProgress use different tags. For show, hide, show the queue goes [show],
   * then [show, hide], then [hide, show], so replay ends with progress visible.
   */
  override fun showProgress() {
    val command = ShowProgressCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.showProgress()
    }

    viewCommands.afterApply(command)
  }

  override fun hideProgress() {
    val command = HideProgressCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.hideProgress()
    }

    viewCommands.afterApply(command)
  }

  /**
   * ShowError2Command also uses the "showError" tag, so all three showError overloads share one
   * queue slot and only the latest survives.
   */
  override fun showError(error: String) {
    val command = ShowError2Command(error)
    viewCommands.beforeApply(command)

    if (hasNotView()) {
      return
    }
    for (viewCommand in views) {
      viewCommand.showError(error)
    }

    viewCommands.afterApply(command)
  }

  inner class ShowProgressCommand : ViewCommand<AuthContract>("showProgress", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.showProgress()
    }
  }

  inner class HideProgressCommand : ViewCommand<AuthContract>("hideProgress", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.hideProgress()
    }
  }

  inner class ShowError2Command(val error: String) : ViewCommand<AuthContract>("showError", AddToEndSingleStrategy::class.java) {
    override fun apply(view: AuthContract) {
      view.showError(error)
    }
  }

}
