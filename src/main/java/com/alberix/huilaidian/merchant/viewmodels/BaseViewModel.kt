/*
 * Runs network calls in coroutines with a loading indicator and turns failures into one-shot API
 * events for the UI. apiLaunch shows loading through uiEvent, runs the caller's block, then runs
 * afterBlock, which by default dismisses the loading. Exceptions go to onException, whose default
 * maps network, HTTP and other errors to a message on apiEvent. A forever observer on
 * loadingLiveData turns each posted pair into a show or dismiss on uiEvent, and onCleared removes
 * it. dispatchApiEvent sorts a response into offline, authority change, code error or success.
 */
package com.alberix.huilaidian.merchant.viewmodels

import android.util.Pair
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alberix.huilaidian.merchant.ApiService
import com.alberix.huilaidian.merchant.apiservice.ICoroutineService
import com.alberix.huilaidian.merchant.apiservice.NewPublicResp
import com.alberix.huilaidian.merchant.contract.BaseVM
import com.alberix.huilaidian.merchant.contract.OnceLiveData
import com.alberix.huilaidian.merchant.contract.UiShowLoading
import com.alberix.huilaidian.merchant.contract.dismissLoading
import com.alberix.huilaidian.merchant.contract.showLoading
import com.tencent.bugly.crashreport.CrashReport
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import retrofit2.HttpException
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty

/**
 * 和 后台业务相关的 MVVM框架中的ViewModel 获取数据
 */
open class BaseViewModel(enableBase: Boolean = true) : BaseVM(enableBase) {
    open var mockUrl: String? = null
    var attachApiEvent = true
    // 接口 返回的错误事件
    val apiEvent = OnceLiveData<ApiEvent>()

    // mockUrl 非空时使用 mock 地址创建 service
    val service: ICoroutineService by lazy {
        // service is built on first access, so mockUrl must be set before then; changing it later
        // has no effect.
        if (mockUrl.isNullOrEmpty()) {
            ApiService.newService()
        } else {
            ApiService.newService(mockUrl!!)
        }
    }

    protected val mockService: ICoroutineService by lazy {
        ApiService.newService("http://mock-server.example/mock/189/estmadp2/")
    }

    var showLoading = true
    val loadingLiveData: MutableLiveData<Pair<Boolean, Boolean>> by lazy {
        MutableLiveData<Pair<Boolean, Boolean>>()
    }
    protected val liveDataCache: MutableMap<String, Boolean> by lazy { mutableMapOf<String, Boolean>() }

    var loadingAllowIntercept = true

    /**
     * The first value of the pair asks for loading, with the second passed as the intercept flag.
     * A false first value dismisses only when the current uiEvent is a loading event, so other
     * pending UI events are not replaced.
     */
    private val foreverObserve = Observer<Pair<Boolean, Boolean>> {
        if (it.first == true) {
            showLoading(uiEvent, it.second)
        } else if (uiEvent.value is UiShowLoading) {
            uiEvent.dismissLoading()
        }
    }

    init {
        loadingLiveData.observeForever(foreverObserve)
    }

    /**
     * 使用此方法缺省的 loading
     * 这里有默认的异常处理 对 网络异常进行了文案 显示
     */
    fun apiLaunch(
        onException: (Throwable) -> Boolean
            = {
            uiEvent.dismissLoading()
            CrashReport.postCatchedException(it)
            (if (it is SocketTimeoutException ||
                it is UnknownHostException ||
                it is TimeoutException
            ) {
                "网络请求失败，请检查您的网络"
            } else if (it is HttpException) {
                // A 401 gives an empty message, which the emptiness check below skips, so no
                // apiEvent is sent for it.
                if (it.code() == 401) {
                    ""
                } else {
                    it.message()
                }
            } else {
                //FIXME 优先显示 it.message , 测试时建议 IDE 出看错误KEY 方便接口OA 排查
                "${it::class.java.simpleName} : ${it.message}"
            }).apply {
                if (this.isNotEmpty()) {
                    apiEvent.setValue(ArgumentError(this))
                }
            }
            true //默认隐藏
        },
        afterBlock: suspend CoroutineScope.() -> Unit = {
            if (uiEvent.value is UiShowLoading) {
                uiEvent.dismissLoading()
            }
        },
        block: suspend CoroutineScope.() -> Unit
    ): Job = launch(onException) {
        // showLoading and loadingAllowIntercept are read when the coroutine starts, not when
        // apiLaunch is called.
        if (showLoading) {
            showLoading(uiEvent, loadingAllowIntercept)
        }
        block()
        // afterBlock runs only if block returns normally; on a throw, onException's default does
        // the dismissing instead.
        afterBlock()
    }

