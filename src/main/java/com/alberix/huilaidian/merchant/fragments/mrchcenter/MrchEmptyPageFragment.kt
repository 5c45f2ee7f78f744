/*
 * Shows a page whose root view is drawn as a white, rounded, raised card, with a bind button that
 * navigates to the merchant-binding destination. Pressing back calls launchHome, and operators do
 * not see the bind button.
 */
package com.alberix.huilaidian.merchant.fragments.mrchcenter

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.google.android.material.shape.MaterialShapeDrawable
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.utils.getDp
import com.alberix.huilaidian.merchant.utils.launchHome
import net.welvenia.android.uikit.button.UIKitCommonButton

class MrchEmptyPageFragment : BaseFragment() {

    override fun useStatusBarUtil(): Boolean {
        return false
    }

    override fun layoutResId(): Int {
        return R.layout.mrch_empty_page_fragment
    }

    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit) {
        return {
            launchHome()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A single MaterialShapeDrawable gives the root view both its rounded corners and its
        // elevation, and it replaces any background the layout set.
        val shapeDrawable = MaterialShapeDrawable()
        shapeDrawable.setCornerSize(getDp(8f))
        shapeDrawable.fillColor = ColorStateList.valueOf(Color.WHITE)
        shapeDrawable.elevation = getDp(1f)
        view.background = shapeDrawable
        // Operators cannot bind a merchant, so the bind button is hidden for them
        if (getAppUserInfoOrEmpty().isOperator()) {
            this.view?.findViewById<UIKitCommonButton>(R.id.btnBind)?.isVisible = false
        }
        // The button is looked up again here instead of being kept from the first lookup. If the
        // layout has no btnBind, the safe calls make both steps do nothing.
        this.view?.findViewById<UIKitCommonButton>(R.id.btnBind)?.onClick {
            findNavController().navigate(R.id.action_to_mrchBindFragment)
        }
    }
}
