// Stand-in for the Tencent Cloud SDK core (qcloud-foundation) credentials: a provider that asks
// fetchNewCredentials for session keys when it has none or they have expired, and on refresh.
package com.tencent.qcloud.core.auth

interface QCloudCredentials {
    val secretId: String
    val secretKey: String
}

interface QCloudLifecycleCredentials : QCloudCredentials {
    fun isValid(): Boolean
}

/** Temporary keys with a session token, valid from startTime to expiredTime (epoch seconds). */
class SessionQCloudCredentials(
    override val secretId: String,
    override val secretKey: String,
    val token: String,
    val startTime: Long,
    val expiredTime: Long
) : QCloudLifecycleCredentials {
    override fun isValid(): Boolean = System.currentTimeMillis() / 1000 < expiredTime
}

interface QCloudCredentialProvider {
    fun getCredentials(): QCloudCredentials
    fun refresh()
}

abstract class BasicLifecycleCredentialProvider : QCloudCredentialProvider {
    private var credentials: QCloudLifecycleCredentials? = null

    protected abstract fun fetchNewCredentials(): QCloudLifecycleCredentials

    @Synchronized
    override fun getCredentials(): QCloudCredentials =
        credentials?.takeIf { it.isValid() } ?: fetchNewCredentials().also { credentials = it }

    @Synchronized
    override fun refresh() {
        credentials = fetchNewCredentials()
    }
}
