/*
 * Exposes a property reference to pageWaterList, not its current value.
 */
package com.alberix.huilaidian.merchant.viewmodels

internal val MainViewModel.staffHomeWaterGetter
    get() = this::pageWaterList
