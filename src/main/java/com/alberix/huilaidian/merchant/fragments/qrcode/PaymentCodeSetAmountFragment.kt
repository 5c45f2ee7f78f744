/*
 * Lets the merchant enter an amount for the device named by equipCsn and submit it to
 * PaymentCodeViewModel. onCreate reads equipCsn from the arguments before any view exists.
 * onViewCreated then sets the title, limits input to decimal numbers, and registers a result
 * observer before wiring the button. When the observer is called, the screen returns to the
 * previous one.
 */
package com.alberix.huilaidian.merchant.fragments.qrcode

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.beans.MrchInfo
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.amountTextChangeWatch
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.viewmodels.PaymentCodeViewModel

class PaymentCodeSetAmountFragment : BaseFragment() {
    override fun layoutResId(): Int = R.layout.fragment_payment_code_set_amount

    private val paymentCodeFragmentViewModel by fragmentViewModels<PaymentCodeViewModel>()

    /**
     * Stays empty when arguments are missing, and this empty value is what gets sent with the
     * amount.
     */
    private var equipCsn: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // orEmpty turns both a missing key and a stored null into "".
            equipCsn = requireArguments().getString("equipCsn").orEmpty()

        }
    }

   private fun refreshMerchInfo(refreshMerchInfo: MrchInfo) {


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = "扫码收款"
        }
        // Number class with the decimal flag, so keyboard entry is limited to digits and a decimal
        // point.
        requireView().findViewById<EditText>(R.id.etAmtInput)?.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        // Tied to viewLifecycleOwner, so the observer goes away with the view. Any emitted value,
        // whatever it holds, pops the back stack.
        paymentCodeFragmentViewModel.setAmountResult.observe(viewLifecycleOwner) {
            findNavController().popBackStack()
        }
        requireView().findViewById<TextView>(R.id.tvSetAmount).onClick {
            // Surrounding spaces are trimmed before sending: " 12.50 " becomes "12.50". No other
            // check is made here.
            requireView().findViewById<EditText>(R.id.etAmtInput).text.trim().toString().also {

                paymentCodeFragmentViewModel.setTokenAmountInfo(it, equipCsn)

            }
        }
        // Passes the bounds 0.01 and 999999.99. The first callback enlarges the text once input
        // exists: an empty field shows at 24f, and typing "5" (length 1) switches it to 40f.
        requireView().findViewById<EditText>(R.id.etAmtInput)?.addTextChangedListener(
            amountTextChangeWatch(0.01, 999999.99, false, false, true, { s ->
                val length = s?.length ?: 0
                requireView().findViewById<EditText>(R.id.etAmtInput)
                    ?.setTextSize(if (length == 0) 24f else 40f)
            }, { })
        )
    }

    companion object {
        private const val CODE_SCAN = 1102
    }
}
