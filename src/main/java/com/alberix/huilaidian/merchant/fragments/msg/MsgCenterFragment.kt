/*
 * Shows messages in three tabs: all, billing and other. Each tab's page data lives in
 * MessageViewModel; the fragment asks the view model to load and redraws when the shown tab's
 * LiveData changes. switchTab either replays a tab loaded before, or clears the list and loads
 * page 1. Refresh and load-more reuse loadPage. Opening an unread message marks it read locally at
 * once, and the count reaches the toolbar title through viewModel.unReadCount.
 */
package com.alberix.huilaidian.merchant.fragments.msg

import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.NotifyMessageReceiver
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.BaseAbstractAdapter
import com.alberix.huilaidian.merchant.apiservice.annotation.MessageType
import com.alberix.huilaidian.merchant.apiservice.message.MessageBody
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.common.WebViewFragmentArgs
import com.alberix.huilaidian.merchant.getAppUserInfoOrEmpty
import com.alberix.huilaidian.merchant.urldispatch.dispatchUrl
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.launchHome
import com.alberix.huilaidian.merchant.utils.onceLastObserve
import com.alberix.huilaidian.merchant.viewmodels.HomeMessageViewModel
import com.alberix.huilaidian.merchant.viewmodels.MessageViewModel
import com.alberix.huilaidian.merchant.viewmodels.MsgCenterTabData
import com.alberix.huilaidian.merchant.widget.CommonEmptyListLayout
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 消息中心：按标签页分页展示消息，点击消息标记已读并打开详情，支持全部已读
 */
class MsgCenterFragment : BaseFragment() {

    companion object {
        /**
         * Paging starts at 1; load-more asks for the current tab's page plus one.
         */
        private const val FIRST_PAGE = 1
        private const val TAB_ALL = "全部"
        /**
         * The tab texts are both the keys into the view model's per-tab data and the texts mapped
         * to a message type for read-all.
         */
        private val TAB_TEXTS = listOf(TAB_ALL, MessageType.BILLING_NOTICE.desc, MessageType.OTHER.desc)
    }

    private lateinit var viewModel: MessageViewModel
    private lateinit var homeMessageViewModel: HomeMessageViewModel
    private val msgList = mutableListOf<MessageBody>()
    /**
     * The adapter shares msgList, so every change to the list must be followed by a notify call.
     */
    private val adapter = object : BaseAbstractAdapter<MessageBody>(msgList) {
        override fun getItemLayout() = R.layout.item_msg_center
    }

    /** 消息推送到达时刷新 */
    private val refreshReceiver = NotifyMessageReceiver { reloadTabs() }

    /**
     * Read on each use, so each request carries the user signed in at that moment.
     */
    private val usrNo get() = getAppUserInfoOrEmpty().usrNo
    private val refreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
    private val listView get() = requireView().findViewById<RecyclerView>(R.id.rvMsgList)

    override fun layoutResId() = R.layout.fragment_msg_center

    override fun bottomNavViewShown() = true

