/*
 * Lets an operator pick merchants and their devices in a two-level expandable list, then returns
 * the result to the screen that opened it. onCreate reads any preselected stores from the "args"
 * JSON or from the navigation arguments. initDefData then either shows copies of those nodes or
 * asks OperatorAddViewModel for the store list and rebuilds the nodes whenever storeInfos emits.
 * MrchItemsAdapter routes each node type to one of three providers, and the click handlers toggle
 * check flags on the nodes and redraw rows with payloads. saveStoreList writes each merchant's
 * device nodes back into its store info and sends the list either to the navigation graph's view
 * model or to the uni app SDK, depending on whether "args" was present.
 */
package com.alberix.huilaidian.merchant.fragments.operator

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.apiservice.operator.Operate
import com.alberix.huilaidian.merchant.apiservice.operator.OperatorDeviceInfo
import com.alberix.huilaidian.merchant.contract.fragmentViewModels
import com.alberix.huilaidian.merchant.contract.navGraphViewModels
import androidx.navigation.fragment.findNavController
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.uni.module.uniBackSuccess
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.logI
import com.alberix.huilaidian.merchant.viewmodels.OperatorAddViewModel
import com.alberix.huilaidian.merchant.viewmodels.OperatorGraphViewModel
import org.json.JSONArray
import org.json.JSONObject

class OperatorBindMrchFragment : BaseFragment() {
    /**
     * Item view types for the adapter; TYPE_EMPTY also covers any node that is neither a merchant
     * nor a device.
     */
    companion object {
        private const val TYPE_EMPTY = -1
        private const val TYPE_MRCH = 1
        private const val TYPE_DEVICE = 2
    }

    /**
     * 记录当前展开的商户节点
     */
    private var mExpandedMrchNode: MrchNode? = null
    /**
     * Set in onCreate from the arguments; initDefData uses mOperate to choose the query type and
     * passes mOperatorNo to the query.
     */
    private var mOperate: String? = null
    private var mOperatorNo: String? = null
    private val operatorViewModel by fragmentViewModels<OperatorAddViewModel>()
    /**
     * Scoped to operator_graph, so the screen that navigated here can read storeInfos after
     * saveStoreList pops back.
     */
    private val graphViewModel by navGraphViewModels<OperatorGraphViewModel>(R.id.operator_graph)

    /**
     * 默认选中的商户设备列表
     */
    private val mDefCheckedNodeList = mutableListOf<BaseNode>()

    /**
     * 所有商户设备列表（包含选中和未选中的）
     */
    private val mrchNodeList = mutableListOf<BaseNode>()

    private val adapter = MrchItemsAdapter()
    private val gson by lazy {
        Gson()
    }

    override fun layoutResId(): Int {
        return R.layout.fragment_operator_bind_mrch
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Gson returns null for a null string, so when the bundle has no "args" key the
            // safe-args fields supply operateNo and type.
            val selectStores = Gson().fromJson(it.getString("args"), SelectStoreInfo::class.java)
                ?: OperatorBindMrchFragmentArgs.fromBundle(it).run { SelectStoreInfo(operateNo, type) }
            mOperate = selectStores.type
            mOperatorNo = selectStores.operateNo
            // Each preselected store becomes a merchant node whose children are its bound devices;
            // a store without devices gets no children here, unlike in initDefData, which adds an
            // EmptyNode.
            selectStores.storeList?.let { stores ->
                val storeNodes = mutableListOf<BaseNode>()
                stores.forEach { selectedStore ->
                    val storeNode = MrchNode(selectedStore)
                    storeNodes.add(storeNode)

                    //绑定设备
                    selectedStore.deviceList?.let { devices ->
                        if (devices.isNotEmpty()) {
                            devices.forEach { boundDevice ->
                                storeNode.childNode.add(DeviceNode(boundDevice))
                            }
                        }
                    }
                }
                // A non-empty list here makes initDefData skip the server query.
                mDefCheckedNodeList.addAll(storeNodes)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            this.title = "绑定商户"
            this.rightActionText = "保存"
            // Saving also closes the screen, because saveStoreList either pops the back stack or
            // finishes the activity.
            this.rightActionListener = {
                saveStoreList()
            }
        }

        initRecyclerView()
        initDefData()
    }

    /**
     * Collapses the merchant expanded last, so at most one merchant shows its devices; if that
     * node is no longer in the adapter data, indexOf gives -1 and nothing happens.
     */
    private fun collapseMrchNode(nodeAdapter: BaseNodeAdapter) {
        mExpandedMrchNode?.let { node ->
            val pos = nodeAdapter.data.indexOf(node)
            if (pos >= 0)
                nodeAdapter.collapse(nodeAdapter.data.indexOf(node))
        }
    }

