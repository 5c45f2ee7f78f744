/*
 * Factory lambda that makes a fresh OnceLiveData of String on each call.
 */
package com.alberix.huilaidian.merchant.viewmodels

import com.alberix.huilaidian.merchant.contract.OnceLiveData

private val SetAmountResultFactory = { OnceLiveData<String>() }
