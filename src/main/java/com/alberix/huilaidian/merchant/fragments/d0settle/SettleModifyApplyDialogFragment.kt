/*
 * Shows an alert dialog whose custom layout tells the user a settlement application awaits review
 * and can be checked on this page later.
 */
package com.alberix.huilaidian.merchant.fragments.d0settle

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alberix.huilaidian.merchant.R
import net.welvenia.android.uikit.dialog.AlertDialogFragment

class SettleModifyApplyDialogFragment : AlertDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomView(R.layout.settle_modify_apply_dialog)
        setTitle("申请提示")

        // Lookups follow setCustomView so the custom layout is in place; a view that is not found
        // just leaves its text unset.
        val tvMsg1 = this.view?.findViewById<TextView>(R.id.tvMsg1)
        tvMsg1?.text = "申请审核中，请等待审核结果。"
        val tvMsg2 = this.view?.findViewById<TextView>(R.id.tvMsg2)
        tvMsg2?.text = "稍后可进入当前页面查看结算申请是否成功"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
