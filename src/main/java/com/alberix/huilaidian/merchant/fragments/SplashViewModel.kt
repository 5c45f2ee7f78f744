/*
 * Declares nothing of its own, so all its behaviour comes from BaseViewModel.
 */
package com.alberix.huilaidian.merchant.fragments

import com.alberix.huilaidian.merchant.viewmodels.BaseViewModel

class SplashViewModel : BaseViewModel() {

}
