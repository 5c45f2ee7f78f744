package com.alberix.huilaidian.merchant.viewmodels

/**
 * pageWaterList 属性的绑定引用。
 */
fun staffPageWaterRef(model: MainViewModel) = model::pageWaterList
