/*
 * Holds four per-corner radii, each defaulting to 0f.
 */
package com.alberix.huilaidian.merchant.utils

class Radius(
        val topLeftRadius: Float = 0f,
        val topRightRadius: Float = 0f,
        val bottomLeftRadius: Float = 0f,
        val bottomRightRadius: Float = 0f
)
