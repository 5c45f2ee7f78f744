/*
 * Shows a titled dialog that lists the keys of checkOptions as rows, with a check icon on each row
 * whose value is true. The inner adapter reads the map's key order whenever it binds a row or
 * handles a tap, so row positions follow the HashMap's iteration order. Tapping a row sets that
 * key as the only true entry, redraws the list and calls checkListener. The title is read only
 * once, when the view is created.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick

class SingleCheckDialogFragment() : DialogFragment() {
    /**
     * Copied into the title view in onViewCreated, so it must be set before the dialog is shown.
     */
    var title: String = ""

    /**
     * Maps each option label to its checked state. A missing or null value is drawn as unchecked,
     * and an empty map gives an empty list.
     */
    var checkOptions = HashMap<String, Boolean>()

    /**
     * Runs after a tap, once the map already holds the new selection. It receives the tapped key
     * and its row position.
     */
    var checkListener: (String, Int) -> Unit = { _, _ -> Unit }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_single_check, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = requireDialog()
        dialog.setCanceledOnTouchOutside(true)
        requireView().findViewById<TextView>(R.id.dialog_title).text = title

        requireView().findViewById<RecyclerView>(R.id.check_recycle_view).also {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        requireView().findViewById<RecyclerView>(R.id.check_recycle_view).also {
            it.adapter = SingCheckDialogAdapter()
        }


    }

    override fun getTheme(): Int {
        return R.style.SingleCheckDialogStyle
    }

    override fun onDestroyView() {
        
        super.onDestroyView()
    }

    inner class SingCheckDialogAdapter() : RecyclerView.Adapter<SingCheckDialogAdapter.ViewHolder>() {


        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The key order is rebuilt from the map on each bind. Updating the values of existing
            // keys does not reorder a HashMap, so these positions stay aligned with the click
            // handler.
            val array = checkOptions.keys.toTypedArray()
            holder.optionText.text = array[position]

            val getValue = checkOptions[array[position]] ?: false
            if (getValue) {
                holder.checkIcon.setImageDrawable(requireContext().let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.icon_check
                    )
                })

            } else {
                holder.checkIcon.setImageDrawable(null)
            }
        }


        // Each row gets its own view type, so the view holder knows its position
        override fun getItemViewType(position: Int): Int {
            return position
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_single_check_dialog, parent, false)
            return ViewHolder(view, viewType)
        }

        override fun getItemCount(): Int {
            return checkOptions.size
        }

        /**
         * position is the view type from getItemViewType, so each holder stays tied to one row
         * index. The click handler uses that index rather than the adapter's current position.
         */
        inner class ViewHolder(itemView: View, position: Int) : RecyclerView.ViewHolder(itemView) {
            val optionText: TextView
            val checkIcon: ImageView

            init {
                optionText = itemView.findViewById(R.id.option)
                checkIcon = itemView.findViewById(R.id.iv_check)

                itemView.onClick {


                    // Clears every entry first, so exactly one key is true after the tap.
                    for (key in checkOptions.keys) {
                        checkOptions[key] = false
                    }
                    val array = checkOptions.keys.toTypedArray()

                    checkOptions[array[position]] = true

                    // Redraws every row so the icon on the previously checked row is removed
                    // before the listener runs.
                    notifyDataSetChanged()

                    checkListener(array[position], position)

                }


            }
        }

    }
}