    /**
     * 初始化商户信息
     */
    private fun initDefData() {
        // Rebuilds all merchant nodes each time storeInfos emits. Every merchant starts collapsed,
        // and a merchant with no devices gets a single EmptyNode child, so it still shows a
        // placeholder row when expanded.
        operatorViewModel.storeInfos.observe(viewLifecycleOwner) { storeList ->
            mrchNodeList.clear()
            storeList.forEach { store ->
                val mrchNode = MrchNode(store)
                mrchNode.isExpanded = false
                mrchNodeList.add(mrchNode)
                //创建设备列表
                val deviceList = store.deviceList
                if (deviceList.isNullOrEmpty()) {
                    mrchNode.childNode.add(EmptyNode())
                } else {
                    deviceList.forEach { device ->
                        mrchNode.childNode.add(DeviceNode(device))
                    }
                }
            }
            adapter.setNewInstance(mrchNodeList)
        }
        if (mDefCheckedNodeList.isEmpty()) {
            // Maps the operate type to the query type: update gives 2, while add or any other
            // value gives 1.
            val type = when (mOperate) {
                Operate.TYPE_ADD -> {
                    1
                }

                Operate.TYPE_UPDATE -> {
                    2
                }

                else -> {
                    1
                }
            }
            operatorViewModel.queryStoreListWithDevices(type, mOperatorNo)
        } else {
            // Preselected stores are shown without a query. Each merchant and device node is
            // rebuilt through copy, and the new nodes, not those in mDefCheckedNodeList, are the
            // ones the adapter and saveStoreList use.
            mrchNodeList.clear()
            mDefCheckedNodeList.forEach {
                // Only MrchNode entries are handled; onCreate adds nothing else to this list.
                if (it !is MrchNode) {
                    return@forEach
                }
                //商户
                val mrchNode = it.copy(it.storeInfo?.copy())
                mrchNodeList.add(mrchNode)
                mrchNode.isExpanded = false

                //添加设备
                it.childNode.forEach { deviceNode ->
                    if (deviceNode is EmptyNode) {
                        mrchNode.childNode.add(deviceNode)
                    } else if (deviceNode is DeviceNode) {
                        mrchNode.childNode.add(
                            deviceNode.copy(deviceNode.deviceInfo?.copy())
                        )
                    }
                }
            }
            adapter.setNewInstance(mrchNodeList)
        }
    }

