/*
 * Exposes a property reference to hzgStatus, not its current value.
 */
package com.alberix.huilaidian.merchant.viewmodels

internal val MainViewModel.hzgStatusGetter
    get() = this::hzgStatus
