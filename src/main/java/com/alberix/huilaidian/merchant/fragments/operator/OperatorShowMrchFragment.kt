/*
 * Shows the stores bound to one operator as an expandable list, where each store row opens to its
 * devices or to a single placeholder row when it has none. onCreate reads the operator number from
 * the arguments. onViewCreated then sets the toolbar, attaches the adapter and click handling, and
 * finally observes the view model and starts the query. Each emission rebuilds the whole
 * store-and-device tree and hands it to the adapter. One provider per row type draws the rows,
 * chosen through the type constants in the companion object.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.viewmodels.OperatorAddViewModel

/**
 * 员工已绑商户
 */
class OperatorShowMrchFragment : BaseFragment() {
    /**
     * Assigned in onCreate, so it is ready before any view code runs; reading it earlier throws.
     */
    private lateinit var mOperatorNo: String
    private val operatorViewModel: OperatorAddViewModel by fragmentViewModels()
    override fun layoutResId(): Int {
        return R.layout.fragment_operator_show_mrch
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws IllegalArgumentException when the argument is missing or null.
        mOperatorNo = OperatorShowMrchFragmentArgs.fromBundle(requireArguments()).operatorNo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "已绑商户列表"
        }
        initRecyclerView()
        initDefData()
    }

    private val mrchNodeList = arrayListOf<BaseNode>()
    private val adapter: MrchItemsAdapter by lazy {
        MrchItemsAdapter()
    }

    private fun initRecyclerView() {
        // The safe call means that if the layout has no such id, the list gets no layout manager
        // or adapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@OperatorShowMrchFragment.adapter
        }

        // A tap on a store collapses the previously tapped store before toggling this one. Tapping
        // A and then B leaves only B open, and tapping B again closes it.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data[position]
            // Device and placeholder rows ignore taps.
            if (item !is MrchNode) {
                return@setOnItemClickListener
            }
            if (item != mExpandedMrchNode) {
                collapseMrchNode(adapter)
            }
            mExpandedMrchNode = item
            // The index is looked up again because collapsing an earlier store removes its child
            // rows. If A sits at 0 with two devices open and B at 3, B moves to 1 after A
            // collapses, so the tapped position would be stale.
            val index = adapter.data.indexOf(item)
            if (index >= 0 && index < adapter.data.size) {
                // The arrow payload lets the store row rebind only its arrow instead of the whole
                // row.
                adapter.expandOrCollapse(index, parentPayload = MrchItemProvider.Companion.PAYLOAD_ARROW);
            }
        }
    }

    /**
     * Holds the last store tapped, which is the one that may still be expanded.
     */
    private var mExpandedMrchNode: MrchNode? = null
    private fun collapseMrchNode(adapter: BaseNodeAdapter) {
        mExpandedMrchNode?.apply {
            // indexOf returns -1 when the node is no longer in the adapter, for example after the
            // observer rebuilt the list.
            val index = adapter.data.indexOf(this)
            if (index >= 0) {
                adapter.collapse(index)
            }
        }
    }

    private fun initDefData() {
        // Tied to the view lifecycle. Every emission rebuilds all rows, so any expansion is lost.
        operatorViewModel.storeInfos.observe(this.viewLifecycleOwner) {
            // The list is reused across emissions; without clearing, stores would repeat.
            mrchNodeList.clear()
            it.forEach { mrch ->
                MrchNode(mrch).apply {
                    // Stores start collapsed, so only store rows show at first.
                    isExpanded = false
                    mrchNodeList.add(this)
                    val deviceList = mrch.deviceList
                    if (deviceList.isNullOrEmpty()) {
                        // A placeholder child means a store with no devices still expands to a
                        // visible row.
                        childNode.add(EmptyNode())
                    } else {
                        deviceList.forEach { device ->
                            childNode.add(DeviceNode(device))
                        }
                    }
                }
            }
            // Replaces the adapter contents with the rebuilt tree.
            adapter.setNewInstance(mrchNodeList)
        }
        // Issued after the observer is registered, so the result is picked up by the code above.
        operatorViewModel.queryStoreListWithDevices(
            type = 3,
            operateNo = mOperatorNo
        )
    }


    /**
     * These values link nodes to providers and must match each provider's itemViewType.
     */
    companion object {
        private const val TYPE_MRCH = 1
        private const val TYPE_DEVICE = 2
        private const val TYPE_EMPTY = -1
    }


    /**
     * adapter
     */
    private class MrchItemsAdapter : BaseNodeAdapter() {
        init {
            addItemProvider(MrchItemProvider())
            addItemProvider(DeviceItemProvider())
            addItemProvider(EmptyItemProvider())
        }

        /**
         * Anything that is neither a store nor a placeholder is drawn as a device, including a
         * null from an out-of-range position.
         */
        override fun getItemType(data: List<BaseNode>, position: Int): Int {
            val item = data.getOrNull(position)
            return when (item) {
                is MrchNode -> TYPE_MRCH
                is EmptyNode -> TYPE_EMPTY
                else -> TYPE_DEVICE
            }
        }
    }

    /**
     * 商户item provider
     */
    private class MrchItemProvider : BaseNodeProvider() {
        override val itemViewType: Int = TYPE_MRCH
        override val layoutId: Int = R.layout.layout_operator_show_mrch_item

        companion object {
            const val PAYLOAD_ARROW = "mrchArrow"
        }

        /**
         * Full bind: the arrow's selected state mirrors whether the store is expanded.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            if (item !is MrchNode) {
                return
            }
            helper.itemView.findViewById<ImageView>(R.id.btnArrow).isSelected = item.isExpanded
            helper.itemView.findViewById<TextView>(R.id.tvMrchName).text = item.name
        }

        /**
         * Partial bind: the arrow payload updates only the arrow, and other payloads change
         * nothing.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
            if (payloads.isEmpty()) {
                convert(helper, item)
            } else {
                if (payloads.contains(PAYLOAD_ARROW) && item is MrchNode) {
                    helper.itemView.findViewById<ImageView>(R.id.btnArrow).isSelected =
                        item.isExpanded
                }
            }
        }
    }

    /**
     * 设备 item provider
     */
    private class DeviceItemProvider : BaseNodeProvider() {
        override val itemViewType: Int = TYPE_DEVICE
        override val layoutId: Int = R.layout.layout_operator_show_device_item

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            if (item !is DeviceNode) {
                return
            }

            // Shows the type alone, or the type with the alias in brackets; type POS with alias
            // Front gives "POS (Front)".
            helper.itemView.findViewById<TextView>(R.id.tvDeviceInfo).text =
                if (item.alias.isNullOrEmpty()) {
                    item.type
                } else {
                    "${item.type} (${item.alias})"
                }
            helper.itemView.findViewById<TextView>(R.id.tvDeviceCsn).text = item.csn
            val connectOperators = item.connectOperators
            // The line is hidden when the device has no linked operators.
            if (connectOperators.isEmpty()) {
                helper.itemView.findViewById<TextView>(R.id.tvConnectOperator).visibility =
                    View.GONE
            } else {
                // the view may have been hidden by an earlier binding of this holder
                helper.itemView.findViewById<TextView>(R.id.tvConnectOperator).visibility =
                    View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.tvConnectOperator).text =
                    "已关联员工：${connectOperators}"
            }
        }
    }


    /**
     * 空数据 收款item provider
     */
    private class EmptyItemProvider : BaseNodeProvider() {
        override val itemViewType: Int = TYPE_EMPTY
        override val layoutId: Int = R.layout.layout_operator_bind_empty_item

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            // Every placeholder row shows the same fixed message; the safe call skips it if the
            // layout lacks the view.
            helper.itemView.findViewById<TextView>(R.id.tvMessage)?.text = "员工未关联该商户的支付设备"
        }

    }

}