    /**
     * 同步等待 apiLaunch 执行完毕并返回结果 每 200ms 检查一次
     */
    fun <BODY> apiSync(block: suspend CoroutineScope.() -> NewPublicResp<BODY>): NewPublicResp<BODY>? {
        // Stays null if block throws or the job is cancelled before the assignment.
        var returnResp: NewPublicResp<BODY>? = null
        val job = apiLaunch {
            returnResp = block()
        }
        // Polls on the calling thread. A job that finishes within 200 ms still costs one full
        // sleep before the result is returned.
        while (true) {
            if (job.isCompleted) {
                break
            }
            Thread.sleep(200)
            if (!job.isActive) {
                break
            }
        }
        return returnResp
    }

    /**
     * 根据接口返回的code码，提交对应的事件
     * needPost 是否需要延时提交
     * needFailToast 失败后是否需要提示
     * onFail 失败后回调
     * onSuccess 成功后回调
     */
    fun <BODY, T : NewPublicResp<BODY>> T.dispatchApiEvent(
        needPost: Boolean = false,
        needFailToast: Boolean = true,
        onFail: ((code: String, msg: String) -> Unit)? = null,
        onSuccess: (BODY?) -> Unit = {}
    ) {
        // The order decides which event wins: a response that is offline and also not successful
        // reports ApiOffline. If no branch matches, onSuccess gets respBody, which may be null.
        when {
            this@dispatchApiEvent.offline() -> ApiOffline(this@dispatchApiEvent.message())
            this@dispatchApiEvent.authorityChange() -> ApiAuthChanged(this@dispatchApiEvent.message())
            !this@dispatchApiEvent.isSuccess() -> ApiCodeError(this@dispatchApiEvent.code(), this@dispatchApiEvent.message())
            else -> null
        }?.apply {
            // onFail fires only for code errors. needFailToast set to false suppresses only the
            // ApiCodeError event, while offline and authority events are always emitted.
            if(this is ApiCodeError) {
                onFail?.invoke(this@dispatchApiEvent.code(), this@dispatchApiEvent.message())
                if(!needFailToast) return@apply
            }
            if (needPost) {
                this@BaseViewModel.apiEvent.postValue(this)
            } else {
                this@BaseViewModel.apiEvent.setValue(this)
            }
        } ?: onSuccess(this@dispatchApiEvent.respBody)
    }

    //region LiveData 缓存标记
    protected fun hasCache(function: KFunction<*>) = liveDataCache[function.name] == true

    /**
     * The key is the bare name, so a function and a property with the same name share one flag.
     */
    fun setCache(function: KFunction<*>) {
        liveDataCache[function.name] = true
    }

    protected fun hasCache(property: KProperty<*>) = liveDataCache[property.name] == true

    fun setCache(property: KProperty<*>) {
        liveDataCache[property.name] = true
    }
    //endregion

    override fun onCleared() {
        // observeForever is not tied to a lifecycle, so without this removal the observer would
        // keep receiving updates after the view model is cleared.
        loadingLiveData.removeObserver(foreverObserve)
    }
}
