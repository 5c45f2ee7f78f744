/*
 * Exposes a property reference to waterList, not its current value.
 */
package com.alberix.huilaidian.merchant.viewmodels

internal val MainViewModel.homeWaterGetter
    get() = this::waterList
