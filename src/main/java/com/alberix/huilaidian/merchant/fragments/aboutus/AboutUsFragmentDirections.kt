/*
 * Exposes the about screen's web-view action as NavDirections that carry no arguments. The
 * fragment navigates by action id with its own argument bundle.
 */
package com.alberix.huilaidian.merchant.fragments.aboutus

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R

public class AboutUsFragmentDirections private constructor() {
  public companion object {
    public fun actionAboutUsFragmentToWebViewFragment3(): NavDirections =
        ActionOnlyNavDirections(R.id.action_about_us_fragment_to_webViewFragment3)
  }
}
