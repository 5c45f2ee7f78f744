package com.alberix.huilaidian.merchant.apiservice.beans

import java.io.Serializable

/**
 * 请求基类
 */
open class ReqBean : Serializable {}