    private fun initRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())

        val recyclerView1 = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView1?.adapter = adapter

        // Positions index the flattened adapter data, where an expanded merchant's device rows
        // follow it directly.
        adapter.setOnItemClickListener { _, _, position ->
            val baseNode = adapter.data[position] as BaseNode
            if (baseNode is DeviceNode) {
                performDeviceClick(adapter, position)
            } else if (baseNode is MrchNode) {
                // Clicking the merchant that is already tracked skips the collapse, so
                // expandOrCollapse toggles it; clicking a different one collapses the old one
                // first.
                if (baseNode != mExpandedMrchNode) {
                    collapseMrchNode(adapter)
                }
                mExpandedMrchNode = baseNode
                //商户节点所在位置
                val parentPosition = adapter.data.indexOf(baseNode)
                if (parentPosition >= 0 && parentPosition < adapter.data.size) {
                    // PAYLOAD_ARROW redraws only the arrow of the merchant row.
                    adapter.expandOrCollapse(parentPosition, parentPayload = MrchItemProvider.PAYLOAD_ARROW)
                }
            }
        }
        adapter.addChildClickViewIds(com.chengshipay.chengbao.R.id.btnMrchCheck)
        // Only btnMrchCheck is registered, so this handler reacts to merchant check boxes only.
        adapter.setOnItemChildClickListener { _, v, position ->
            v.isSelected = !v.isSelected
            val baseNode = adapter.data[position] as BaseNode
            if (baseNode is MrchNode) {
                baseNode.checked = v.isSelected
                if (!v.isSelected) {
                    //全部取消选中
                    baseNode.clearAllChildCheck()
                    //刷新所有子节点
                    if (baseNode.isExpanded) {
                        // Device rows exist in the adapter data only while their merchant is
                        // expanded, so they are refreshed only then. They start at position + 1;
                        // for example, a merchant at 2 with 3 devices refreshes rows 3 to 5.
                        adapter.notifyItemRangeChanged(position + 1, baseNode.childNode.size, DeviceItemProvider.PAYLOAD_CHECK)
                    }
                } else {
                    //全部选中
                    baseNode.checkAllChildCheck()
                    // Checking a merchant also opens it and collapses any other expanded merchant;
                    // expand does not toggle, so a merchant that is already open stays open.
                    if (baseNode != mExpandedMrchNode) {
                        collapseMrchNode(adapter)
                    }
                    mExpandedMrchNode = baseNode
                    //商户节点所在位置
                    val parentPosition = adapter.data.indexOf(baseNode)
                    logI("选中商户:${baseNode.name}")
                    if (parentPosition >= 0 && parentPosition < adapter.data.size) {
                        adapter.expand(parentPosition, parentPayload = MrchItemProvider.PAYLOAD_ARROW)
                    }
                    //刷新所有子节点
                    if (baseNode.isExpanded) {
                        adapter.notifyItemRangeChanged(position + 1, baseNode.childNode.size, DeviceItemProvider.PAYLOAD_CHECK)
                    }
                }
            }
        }
    }

    /**
     * Toggles a device's check flag. Checking a device also checks its merchant, but unchecking
     * one leaves the merchant unchanged.
     */
    private fun performDeviceClick(nodeAdapter: MrchItemsAdapter, position: Int) {
        val baseNode = nodeAdapter.data[position] as BaseNode
        if (baseNode !is DeviceNode) {
            return
        }
        logI("选中设备:${baseNode.deviceInfo?.devSn}")
        baseNode.checked = !baseNode.checked

        // findParentNode gives the adapter position of the merchant that owns this device row,
        // which is needed to redraw that merchant's check box.
        val parentPosition = nodeAdapter.findParentNode(position)
        val parentNode = nodeAdapter.data[parentPosition] as BaseNode
        if (parentNode is MrchNode && baseNode.checked) {
            //自动选中父节点
            parentNode.checked = true
            logI("自动选中商户:${parentNode.name}")
            nodeAdapter.notifyItemChanged(parentPosition, MrchItemProvider.PAYLOAD_CHECK)
        }
        nodeAdapter.notifyItemChanged(position, DeviceItemProvider.PAYLOAD_CHECK)
    }

    /**
     * getItemType picks the provider; getOrNull sends an out-of-range position to TYPE_EMPTY
     * instead of throwing.
     */
    private class MrchItemsAdapter : BaseNodeAdapter() {
        init {
            addItemProvider(MrchItemProvider())
            addItemProvider(EmptyItemProvider())
            addItemProvider(DeviceItemProvider())
        }

        override fun getItemType(data: List<BaseNode>, position: Int): Int {
            return when (data.getOrNull(position)) {
                is MrchNode -> TYPE_MRCH
                is DeviceNode -> TYPE_DEVICE
                else -> TYPE_EMPTY
            }
        }
    }

    /**
     * Placeholder row for a merchant with no devices; its layout needs no binding.
     */
    private class EmptyItemProvider : BaseNodeProvider() {
        override val itemViewType: Int = TYPE_EMPTY
        override val layoutId: Int = R.layout.layout_operator_bind_empty_item

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
        }
    }

    private class MrchItemProvider : BaseNodeProvider() {
        override val itemViewType: Int = TYPE_MRCH
        override val layoutId: Int = R.layout.layout_operator_bind_mrch_item

        /**
         * An empty payload list means a full bind. Otherwise only the arrow or only the check box
         * is redrawn, and if both payloads are present only the arrow is handled, because of the
         * else-if.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
            if (payloads.isEmpty()) {
                convert(helper, item)
            } else {
                if (payloads.contains(PAYLOAD_ARROW) && item is MrchNode) {
                    helper.itemView.findViewById<ImageView>(R.id.btnArrow).isSelected = item.isExpanded
                } else if (payloads.contains(PAYLOAD_CHECK) && item is MrchNode) {
                    // The check box shows whether storeInfo.mercRelationFlag equals "1"; it does
                    // not read the node's checked flag.
                    helper.itemView.findViewById<ImageView>(R.id.btnMrchCheck).isSelected =
                        item.storeInfo?.mercRelationFlag == "1"
                }
            }
        }

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            if (item !is MrchNode) {
                return
            }
            helper.itemView.findViewById<ImageView>(R.id.btnArrow).isSelected = item.isExpanded
            helper.itemView.findViewById<ImageView>(R.id.btnMrchCheck).isSelected =
                item.storeInfo?.mercRelationFlag == "1"
            // Falls back to a fixed text when mercName is null.
            helper.itemView.findViewById<TextView>(R.id.tvMrchName).text =
                item.storeInfo?.mercName ?: "没有返回商户名"
        }

        companion object {
            const val PAYLOAD_CHECK = "mrchCheck"
            const val PAYLOAD_ARROW = "mrchArrow"
        }
    }

    private class DeviceItemProvider : BaseNodeProvider() {
        override val itemViewType: Int = TYPE_DEVICE
        override val layoutId: Int = R.layout.layout_operator_bind_device_item

        /**
         * A partial refresh carrying PAYLOAD_CHECK redraws only btnDeviceCheck, using
         * item.checked.
         */
        override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
            if (payloads.isEmpty()) {
                convert(helper, item)
            } else {
                if (payloads.contains(PAYLOAD_CHECK) && item is DeviceNode) {
                    helper.itemView.findViewById<ImageView>(R.id.btnDeviceCheck).isSelected =
                        item.checked
                }
            }
        }

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            if (item !is DeviceNode) {
                return
            }
            helper.itemView.findViewById<TextView>(R.id.tvDeviceInfo).apply {
                // Example: type "POS" with alias "A1" shows "POS (A1)", while an empty alias shows
                // just "POS".
                text = if (item.alias.isEmpty()) {
                    item.type
                } else {
                    "${item.type} (${item.alias})"
                }
            }

            helper.itemView.findViewById<TextView>(R.id.tvDeviceCsn).apply {
                text = item.csn
            }

            val operator = item.connectOperators
            // With no connected operators the row is hidden; otherwise it shows them after a fixed
            // prefix.
            if (operator.isEmpty()) {
                helper.itemView.findViewById<TextView>(R.id.tvConnectOperator).apply {
                    visibility = View.GONE
                }
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvConnectOperator).apply {
                    visibility = View.VISIBLE
                    text = "已关联员工：$operator"
                }
            }

            helper.itemView.findViewById<ImageView>(R.id.btnDeviceCheck).apply {
                isSelected = item.checked
            }
        }

        companion object {
            const val PAYLOAD_CHECK = "deviceCheck"
        }
    }

    /**
     * Builds a JSON store list from mrchNodeList, then returns it to the caller by one of two
     * paths, chosen by whether the arguments hold "args".
     */
    internal fun saveStoreList() {
        val storeListParam = JSONArray()
        mrchNodeList.forEach {
            if (it !is MrchNode) {
                return@forEach
            }
            val storeInfo = it.storeInfo ?: return@forEach
            // A merchant's deviceList is replaced only if the merchant has child nodes. The new
            // list takes the deviceInfo of every DeviceNode child, checked or not. EmptyNode
            // children add nothing, so a merchant showing only the placeholder saves an empty
            // list.
            if (it.childNode.isNotEmpty()) {
                val deviceList = mutableListOf<OperatorDeviceInfo>()
                // The list is assigned before it is filled, but storeInfo holds the same list
                // object, so the devices added below end up in storeInfo.
                storeInfo.deviceList = deviceList
                it.childNode.forEach { node ->
                    if (node !is DeviceNode) {
                        return@forEach
                    }
                    node.deviceInfo?.let { device ->
                        deviceList.add(device)
                    }
                }
            }
            // The Gson string is parsed again with org.json, so each store goes into the JSONArray
            // as an object rather than as a string.
            storeListParam.put(JSONObject(gson.toJson(storeInfo)))
        }
        // Opened from the add screen (no "args"): the nodes go back through the graph's view model.
        if (arguments?.containsKey("args") != true) {
            // This path returns the node list, not the JSON. toList posts a snapshot, so later
            // changes to mrchNodeList do not change the posted value.
            graphViewModel.storeInfos.value = mrchNodeList.toList()
            findNavController().popBackStack()
            return
        }
        val sdk = runOnApp().uniAppSdk
        // Without a uni SDK nothing is sent, but the activity still finishes.
        if (sdk != null) {
            sdk.uniBackSuccess {
                put("storeList", storeListParam)
            }
        }
        requireActivity().finish()
    }

    /**
     * Back leaves the screen the same way save does, but returns nothing: it pops the back stack
     * when there are no "args" and finishes the activity otherwise.
     */
    override fun onBackPressed(): (OnBackPressedCallback) -> Unit {
        return {
            if (arguments?.containsKey("args") != true) findNavController().popBackStack() else requireActivity().finish()
        }
    }
}
