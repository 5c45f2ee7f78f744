/*
 * Shows the bank_ocr_fragment layout through BaseFragment, adding no behaviour beyond naming that
 * layout.
 */
package com.alberix.huilaidian.merchant.fragments.userbank

import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.fragments.BaseFragment

class BankOcrFragment : BaseFragment(){
    override fun layoutResId(): Int {
        return R.layout.bank_ocr_fragment
    }
}
