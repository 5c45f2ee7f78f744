// Stand-in for the Tencent COS SDK (cosxml) exceptions: a client-side failure with a numeric code
// and a service answer with the server's code.
package com.tencent.cos.xml.exception

class CosXmlClientException(val errorCode: Int, message: String?, cause: Throwable? = null) : Exception(message, cause)

class CosXmlServiceException(val errorCode: String?, message: String?) : Exception(message)
