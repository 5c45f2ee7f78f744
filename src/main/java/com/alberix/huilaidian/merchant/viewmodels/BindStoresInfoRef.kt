package com.alberix.huilaidian.merchant.viewmodels

/**
 * bindStoresInfo 属性的绑定引用。
 */
fun bindStoresInfoRef(model: MainViewModel) = model::bindStoresInfo
