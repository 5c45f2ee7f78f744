/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package com.alberix.huilaidian.merchant.viewmodels

class SettlePickResultViewModel : BaseViewModel()
