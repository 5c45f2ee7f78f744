/*
 * Maps each URL path to the bean class that urlToPair deserializes the query into, and unmapped
 * paths fall back to UrlBaseBean.
 */
package com.alberix.huilaidian.merchant.urldispatch

import androidx.collection.arrayMapOf

/**
 * 互相映射的类都在这里面了
 */
val urlBeanMap = arrayMapOf<String, Class<out UrlBaseBean>>().apply {
    put(SubsidyUrlBean.PATH, SubsidyUrlBean::class.java)
    put(SettleUrlBean.PATH, SettleUrlBean::class.java)
    put(MerchantUrlBean.PATH, MerchantUrlBean::class.java)
    put(GameMsgBean.PATH, GameMsgBean::class.java)
}
