/*
 * Builds Retrofit service proxies from NetManager. Each factory method adds its interceptors to
 * the OkHttp builder and its converter (and call adapter) factories to the Retrofit builder. It
 * then builds against a base URL and creates the service interface. newCosService calls
 * getInstance(true), adds no headers interceptor and adds an RxJava2 call adapter. The other two
 * add the headers, logging and ta interceptors in that order. The request extensions below fill
 * the shared public fields of a NewPublicReq, move its body into a JSON string and sign it, in
 * that order.
 */
package com.alberix.huilaidian.merchant

import com.alberix.huilaidian.merchant.apiservice.ConverterFactory
import com.alberix.huilaidian.merchant.apiservice.ICoroutineService
import com.alberix.huilaidian.merchant.apiservice.NetManager
import com.alberix.huilaidian.merchant.apiservice.NewPublicReq
import com.alberix.huilaidian.merchant.apiservice.cos.CosService
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.interceptor.HeadersInterceptor
import com.alberix.huilaidian.merchant.interceptor.HttpLoggingInterceptor
import com.alberix.huilaidian.merchant.interceptor.TaInterceptor
import com.alberix.huilaidian.merchant.utils.getDeviceId
import com.alberix.huilaidian.merchant.utils.getIpAddress
import com.alberix.huilaidian.merchant.utils.mmkv
import com.google.gson.Gson
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object ApiService {
    /**
     * Sends each line this interceptor produces to a debug log tagged OkHttp.
     */
    private val loggingInterceptor =
        HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                val logger = com.elvishew.xlog.Logger.Builder()
                logger.tag("OkHttp")
                logger.d(message)
            }
        }).apply {
            setLevel(HttpLoggingInterceptor.Level.BODY)
        }
    /**
     * These are single lazy instances, so the contains checks below match the same object on every
     * later call.
     */
    private val taInterceptor by lazy { TaInterceptor() }
    private val headersInterceptor by lazy { HeadersInterceptor() }

    fun newCosService(): CosService {
        return NetManager.getInstance(true)
            .applyOkHttpBuilder {
                // The builder may already hold this interceptor from an earlier call; the check
                // keeps it from being added a second time.
                if (it.interceptors().contains(loggingInterceptor).not())
                    it.addInterceptor(loggingInterceptor)

                if (it.interceptors().contains(taInterceptor).not())
                    it.addInterceptor(taInterceptor)
            }
            .applyRetrofitBuilder {
                it.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                it.addConverterFactory(ConverterFactory.create())
            }
            .buildRetrofit("https://m1.merchant.example/estmadp2/")
            .create(CosService::class.java)
    }

    fun createDefaultService(): ICoroutineService {
        return NetManager.getInstance()
            .applyOkHttpBuilder {
                if (it.interceptors().contains(headersInterceptor).not())
                    it.addInterceptor(headersInterceptor)

                if (it.interceptors().contains(loggingInterceptor).not())
                    it.addInterceptor(loggingInterceptor)

                if (it.interceptors().contains(taInterceptor).not())
                    it.addInterceptor(taInterceptor)
            }
            .applyRetrofitBuilder {
                it.addConverterFactory(ConverterFactory.create())
            }
            .buildRetrofit("https://m1.merchant.example/nagent-fds/")
            .create(ICoroutineService::class.java)
    }

    /**
     * 创建接口服务Service
     */
    fun newService(baseUrl: String = "https://m1.merchant.example/estmadp2/"): ICoroutineService {
        return NetManager.getInstance()
            .applyOkHttpBuilder {
                if (it.interceptors().contains(headersInterceptor).not())
                    it.addInterceptor(headersInterceptor)

                if (it.interceptors().contains(loggingInterceptor).not())
                    it.addInterceptor(loggingInterceptor)

                if (it.interceptors().contains(taInterceptor).not())
                    it.addInterceptor(taInterceptor)
            }
            .applyRetrofitBuilder {
                it.addConverterFactory(ConverterFactory.create())
            }
            .buildRetrofit(baseUrl)
            .create(ICoroutineService::class.java)
    }
}

//把用户编号和token填入公共请求参数
class WithNewPublicAction(private val req: NewPublicReq<*>, private val userInfo: UserInfo?) : (MyApplication) -> Unit {
    override fun invoke(app: MyApplication) {
        req.userNo = userInfo?.usrNo
        req.tokenId = userInfo?.tokenId
    }

    /**
     * Passes this action to the package-level runOnApp and returns the MyApplication that call
     * gives back.
     */
    fun runOnApp(): MyApplication = com.alberix.huilaidian.merchant.runOnApp(this)
}

fun NewPublicReq<*>.withNewPublicCallback(userInfo: UserInfo?) = WithNewPublicAction(this, userInfo)

/**
 * Fills the public fields (address and device id once the login agreement is accepted, user number,
 * token, version), carries reqBody as the JSON string reqDetail ("{}" when there is none) and signs.
 */
fun <R : NewPublicReq<*>> R.withNewPublic(userInfo: UserInfo? = getAppUserInfo()): R {
    // These defaults stay unless the login_agreement flag is true in mmkv; a missing flag or a
    // null mmkv keeps them. A null address from getIpAddress falls back to the default.
    ipAddress = "192.168.1.118"
    deviceId = "unknown"
    if (mmkv()?.getBoolean("login_agreement", false) == true) {
        ipAddress = getIpAddress() ?: "192.168.1.118"
        deviceId = getDeviceId()
    }
    deviceType = "0"
    // Copies usrNo and tokenId from userInfo through WithNewPublicAction; a null userInfo sets
    // both fields to null.
    withNewPublicCallback(userInfo).runOnApp()
    // Keeps only the part before "-debug", so a name without that suffix stays whole.
    version = "1.0.7".substringBefore("-debug")
    // The body is serialized into reqDetail and then cleared, so only its string form reaches the
    // signed tree. For example, a body with one field a=1 gives reqDetail {"a":1}; with no body
    // and no detail, reqDetail becomes "{}".
    if (reqBody != null) {
        reqDetail = Gson().toJson(reqBody)
        reqBody = null
    }
    if (reqDetail.isNullOrEmpty()) {
        reqDetail = "{}"
    }
    signType = "03"
    // Gson leaves null fields out by default, so clearing signValue keeps an earlier signature out
    // of the tree being signed. Signing must come last, after every other field is set.
    signValue = null
    signValue = RequestSigner.sign(Gson().toJsonTree(this), null)
    return this
}

/**
 * Creates R through its no-argument constructor by reflection, lets block set the business fields,
 * then fills and signs the request for the current app user. An R without an accessible no-arg
 * constructor makes newInstance throw.
 */
inline fun <reified R : NewPublicReq<*>> withNewPublic(block: R.() -> Unit): R =
    R::class.java.newInstance().apply(block).withNewPublic()
