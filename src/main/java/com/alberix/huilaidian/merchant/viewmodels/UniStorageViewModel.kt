/*
 * Holds registered IUniMP instances keyed by string in a lazily created map.
 */
package com.alberix.huilaidian.merchant.viewmodels

import io.dcloud.feature.sdk.Interface.IUniMP

class UniStorageViewModel : BaseViewModel() {

    // 应用可以注册多个
    val uniMaps by lazy { mutableMapOf<String, IUniMP>() }

}
