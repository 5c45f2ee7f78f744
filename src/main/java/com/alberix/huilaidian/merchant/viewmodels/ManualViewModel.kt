/*
 * View model with no members of its own; all of its behavior comes from BaseViewModel.
 */
package com.alberix.huilaidian.merchant.viewmodels

class ManualViewModel : BaseViewModel()
