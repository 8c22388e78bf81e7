/*
 * Moxy view contract for the sign-in screen. It lists the callbacks a presenter sends: errors, the
 * domain check, the login result with its cookies, PIN existence, creation and reset outcomes, and
 * touch-id creation outcomes.
 */
package link.general.signmenu

import link.general.models.BaseResponse
import link.general.models.BaseResult
import link.general.signmenu.data.LoginData
import link.general.signmenu.data.UserLoginModel
import link.general.ui.interfaces.BaseOverviewContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

import okhttp3.Cookie

/**
 * Declared on the interface, so it applies to every method here: Moxy keeps only the latest
 * command with a given tag and moves it to the end of the queue.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface AuthContract: BaseOverviewContract{

    fun showError(throwable: Throwable?)
    fun showError(result: BaseResult)
    fun showServerError(error: Int)
    fun onDomainExists()
    fun checkLoginSuccess(loginResponseModel: BaseResponse<LoginData>, cookieList: List<Cookie>, userLoginName: String)
    fun onPinExists(userId: String, chosenUser: UserLoginModel?)
    fun onPinDoesNotExist(userId: String, chosenUser: UserLoginModel?) //пользователь без пин кода
    fun onPinCreateSuccess()
    fun onPinCreateError(result: BaseResult)
    fun onPinResetSuccess()
    fun onPinResetError(result: BaseResult)
    fun onTouchIdCreated()
    fun onTouchIdCreateError(result: BaseResult?)
}
