/*
 * Holds the arguments for a PDF view screen. toBundle stores them under the keys "pdfUrl" and
 * "title". fromBundle reads them back: pdfUrl must be present and non-null, and title becomes null
 * when absent.
 */
package com.alberix.huilaidian.merchant.fragments.common

import android.os.Bundle
import androidx.navigation.NavArgs

data class PdfViewFragmentArgs(
  val pdfUrl: String,
  val title: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("pdfUrl", this.pdfUrl)
    result.putString("title", this.title)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PdfViewFragmentArgs {
      bundle.classLoader = PdfViewFragmentArgs::class.java.classLoader
      val __pdfUrl : String?
      if (bundle.containsKey("pdfUrl")) {
        __pdfUrl = bundle.getString("pdfUrl")
        // A key that is present but holds null is rejected like a missing key, so every instance
        // built here has a non-null pdfUrl.
        if (__pdfUrl == null) {
          throw IllegalArgumentException("Argument \"pdfUrl\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"pdfUrl\" is missing and does not have an android:defaultValue")
      }
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
      } else {
        __title = null
      }
      return PdfViewFragmentArgs(__pdfUrl, __title)
    }
  }
}
