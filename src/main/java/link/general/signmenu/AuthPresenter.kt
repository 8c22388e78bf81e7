/*
 * Drives the sign-in screen against a server the user chooses. checkDomain pings that domain
 * first. On success it stores the domain in TotalApp and in the RemoteServiceFactory object. Every
 * other method builds its Retrofit base URL from the factory's protocol plus domain, so the order
 * of calls matters. Those methods send one login, PIN or fingerprint request and report the
 * outcome through viewState. Results arrive asynchronously through Retrofit callbacks, or through
 * APICallBack's onSuccess, onError and onFailure hooks. In each of them the progress indicator is
 * hidden before the view hears the outcome.
 */
package link.general.signmenu

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException
import java.util.Locale

import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.signmenu.data.LoginData
import link.general.signmenu.data.LoginRequestModel
import link.general.signmenu.data.UserLoginModel

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Cookie
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class AuthPresenter : MvpPresenter<AuthContract>() {
    fun checkDomain(domainToCheck: String) {
        // Progress is shown before any validation, so every exit path below, including the early
        // return on a bad URL, must hide it again.
        viewState.showProgress()
        // All spaces are removed, not just those at the edges, so "my site.com" becomes
        // "mysite.com"; trim then drops other leading or trailing whitespace such as tabs or
        // newlines.
        val domain: String =
            domainToCheck.replace(" ", "").trim().lowercase(Locale.getDefault())
        // RemoteServiceFactory is used as a single object; its protocol and domain are the state
        // that all methods of this presenter share.
        val remoteServiceFactory: RemoteServiceFactory = RemoteServiceFactory
        val retrofit: Retrofit = try {
            Retrofit.Builder()
                .baseUrl("https://$domain")
                .client(remoteServiceFactory.makeOkHttpClient(remoteServiceFactory.provideInterceptor()))
                .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
                .build()
        } catch (e: IllegalArgumentException) {
            // No request is made on this path, so no callback will hide the progress; it has to be
            // done here before returning.
            viewState.hideProgress()
            viewState.showError(e)
            return
        }
        // The ping targets the same host, with a query string naming a login ping task. enqueue
        // sends it in the background, and on Android Retrofit delivers the callback on the main
        // thread.
        retrofit.create(AuthRemoteDataSource::class.java).checkDomain("https://$domain?option=com_sted_mobile&controller=login&task=ping")
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "response.code(): " + response.code()
                    )
                    // Progress is hidden first so the view is never left spinning, whichever
                    // branch below runs.
                    viewState.hideProgress()
                    // Only exactly 200 counts as a reachable server; any other status, including
                    // other 2xx codes, is passed to showServerError with that code.
                    if (response.code() == 200) {
                        val responseBody: ResponseBody? = response.body()
                        if (responseBody != null) {
                            // string() reads the whole body into memory and consumes it, so it can
                            // be read only once; here it is used only for the maintenance check.
                            val stringResp: String? = responseBody.string()
                            // A 200 page containing "System Maintenance." counts as the server
                            // being down. The domain is not stored, and showServerError gets 10
                            // instead of an HTTP status.
                            if (stringResp != null && stringResp.contains("System Maintenance.")) {
                                viewState.showServerError(10)
                                return
                            }
                        }
                        TotalApp.setDomain(domain)
                        remoteServiceFactory.setProtocol("https://")
                        remoteServiceFactory.setDomain(domain)
                        // The view is told only after the domain is stored, so a login started
                        // from this callback already targets the new server.
                        viewState.onDomainExists()
                    } else {
                        viewState.showServerError(response.code())
                    }
                }

                // Problems with no server reply, such as an unknown host, a timeout or a refused
                // connection, arrive here rather than in onResponse.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "onFailure: " + t.message
                    )
                    // The throwable itself goes to the view, which chooses the message; nothing
                    // about the domain is changed on failure.
                    viewState.hideProgress()
                    viewState.showError(t)
                }
            })
    }

    /**
     * Password login that also sends the push preference. On success the view gets three things:
     * the reply body, the cookies from the response headers and the entered name, so it can finish
     * signing in. A 200 reply routed to onError shows the server's result text instead.
     */
    fun loginWithPassword(
        name: String,
        pass: String,
        tokenGcm: String,
        lang: String,
        receivePushes: Boolean
    ) {
        viewState.showProgress()
        // getForLogin builds the body. Unlike getForLoginPass in the four-argument overload below,
        // it also carries receivePushes.
        val loginRequestModel: LoginRequestModel =
            LoginRequestModel.getForLogin(name, pass, tokenGcm, lang, receivePushes)
        val remoteServiceFactory: RemoteServiceFactory = RemoteServiceFactory
        val interceptor: Interceptor = remoteServiceFactory.provideInterceptor()
        // Empty-domain guard, repeated in every request method below. If the factory holds no
        // domain (null or empty, per TextUtils.isEmpty), a MalformedURLException is recorded in
        // Crashlytics but never thrown. Then a fixed fallback host is set so the base URL below is
        // still valid.
        if (TextUtils.isEmpty(remoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteServiceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This goes through setDomain, so the getDomain call in the base URL below returns the
            // fallback host rather than an empty string.
            remoteServiceFactory.setDomain("default-domain.example")
        }
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(remoteServiceFactory.getProtocol()+remoteServiceFactory.getDomain())
            .client(remoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
            .build()
        // APICallBack sorts the outcome into three hooks. onSuccess and onError both receive a
        // server reply with its HTTP code; onFailure receives a thrown error.
        retrofit.create(AuthRemoteDataSource::class.java).login(loginRequestModel)
            .enqueue(object : APICallBack<LoginData>() {
                override fun onSuccess(
                    call: Call<BaseResponse<LoginData>>,
                    response: Response<BaseResponse<LoginData>>
                ) {
                    viewState.hideProgress()
                    // Cookie.parseAll reads every Set-Cookie header and matches it against the URL
                    // from TotalApp.getBaseUrl(), not against the URL the request went to. The
                    // view receives that list together with the body and the login name.
                    viewState.checkLoginSuccess(
                        response.body()!!,
                        Cookie.parseAll(HttpUrl.parse(TotalApp.getBaseUrl())!!, response.headers()),
                        name
                    )
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "login(): " + response.body()
                    )
                }

                override fun onError(
                    call: Call<BaseResponse<LoginData>>,
                    response: Response<BaseResponse<LoginData>>
                ) {
                    viewState.hideProgress()
                    // A 200 arriving in onError means the server sent a normal reply; its result
                    // field is shown as the message. Any other code, e.g. 500, goes to
                    // showServerError with that number.
                    if (response.code() == 200) {
                        viewState.showError(response.body()!!.result)
                    } else {
                        viewState.showServerError(response.code())
                    }
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "login(): " + response.body()
                    )
                }

                // Reached when no reply was received; the progress is cleared and the throwable
                // goes to the view unchanged.
                override fun onFailure(throwable: Throwable) {
                    viewState.hideProgress()
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "onFailure: " + throwable.message
                    )
                    viewState.showError(throwable)
                }
            })
    }

    /**
     * Registers a fingerprint code for userId. It uses the same request builder,
     * getForFingerPrint, as loginWithTouchId. The view gets onTouchIdCreated on success,
     * onTouchIdCreateError with the server's result on a 200 error reply, or showServerError
     * otherwise.
     */
    fun createTouchId(userId: String, code: String, tokenGcm: String, lang: String) {
        viewState.showProgress()
        val loginRequestModel: LoginRequestModel =
            LoginRequestModel.getForFingerPrint(userId, code, tokenGcm, lang)
        val remoteServiceFactory: RemoteServiceFactory = RemoteServiceFactory
        val interceptor: Interceptor = remoteServiceFactory.provideInterceptor()
        // Same empty-domain guard as in the password login: the problem is recorded, then the
        // fallback host is used.
        if (TextUtils.isEmpty(remoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteServiceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            remoteServiceFactory.setDomain("default-domain.example")
        }
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(remoteServiceFactory.getProtocol()+remoteServiceFactory.getDomain())
            .client(remoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
            .build()
        retrofit.create(AuthRemoteDataSource::class.java).createTouchId(loginRequestModel)
            .enqueue(object : APICallBack<Any>() {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    viewState.hideProgress()
                    // Nothing from the body is read on success; the hook firing is enough for the
                    // view.
                    viewState.onTouchIdCreated()
                }

                override fun onError(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    viewState.hideProgress()
                    if (response.code() == 200) {
                        // The body is read with a safe call here, so a missing body passes null to
                        // onTouchIdCreateError.
                        viewState.onTouchIdCreateError(response.body()?.result)
                    } else {
                        viewState.showServerError(response.code())
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    viewState.hideProgress()
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "onFailure: " + throwable.message
                    )
                    viewState.showError(throwable)
                }
            })
    }

    /**
     * Asks the server whether userId already has a PIN. The answer is taken from which hook fires,
     * not from the body's content. userId and chosenUser are handed back unchanged so the view
     * knows which account the answer is about.
     */
    fun checkPinExists(userId: String, chosenUser: UserLoginModel?) {
        viewState.showProgress()
        val loginRequestModel: LoginRequestModel = LoginRequestModel.getForCheckPin(userId)
        val remoteServiceFactory: RemoteServiceFactory = RemoteServiceFactory
        val interceptor: Interceptor = remoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(remoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteServiceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            remoteServiceFactory.setDomain("default-domain.example")
        }
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(remoteServiceFactory.getProtocol()+remoteServiceFactory.getDomain())
            .client(remoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
            .build()
        retrofit.create(AuthRemoteDataSource::class.java).checkPinExists(loginRequestModel)
            .enqueue(object : APICallBack<Any>() {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "login(): " + response.body()
                    )
                    // Progress is hidden only after logging, and both hooks follow that same
                    // order.
                    viewState.hideProgress()
                    // onSuccess is read as "a PIN exists" for this user.
                    viewState.onPinExists(userId, chosenUser)
                }

                override fun onError(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "login(): " + response.body()
                    )
                    viewState.hideProgress()
                    // In onError a 200 reply is read as "no PIN yet"; any other code is reported
                    // as a server error, not as a missing PIN.
                    if (response.code() == 200) {
                        viewState.onPinDoesNotExist(userId, chosenUser)
                    } else {
                        viewState.showServerError(response.code())
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    viewState.hideProgress()
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "onFailure: " + throwable.message
                    )
                    viewState.showError(throwable)
                }
            })
    }

    /**
     * Overload without the push preference. Its body comes from getForLoginPass, and it posts to
     * the same login endpoint as the five-argument version. It handles replies the same way,
     * except that only onFailure writes a log line.
     */
    fun loginWithPassword(name: String, pass: String, tokenGcm: String, lang: String) {
        viewState.showProgress()
        val loginRequestModel: LoginRequestModel =
            LoginRequestModel.getForLoginPass(name, pass, tokenGcm, lang)
        val remoteServiceFactory: RemoteServiceFactory = RemoteServiceFactory
        val interceptor: Interceptor = remoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(remoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteServiceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            remoteServiceFactory.setDomain("default-domain.example")
        }
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(remoteServiceFactory.getProtocol()+remoteServiceFactory.getDomain())
            .client(remoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
            .build()
        retrofit.create(AuthRemoteDataSource::class.java).login(loginRequestModel)
            .enqueue(object : APICallBack<LoginData>() {
                override fun onSuccess(
                    call: Call<BaseResponse<LoginData>>,
                    response: Response<BaseResponse<LoginData>>
                ) {
                    viewState.hideProgress()
                    // The cookies are again matched against TotalApp.getBaseUrl(), so they follow
                    // that URL rather than the factory's current domain.
                    viewState.checkLoginSuccess(
                        response.body()!!,
                        Cookie.parseAll(HttpUrl.parse(TotalApp.getBaseUrl())!!, response.headers()),
                        name
                    )
                }

                override fun onError(
                    call: Call<BaseResponse<LoginData>>,
                    response: Response<BaseResponse<LoginData>>
                ) {
                    viewState.hideProgress()
                    if (response.code() == 200) {
                        // A 200 error reply shows the server's result text; other codes go to
                        // showServerError.
                        viewState.showError(response.body()!!.result)
                    } else {
                        viewState.showServerError(response.code())
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    viewState.hideProgress()
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "onFailure: " + throwable.message
                    )
                    viewState.showError(throwable)
                }
            })
    }

    /**
     * PIN login. checkLoginSuccess gets userLoginName, not userId, as the name to remember. A 200
     * reply sent to onError also goes to checkLoginSuccess, so the view has to judge the outcome
     * from the body itself.
     */
    fun loginWithPin(
        userId: String,
        userLoginName: String,
        pin: String,
        tokenGcm: String,
        lang: String,
        receivePushes: Boolean
    ) {
        viewState.showProgress()
        // The PIN request carries receivePushes; createPin below builds its body through the
        // four-argument getForPin instead.
        val loginRequestModel: LoginRequestModel =
            LoginRequestModel.getForPin(userId, pin, tokenGcm, lang, receivePushes)
        val remoteServiceFactory: RemoteServiceFactory = RemoteServiceFactory
        val interceptor: Interceptor = remoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(remoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteServiceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            remoteServiceFactory.setDomain("default-domain.example")
        }
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(remoteServiceFactory.getProtocol()+remoteServiceFactory.getDomain())
            .client(remoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
            .build()
        retrofit.create(AuthRemoteDataSource::class.java).loginWithPin(loginRequestModel)
            .enqueue(object : APICallBack<LoginData>() {
                override fun onSuccess(
                    call: Call<BaseResponse<LoginData>>,
                    response: Response<BaseResponse<LoginData>>
                ) {
                    viewState.hideProgress()
                    // The display name passed on is userLoginName; userId was used only to build
                    // the request.
                    viewState.checkLoginSuccess(
                        response.body()!!,
                        Cookie.parseAll(HttpUrl.parse(TotalApp.getBaseUrl())!!, response.headers()),
                        userLoginName
                    )
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "login(): " + response.body()
                    )
                }

                override fun onError(
                    call: Call<BaseResponse<LoginData>>,
                    response: Response<BaseResponse<LoginData>>
                ) {
                    viewState.hideProgress()
                    if (response.code() == 200) {
                        // Same handling as onSuccess for a 200 reply: the presenter does not tell
                        // success from refusal here, the view does from the body.
                        viewState.checkLoginSuccess(
                            response.body()!!,
                            Cookie.parseAll(
                                HttpUrl.parse(TotalApp.getBaseUrl())!!,
                                response.headers()
                            ),
                            userLoginName
                        )
                    } else {
                        // Only non-200 codes skip the view's own check and show a server error.
                        viewState.showServerError(response.code())
                    }
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "login(): " + response.body()
                    )
                }

                override fun onFailure(throwable: Throwable) {
                    viewState.hideProgress()
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "onFailure: " + throwable.message
                    )
                    viewState.showError(throwable)
                }
            })
    }

    /**
     * Sets a new PIN for userId through the four-argument getForPin, without a push preference.
     * Success calls onPinCreateSuccess. A 200 error reply calls onPinCreateError with the server's
     * result; other codes go to showServerError.
     */
    fun createPin(userId: String, pin: String, tokenGcm: String, lang: String) {
        viewState.showProgress()
        val loginRequestModel: LoginRequestModel = LoginRequestModel.getForPin(userId, pin, tokenGcm, lang)
        val remoteServiceFactory: RemoteServiceFactory = RemoteServiceFactory
        val interceptor: Interceptor = remoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(remoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteServiceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            remoteServiceFactory.setDomain("default-domain.example")
        }
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(remoteServiceFactory.getProtocol()+remoteServiceFactory.getDomain())
            .client(remoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
            .build()
        retrofit.create(AuthRemoteDataSource::class.java).createPin(loginRequestModel)
            .enqueue(object : APICallBack<Any>() {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    // Both hooks log the body before touching the view.
                    LogApp.debug(AuthPresenter::class.java.simpleName, "login() " + response.body())
                    viewState.hideProgress()
                    viewState.onPinCreateSuccess()
                }

                override fun onError(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    LogApp.debug(AuthPresenter::class.java.simpleName, "login() " + response.body())
                    viewState.hideProgress()
                    if (response.code() == 200) {
                        // The result field of a 200 error reply becomes the message for
                        // onPinCreateError.
                        viewState.onPinCreateError(response.body()!!.result)
                    } else {
                        viewState.showServerError(response.code())
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    viewState.hideProgress()
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "onFailure: " + throwable.message
                    )
                    viewState.showError(throwable)
                }
            })
    }

    /**
     * Fingerprint login. Unlike the other request methods it does not call showProgress, though
     * each of its hooks calls hideProgress. As with PIN login, a 200 reply in onError also goes to
     * checkLoginSuccess with userLoginName.
     */
    fun loginWithTouchId(userId: String, userLoginName: String, touchId: String, tokenGcm: String, lang: String) {
        // getForFingerPrint is the same builder createTouchId uses; here it carries touchId as the
        // code to check.
        val loginRequestModel: LoginRequestModel = LoginRequestModel.getForFingerPrint(userId, touchId, tokenGcm, lang)
        val remoteServiceFactory: RemoteServiceFactory = RemoteServiceFactory
        val interceptor: Interceptor = remoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(remoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteServiceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            remoteServiceFactory.setDomain("default-domain.example")
        }
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(remoteServiceFactory.getProtocol()+remoteServiceFactory.getDomain())
            .client(remoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
            .build()
        retrofit.create(AuthRemoteDataSource::class.java).loginWithTouchId(loginRequestModel)
            .enqueue(object : APICallBack<LoginData>() {
                override fun onSuccess(
                    call: Call<BaseResponse<LoginData>>,
                    response: Response<BaseResponse<LoginData>>
                ) {
                    viewState.hideProgress()
                    // The view receives the body, the cookies matched against
                    // TotalApp.getBaseUrl(), and userLoginName for display.
                    viewState.checkLoginSuccess(
                        response.body()!!,
                        Cookie.parseAll(HttpUrl.parse(TotalApp.getBaseUrl())!!, response.headers()),
                        userLoginName
                    )
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "login(): " + response.body()
                    )
                }

                override fun onError(
                    call: Call<BaseResponse<LoginData>>,
                    response: Response<BaseResponse<LoginData>>
                ) {
                    viewState.hideProgress()
                    if (response.code() == 200) {
                        // A 200 error reply is passed to the view the same way as onSuccess, which
                        // leaves the decision to the view.
                        viewState.checkLoginSuccess(
                            response.body()!!,
                            Cookie.parseAll(
                                HttpUrl.parse(TotalApp.getBaseUrl())!!,
                                response.headers()
                            ),
                            userLoginName
                        )
                    } else {
                        // Only a non-200 status is shown as a server error from here.
                        viewState.showServerError(response.code())
                    }
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "login(): " + response.body()
                    )
                }

                override fun onFailure(throwable: Throwable) {
                    viewState.hideProgress()
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "onFailure: " + throwable.message
                    )
                    viewState.showError(throwable)
                }
            })
    }

    /**
     * Resets the PIN for userId, sending pass with it through getForPinReset. Success calls
     * onPinResetSuccess. A 200 error reply calls onPinResetError with the server's result; any
     * other code goes to showServerError.
     */
    fun resetPin(userId: String, pass: String, tokenGcm: String, lang: String) {
        viewState.showProgress()
        val loginRequestModel: LoginRequestModel =
            LoginRequestModel.getForPinReset(userId, pass, tokenGcm, lang)
        val remoteServiceFactory: RemoteServiceFactory = RemoteServiceFactory
        val interceptor: Interceptor = remoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(remoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + remoteServiceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            remoteServiceFactory.setDomain("default-domain.example")
        }
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(remoteServiceFactory.getProtocol()+remoteServiceFactory.getDomain())
            .client(remoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
            .build()
        retrofit.create(AuthRemoteDataSource::class.java).resetPin(loginRequestModel)
            .enqueue(object : APICallBack<Any>() {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    // The log tag says resetPin, unlike the other PIN methods, which log under
                    // login.
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "resetPin() " + response.body()
                    )
                    viewState.hideProgress()
                    viewState.onPinResetSuccess()
                }

                override fun onError(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "resetPin() " + response.body()
                    )
                    viewState.hideProgress()
                    if (response.code() == 200) {
                        // The server's result text is passed on so the view can say why the reset
                        // was not accepted.
                        viewState.onPinResetError(response.body()!!.result)
                    } else {
                        viewState.showServerError(response.code())
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    viewState.hideProgress()
                    LogApp.debug(
                        AuthPresenter::class.java.simpleName,
                        "onFailure: " + throwable.message
                    )
                    // As in every method here, a failure with no reply reaches the view as the raw
                    // throwable after the progress is hidden.
                    viewState.showError(throwable)
                }
            })
    }
}