    /** A tab page, as home and Me: back sends the app to the launcher. */
    override fun onBackPressed(): (OnBackPressedCallback.() -> Unit)? = { launchHome() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = cacheMsgViewModel()
        homeMessageViewModel = cacheHomeMsgViewModel()
        // An empty text means no tab was chosen yet, so the view starts on the all tab; otherwise
        // the stored tab is restored.
        if (viewModel.currentTabText.isEmpty()) viewModel.currentTabText = TAB_ALL
        toolbar?.init {
            title = "消息中心"
            navigationIcon = null
            rightActionText = "全部已读"
            rightActionListener = { readAll() }
        }

        adapter.setOnViewHolderInitListener { holder, _, item ->
            holder.itemView.onClick { item?.let { openMessage(it) } }
        }
        adapter.setOnBindItemListener { holder, item ->
            item ?: return@setOnBindItemListener
            holder.getView<ImageView>(R.id.ivMsgType)?.setImageResource(MsgType.getMsgTypeByCode(item.msgCode).imgId)
            holder.getView<View>(R.id.vUnread)?.visibility = if (item.haveRead()) View.GONE else View.VISIBLE
            holder.getView<TextView>(R.id.tvMsgTitle)?.text = item.msgTitle
            holder.getView<TextView>(R.id.tvMsgTime)?.text = item.publicTime ?: item.creTime
            holder.getView<TextView>(R.id.tvMsgDesc)?.text = item.msgDesc
        }
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter

        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener { loadPage(FIRST_PAGE) }
        // Load-more continues from the current tab's own page, so each tab pages separately.
        refreshLayout.setOnLoadMoreListener { loadPage(currentTab().page + 1) }

        val tabLayout = view.findViewById<TabLayout>(R.id.tabMsgType)
        // Back from a detail the view is the kept one: its tabs are there, and its listener is replaced.
        if (tabLayout.tabCount == 0) TAB_TEXTS.forEach { tabLayout.addTab(tabLayout.newTab().setText(it), it == viewModel.currentTabText) }
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = switchTab(tab.text.toString())
            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Remembers the first visible row of the tab being left so switchTab can scroll
                // back to it. The value is clamped to 0 because the call gives -1 for an empty
                // list.
                currentTab().lastFirstVisibleItemPosition =
                    (listView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition().coerceAtLeast(0)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        TAB_TEXTS.forEach { tabText ->
            viewModel.getTabData(tabText).observe(viewLifecycleOwner) {
                // Every tab is observed, but only updates for the tab shown redraw the list; the
                // other tabs' data waits until that tab is chosen.
                if (tabText == viewModel.currentTabText) showTab(it)
            }
        }
        viewModel.refreshError.observe(viewLifecycleOwner) {
            // Both spinners stop on an error so the list is not left refreshing.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
        viewModel.unReadCount.observe(viewLifecycleOwner) {
            toolbar?.title = if (it > 0) "消息中心($it)" else "消息中心"
        }
        // Shows or loads the chosen tab each time the view is created. On a first creation the
        // tabs were added before the listener, so selecting the tab did not call it.
        switchTab(viewModel.currentTabText)
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(refreshReceiver, IntentFilter("com.chengshipay.chengbao.action_refresh_msg_center"))
    }

    override fun onDestroyView() {
        // Unregistered together with the view it was registered for in onViewCreated.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    /**
     * Relies on the view model holding a non-null value for every tab text; the !! throws
     * otherwise.
     */
    private fun currentTab(): MsgCenterTabData = viewModel.getTabData(viewModel.currentTabText).value!!

    private fun switchTab(tabText: String) {
        viewModel.currentTabText = tabText
        val data = currentTab()
        // A tab loaded before is redrawn from its kept data and scrolled back. A new tab is
        // emptied at once so the old tab's rows do not show while page 1 loads.
        if (data.alreadyRequestData) {
            showTab(data)
            listView.scrollToPosition(data.lastFirstVisibleItemPosition)
        } else {
            msgList.clear()
            adapter.notifyDataSetChanged()
            loadPage(FIRST_PAGE)
        }
    }

    private fun loadPage(page: Int) {
        viewModel.msgList(page, currentTab().pageSize, usrNo, viewModel.currentTabText)
    }

    /** 重新加载每个标签页的第一页，当前标签页到达时更新列表和标题的未读数 */
    private fun reloadTabs() {
        // All three requests use the current tab's page size.
        TAB_TEXTS.forEach { viewModel.msgList(FIRST_PAGE, currentTab().pageSize, usrNo, it) }
    }

    private fun showTab(data: MsgCenterTabData) {
        msgList.clear()
        msgList.addAll(data.msgList)
        adapter.notifyDataSetChanged()
        // The title count follows the tab shown, so switching tabs changes it.
        viewModel.unReadCount.value = data.unReadCount
        requireView().findViewById<CommonEmptyListLayout>(R.id.llListEmptyView)
            .commonNoDataHandleListener(msgList.isEmpty(), listView)
        refreshLayout.finishRefresh()
        // Load-more is turned off once the shown rows reach totalSize; for example, 20 rows of 20
        // in total means no more data. The 0 is the delay.
        refreshLayout.finishLoadMore(0, true, msgList.size >= data.totalSize)
    }

    /**
     * 网页链接打开消息详情页（由详情页回执已读），其余链接按路径分发到原生页面
     */
    private fun openMessage(msg: MessageBody) {
        val url = msg.webUrl.orEmpty()
        // Only links whose scheme starts with http count as web pages; an empty or relative URL
        // has no scheme and is treated as native.
        val isWeb = Uri.parse(url).scheme?.startsWith("http") == true
        if (!msg.haveRead()) {
            msg.isReaded = "1"
            // The local count drops by one but never below 0, so 1 becomes 0 and 0 stays 0,
            // without waiting for the server.
            currentTab().unReadCount = (currentTab().unReadCount - 1).coerceAtLeast(0)
            viewModel.unReadCount.value = currentTab().unReadCount
            adapter.notifyDataSetChanged()
            // Native links are receipted here; web links are receipted by the detail page, which
            // receives usrMsgId. A successful receipt reloads the home message list.
            if (!isWeb) viewModel.msgReceipt(usrNo, msg.usrMsgId).onceLastObserve(viewLifecycleOwner) {
                if (it == true) homeMessageViewModel.getMsgList(true)
            }
        }
        if (isWeb) {
            findNavController().navigate(
                R.id.action_global_msgDetailWebFragment,
                WebViewFragmentArgs(url, msg.msgTitle).toBundle()
                    .apply { putString(MsgDetailWebFragment.KEY_USR_MSG_ID, msg.usrMsgId) }
            )
        } else if (url.isNotEmpty()) {
            // A non-web message with an empty URL opens nothing; only its read state changes.
            dispatchUrl(url)
        }
    }

    private fun readAll() {
        // The current tab's text picks the message type to mark as read.
        viewModel.msgBatchReceipt(usrNo, MessageType.createFromDesc(viewModel.currentTabText))
            .onceLastObserve(viewLifecycleOwner) {
                // Every tab and the home list reload only on success, so their unread counts
                // refresh from the server.
                if (it == true) {
                    reloadTabs()
                    homeMessageViewModel.getMsgList(true)
                }
            }
    }
}
