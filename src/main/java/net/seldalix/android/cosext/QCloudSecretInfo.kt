package net.seldalix.android.cosext

/**
 * Temporary COS keys with their validity window (seconds), as a COSServiceConfigLoader reports them.
 */
data class QCloudSecretInfo(
    val secretId: String?,
    val secretKey: String?,
    val sessionToken: String?,
    val startTime: Long,
    val expiredTime: Long
)
