/*
 * Shows a merchant's bound devices and lets the user open one device's details or go on to device
 * activation. In onViewCreated the fragment reads the bind bean from its navigation arguments. It
 * asks CsnDeviceViewModel for devices with BIND status under the merchant number, and each
 * emission switches between an empty layout and the list. A second LiveData of device-type counts
 * sets the header action, which opens DeviceTypeCountDialogFragment. BoundDeviceAdapter holds the
 * current list, which updateData replaces whole, and reports taps through a callback that the
 * fragment turns into navigation.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.edit
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.MarginStartDecoration
import com.alberix.huilaidian.merchant.apiservice.annotation.BindStatus
import com.alberix.huilaidian.merchant.apiservice.annotation.DeviceTypeAnnotation
import com.alberix.huilaidian.merchant.apiservice.csndevice.DevInfo
import com.alberix.huilaidian.merchant.authorize.AuthorizeManager
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.dialogs.DeviceTypeCountDialogFragment
import com.alberix.huilaidian.merchant.dialogs.DeviceTypeCountDialogFragmentArgs
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.setItemDecoration
import com.alberix.huilaidian.merchant.utils.show
import com.alberix.huilaidian.merchant.viewmodels.CsnDeviceViewModel
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.form.UIKitFormHeaderActionText

class DevInfoFragment : BaseFragment() {
    override fun getNavigationBarColor(): Int {
        return Color.WHITE
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_dev_info
    }

    /**
     * The fragmentViewModels delegate resolves the ViewModel lazily, so it is first used when
     * onViewCreated reads its type-count LiveData.
     */
    private val csnDeviceViewModel: CsnDeviceViewModel by fragmentViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            title = ""
        }
        val bindBean = DevInfoFragmentArgs.fromBundle(requireArguments()).bindBean
        val mrchInfo = bindBean?.mrchInfo
        val merchantCode = mrchInfo?.mercNo
        // A null mrchInfo skips this block, and the header text changes only when isGuoTong() is
        // true and the AuthorizeManager check returns false.
        if (mrchInfo != null && mrchInfo.isGuoTong()) {
            if (!AuthorizeManager.isNotGuoTongCheck("")) {
                requireView().findViewById<UIKitFormHeaderActionText>(R.id.headerInfo)
                    ?.setText("")
            }
        }

        val devTypeCountInfo = csnDeviceViewModel.devTypeCountInfoLiveData
        // Each emission sets a new header action, so the dialog opens with the latest counts. A
        // null value is passed as an empty array, so the dialog arguments never hold null.
        devTypeCountInfo.observe(viewLifecycleOwner) { typesInfo ->
            requireView().findViewById<UIKitFormHeaderActionText>(R.id.headerInfo)
                ?.setTextAction {
                    val dialog = DeviceTypeCountDialogFragment()
                    dialog.arguments = DeviceTypeCountDialogFragmentArgs(typesInfo ?: emptyArray()).toBundle()
                    dialog.show(this@DevInfoFragment)
                }
        }

        requireView().findViewById<RecyclerView>(R.id.bind_device_list)
            .layoutManager = LinearLayoutManager(context)
        val adapter = BoundDeviceAdapter(emptyList())
        // The index is ignored. The detail screen gets the merchant info, which may be null, and
        // the tapped DevInfo.
        adapter.onItemClickListener = { bean, index ->
            val args = DeviceDetailFragmentArgs(mrchInfo, bean)
            findNavController().navigate(
                R.id.action_devInfoFragment_to_deviceDetailFragment,
                args.toBundle()
            )
        }
        requireView().findViewById<RecyclerView>(R.id.bind_device_list)
            .adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.bind_device_list)
            .setItemDecoration(MarginStartDecoration(15f))
        // A null merchant number is sent as an empty string, so the query still runs.
        val data = csnDeviceViewModel.queryDeviceList(
            merchantCode.orEmpty(),
            bindStatus = BindStatus.BIND
        )
        data.observe(viewLifecycleOwner) {
            // Null and empty results both show the empty layout. That branch leaves the adapter
            // alone, so it keeps its previous rows behind the hidden scroll view.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<CommonEmptyListLayout>(R.id.result_empty).visibility =
                    View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.results_data).visibility =
                    View.GONE
            } else {
                requireView().findViewById<CommonEmptyListLayout>(R.id.result_empty).visibility =
                    View.GONE
                requireView().findViewById<NestedScrollView>(R.id.results_data).visibility =
                    View.VISIBLE
                adapter.updateData(it)
            }
        }

        requireView().findViewById<UIKitCommonButton>(R.id.suction_button)?.text = ""
        // The tap navigates to the device graph with the same bindBean, which may be null, and
        // only then writes to MMKV storage.
        requireView().findViewById<UIKitCommonButton>(R.id.suction_button)?.onClick {
            val args = DeviceActivationFragmentArgs(bindBean)
            findNavController().navigate(
                R.id.action_devInfoFragment_to_device_graph,
                args.toBundle()
            )
            mmkv()?.edit {
                putString("", "")
            }
        }
    }

    private class BoundDeviceAdapter(
        var data: List<DevInfo>
    ) : RecyclerView.Adapter<BoundDeviceAdapter.ViewHolder>() {

        /**
         * The default is a no-op, so a tap before the fragment sets a listener does nothing.
         */
        var onItemClickListener: ((DevInfo, Int) -> Unit) = { _, _ -> }

        /**
         * The position argument is the view type, which getItemViewType sets to the adapter
         * position, so each holder is tied to one row index for its whole life.
         */
        inner class ViewHolder(itemView: View, position: Int) : RecyclerView.ViewHolder(itemView) {
            val devType: TextView
            val devName: TextView
            val devSn: TextView

            init {
                // The item is taken at the tap, since updateData may have replaced the list
                itemView.onClick {
                    onItemClickListener(data[position], position)
                }
                devType = itemView.findViewById(R.id.dev_type)
                devName = itemView.findViewById(R.id.dev_name)
                devSn = itemView.findViewById(R.id.dev_sn)
            }

        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView never binds a
         * holder to another position. This keeps the index captured in ViewHolder equal to the row
         * it shows. With three devices, types 0, 1 and 2 each get a separate holder.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(
                inflater.inflate(R.layout.item_bind_device, parent, false),
                viewType
            )
        }

        override fun getItemCount(): Int = data.size


        /**
         * The list reference is stored without copying, and every row is redrawn because no diff
         * is computed.
         */
        fun updateData(data: List<DevInfo>) {
            this.data = data
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val devInfo = data[position]
            // The name is trimmed before display, so a name of "  " becomes "" and hides its view.
            // A null name also hides it.
            val devName = devInfo.devName?.trim()
            // The type label depends on both devFormType and devType, so two devices with the same
            // devType can show different labels.
            holder.devType.text =
                DeviceTypeAnnotation.getDeviceTypeDesc(devInfo.devFormType, devInfo.devType)
            holder.devName.text = devName
            holder.devName.visibility =
                if (devName.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.devSn.text = devInfo.devSn
        }
    }
}
