/*
 * Provides shorthand helpers for click listeners, dp-to-pixel conversion, and starting activities
 * from a KClass with a block that configures the Intent.
 */
package com.alberix.huilaidian.merchant.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

fun View.onClick(listener: (View) -> Unit) {
    setOnClickListener { listener(it) }
}

/**
 * dp to px; without a context the system display metrics are used.
 */
fun Context?.dp(value: Float): Float = value * (this?.resources ?: Resources.getSystem()).displayMetrics.density

/**
 * Truncates the result. 3 dp at density 1.5 is 4.5, so the result is 4px.
 */
fun Context?.dpInt(value: Int): Int = dp(value.toFloat()).toInt()

fun Context.startActivity(cls: KClass<out Activity>, block: Intent.() -> Unit = {}) {
    startActivity(Intent(this, cls.java).apply(block))
}

@Suppress("DEPRECATION")
fun Fragment.startActivityForResult(cls: KClass<out Activity>, requestCode: Int, block: Intent.() -> Unit = {}) {
    // requireContext throws when the fragment is not attached.
    startActivityForResult(Intent(requireContext(), cls.java).apply(block), requestCode)
}
