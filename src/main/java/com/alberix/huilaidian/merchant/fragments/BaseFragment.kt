/*
 * Base for the app's fragments. It logs each lifecycle callback to Logcat and BuglyLog, and in
 * onCreate it records the entry time, sets the soft-input mode and attaches the upgrade fragment
 * for the current navigation destination. Once the view exists it registers a back-press callback
 * and observes apiEvent of each BaseViewModel with enableBase, routing offline, auth, argument and
 * code errors to overridable handlers. onActivityCreated writes the page label that
 * getTrackProperties reports as #title, and onResume applies the status-bar look. Keyed ViewModels
 * come from the host ContainerActivity's stores.
 */
package com.alberix.huilaidian.merchant.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.annotation.CallSuper
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import cn.thinkingdata.android.ScreenAutoTracker
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.ContainerActivity
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.TAUserOperationType
import com.alberix.huilaidian.merchant.contract.BaseVM
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.entities.UserInfo
import com.alberix.huilaidian.merchant.fragments.main.MainHomeFragment
import com.alberix.huilaidian.merchant.fragments.main.MainMeFragment
import com.alberix.huilaidian.merchant.fragments.main.MainMrchFragment
import com.alberix.huilaidian.merchant.fragments.others.ModifyPassWordFragmentArgs
import com.alberix.huilaidian.merchant.getAppUserInfo
import com.alberix.huilaidian.merchant.utils.CommUtils
import com.alberix.huilaidian.merchant.utils.StatusBarUtil
import com.alberix.huilaidian.merchant.utils.checkOutToLogin
import com.alberix.huilaidian.merchant.utils.getCurrentDestination
import com.alberix.huilaidian.merchant.utils.hideSoftInputFromWindow
import com.alberix.huilaidian.merchant.utils.mmkv
import com.alberix.huilaidian.merchant.utils.nowDateTime
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.putObject
import com.alberix.huilaidian.merchant.utils.userOperate
import com.alberix.huilaidian.merchant.viewmodels.ApiAuthChanged
import com.alberix.huilaidian.merchant.viewmodels.ApiCodeError
import com.alberix.huilaidian.merchant.viewmodels.ApiEvent
import com.alberix.huilaidian.merchant.viewmodels.ApiOffline
import com.alberix.huilaidian.merchant.viewmodels.ArgumentError
import com.alberix.huilaidian.merchant.viewmodels.BaseViewModel
import com.alberix.huilaidian.merchant.viewmodels.DevBalanceViewModel
import com.alberix.huilaidian.merchant.viewmodels.HomeAdvertViewModel
import com.alberix.huilaidian.merchant.viewmodels.HomeMessageViewModel
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.MessageViewModel
import com.alberix.huilaidian.merchant.viewmodels.SubsidiesMainViewModel
import com.tencent.bugly.crashreport.BuglyLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import net.welvenia.android.uikit.dialog.AlertDialogFragment
import net.welvenia.android.uikit.toast
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

abstract class BaseFragment : com.alberix.huilaidian.merchant.contract.BaseFragment(), ScreenAutoTracker {

    companion object {
        private const val TAG = "BaseFragment"
    }

    /**
     * This is read once when the fragment instance is built, so the 100001 check in
     * dispatchApiEvent sees the login state at that moment, not any later change.
     */
    private val userInfo: UserInfo? = getAppUserInfo()

    /**
     * 是否展示APP升级弹窗
     * 前者 是否展示
     * 后者 是否强制升级，不能关闭
     */
    open fun upgradePair(): Pair<Boolean, Boolean> = Pair(false, false)

    /**
     * It is assigned only in onCreate when isNavigatePage() is true; reading it on any other
     * fragment throws UninitializedPropertyAccessException.
     */
    lateinit var upgradeFragment: AppUpgradeFragment

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.d(TAG, "onAttach =====> $this")
        "onAttach".buglyLogD()
    }

    /**
     * 输出日志到 bugly
     */
    fun String.buglyLogD() {
        // The runtime class's simple name is used as the tag, so entries name the concrete
        // subclass rather than BaseFragment.
        BuglyLog.d(javaClass.simpleName, this)
    }

    // 为了方便 子类修改他想要的内容部分的ViewGroup，例如状态栏
    // 父类默认返回 getView()
    protected open fun getRealContentView(): View? {
        return view
    }

    /**
     * Default store key shared by the cache helpers below; fragments that pass the same key reach
     * the same keyed store of the host activity.
     */
    @Suppress("PropertyName")
    val MAIN_CACHE_KEY = "MainHomeAndMainMe"

    protected fun cacheHomeMsgViewModel(): HomeMessageViewModel {
        // This resolves through the host activity's store for the key instead of this fragment's
        // own store, and it reads .value at once. requireActivity throws when the fragment is
        // detached, and the cast throws when the host is not a ContainerActivity.
        return keyViewModels<HomeMessageViewModel>(requireActivity() as ContainerActivity) { MAIN_CACHE_KEY }.value
    }

    protected fun cacheDevBalanceViewModel(): DevBalanceViewModel {
        return keyViewModels<DevBalanceViewModel>(requireActivity() as ContainerActivity) { MAIN_CACHE_KEY }.value
    }

    /**
     * Callers may pass another key to get a MainViewModel separate from the one under
     * MAIN_CACHE_KEY.
     */
    protected fun cacheMainViewModel(key: String = MAIN_CACHE_KEY): MainViewModel {
        return keyViewModels<MainViewModel>(requireActivity() as ContainerActivity) { key }.value
    }

    protected fun cacheSubsidiesMainViewModel(): SubsidiesMainViewModel {
        return keyViewModels<SubsidiesMainViewModel>(requireActivity() as ContainerActivity) { MAIN_CACHE_KEY }.value
    }

    protected fun cacheMsgViewModel(key: String = MAIN_CACHE_KEY): MessageViewModel {
        return keyViewModels<MessageViewModel>(requireActivity() as ContainerActivity) { key }.value
    }

    protected fun cacheAdvViewModel(): HomeAdvertViewModel {
        return keyViewModels<HomeAdvertViewModel>(requireActivity() as ContainerActivity) { MAIN_CACHE_KEY }.value
    }

    /**
     * 启动协程，异常时打印堆栈
     */
    fun launch(start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit) {
        // Forwards start and block to the inherited launch overload, adding a
        // CoroutineExceptionHandler that prints the stack trace of an uncaught exception.
        launch(CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        }, start, block)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate =====> $this")
        "onCreate".buglyLogD()
        // 记录进入时间
        comeInTime = Date().time
        // 软键盘相关操作
        val gla = requireActivity()
        // This applies to the whole activity window, so the most recently created BaseFragment
        // sets it: the keyboard stays hidden on entry and the window resizes for it.
        gla.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        if (isNavigatePage()) { // 如果是导航页面
            val (open, force) = upgradePair()
            upgradeFragment = AppUpgradeFragment.attach(this@BaseFragment, open, force)
        }
    }

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView =====> $this")
        "onCreateView".buglyLogD()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // 进入时间
    private var comeInTime: Long = 0

    /**
     * 获取当前fragment 以 秒为单位的停留时间，从 onCreate 记录的进入时间算起
     */
    val comeInDuration: Long get() {
        // Integer division truncates, so a fragment created 12,500 ms ago gives 12. Before
        // onCreate, comeInTime is 0, so the result is the number of seconds since the epoch.
        return (Date().time - comeInTime) / 1000
    }

    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG, "onActivityCreated =====> $this")
        "onActivityCreated".buglyLogD()
        if (isNavigatePage()) { // 如果是导航页面 修改虚拟建颜色
            // Only the page that is itself the current destination sets the navigation bar color,
            // so other fragments on screen do not override it.
            requireActivity().window.navigationBarColor = getNavigationBarColor()
        }
        val destination = getCurrentDestination()
        Log.d(TAG, "当前 fragment == ${javaClass.name},  当前标题栏 ======= ${toolbar?.title}")
        Log.d(TAG, "导航当前所在地 label =========== ${destination?.label}")

        if (destination is FragmentNavigator.Destination) {
            // Only the destination's own fragment writes the label. The toolbar title wins;
            // otherwise the three main pages get fixed names and any other class gets an empty
            // label.
            if (javaClass.name == destination.className) {
                // 如果没有标题
                if (toolbar?.title.isNullOrEmpty()) {
                    // 用页面名称兜底
                    destination.label = when (destination.className) {
                        MainHomeFragment::class.java.name -> "首页"
                        MainMrchFragment::class.java.name -> "商户中心"
                        MainMeFragment::class.java.name -> "我的"
                        else -> ""
                    }
                } else { // 有的话，直接使用
                    destination.label = toolbar?.title
                }
            }
        }
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart =====> $this")
        "onStart".buglyLogD()
        // 仅导航页面本身记录采集
        getCurrentDestination()?.let {
            // The log entry is written only when this fragment is the current destination, the
            // same test isNavigatePage uses.
            if (it is FragmentNavigator.Destination) {
                if (javaClass.name == it.className) {
                    XLog.d("采集页面 == $this")
                }
            }
        }
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume =====> $this")
        "onResume".buglyLogD()
        // Sends active_time and app_version through userOperate with the SET type on every resume.
        userOperate(TAUserOperationType.SET) {
            put("active_time", nowDateTime())
            put("app_version", CommUtils.getVersionName(requireContext()))
        }
        // 沉浸式状态栏相关
        if (useStatusBarUtil()) {
            // This is skipped when the fragment is detached. The tint takes the toolbar's
            // background color, then getStatusColor(), then 0. With no toolbar and the default
            // getStatusColor(), the color is 0, which is fully transparent.
            activity?.let { act ->
                val window = act.window
                // 透明statusBar
                StatusBarUtil.transparencyBar(window)
                // 根据是否夜间模式设置状态栏模式
                if (act.resources.getBoolean(R.bool.isNight)) {
                    StatusBarUtil.statusBarDarkMode(window)
                } else {
                    StatusBarUtil.statusBarLightMode(window)
                }
                // 着色，如果标题栏有值，取标题栏，否则取状态栏颜色，都为 null 时取 0
                StatusBarUtil.setStatusBarColor(act, toolbar?.backgroundColor ?: getStatusColor() ?: 0)
                // 给ContentView 设置顶部padding 为状态栏高度
                getRealContentView()?.let { StatusBarUtil.viewPaddingInsetTop(it) }
            }
        }
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause =====> $this")
        "onPause".buglyLogD()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop =====> $this")
        "onStop".buglyLogD()
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "onDestroyView =====> $this")
        "onDestroyView".buglyLogD()
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy =====> $this")
        "onDestroy".buglyLogD()
    }

    @CallSuper
    override fun onDetach() {
        super.onDetach()
        Log.d(TAG, "onDetach =====> $this")
        "onDetach".buglyLogD()
    }

    // 默认实现
    open fun isNavigatePage(): Boolean {
        // Class names are compared, so any instance of the destination's class counts, and a
        // fragment of another class inside that destination returns false.
        val destination = getCurrentDestination()
        if (destination is FragmentNavigator.Destination) {
            if (javaClass.name == destination.className) {
                return true
            }
        }
        return false
    }

    // 默认实现，子类自己定义
    open fun bottomNavViewShown(): Boolean {
        return false
    }

    /**
     * 默认返回true, 子类自行选择是否需要实现
     */
    protected open fun useStatusBarUtil(): Boolean {
        return true
    }

    /**
     * 子类 设置statusBar 颜色，默认情况下 和 toolbar 颜色 一致
     */
    protected open fun getStatusColor(): Int? {
        return null
    }

    /**
     * 设置虚拟按键颜色，子类可自己自定义，仅在导航页面生效
     */
    protected open fun getNavigationBarColor(): Int {
        return Color.WHITE
    }

    private fun apiEventObserve(vm: BaseViewModel) {
        // Removing this owner's observers first stops a second call for the same ViewModel from
        // dispatching each event twice. viewLifecycleOwner throws unless the view exists.
        vm.apiEvent.removeObservers(viewLifecycleOwner)
        vm.apiEvent.observe(viewLifecycleOwner, Observer {
            dispatchApiEvent(it)
        })
    }

    /**
     * Every branch returns false to the caller. Code 100001 is dropped when the stored user is not
     * checked in and otherwise falls through to onCodeError. Codes 300270 and 300271 open the
     * modify-password dialog, 600003 shows the message in a confirm dialog, and all other codes go
     * to onCodeError.
     */
    protected open fun dispatchApiEvent(it: ApiEvent): Boolean {
        when (it) {
            is ApiOffline -> {
                onOffline(it.msg)
            }
            is ApiAuthChanged -> {
                onAuthChanged(it.msg)
            }
            is ArgumentError -> {
                onArgumentError(it.msg)
            }
            is ApiCodeError -> {
                when (it.code) {
                    // 本地用户未登录时忽略该错误
                    "100001" -> {
                        if (userInfo?.isCheckedIn != true) {
                            return false
                        }
                        // 跟后续自己走
                    }
                    // 需要修改密码
                    "300271", "300270" -> {
                        showNeedModifyPwdDialog(it.code)
                        return false
                    }
                    "600003" -> {
                        popConfirmDialog(dialogMessage = it.msg)
                        return false
                    }
                }
                onCodeError(it.code, it.msg)
            }
        }
        return false
    }

    /**
     * Only one dialog exists at a time, through the file-level modifyPwdDialog shared by all
     * fragments. When that reference is already set, nothing new is shown, and a log line is
     * written only if the dialog is visible. Its dismiss listener clears the reference so that the
     * next call can show a new dialog.
     */
    private fun showNeedModifyPwdDialog(code: String) {
        val str = when (code) {
            "300270" -> "由于您长时间未使用应用，登录密码已过期，请修改"
            "300271" -> "检测到您长时间未修改密码，为了保障您的账户安全，请重新设置密码"
            else -> ""
        }
        if (modifyPwdDialog == null) {
            // Close calls checkOutToLogin. Modify resets the nav graph to main_graph and then
            // opens the password screen with "login" as its argument.
            modifyPwdDialog = popConfirmAndCancelDialog(dialogMessage = str, cancelText = "关闭", onCancelListener = {
                checkOutToLogin()
            }, confirmText = "修改密码", onConfirmListener = {
                findNavController().let {
                    it.setGraph(R.navigation.main_graph)
                    it.navigate(R.id.action_global_modifyPasswordFragment, ModifyPassWordFragmentArgs("login").toBundle())
                }
            }).apply {
                setOnDismissListener {
                    modifyPwdDialog = null
                }
            }
        } else if (modifyPwdDialog?.isVisible == true || modifyPwdDialog?.dialog?.isShowing == true) {
            XLog.d("需要修改密码的对话框已打开")
        }
    }

    /**
     * 子类自行处理，默认不做处理
     */
    protected open fun onAuthChanged(message: String) {

    }

    /**
     * 子类继续决定是否需要继续往下走，如果不需要往下走，可以继续在这里设置
     */
    protected open fun onArgumentError(message: String) {
        toast(message)
    }

    /**
     * 接口返回错误码时的默认处理，子类可重写
     */
    protected open fun onCodeError(code: String, message: String) {
        // Code 200004 gets a fixed SMS-code dialog. Otherwise the toast joins code and message:
        // "500" and "busy" give "500:busy", an empty code gives only the message, and both empty
        // give an empty toast.
        when (code) {
            "200004" -> {
                popConfirmDialog(dialogMessage = "短信验证码错误")
            }
            else -> {
                toast(buildString {
                    if (code.isNotEmpty()) {
                        append("$code:")
                    }
                    if (message.isNotEmpty()) {
                        append(message)
                    }
                })
            }
        }
    }

    /**
     * 账号下线时的默认处理：更新本地登录状态并弹窗提示重新登录
     */
    protected open fun onOffline(message: String) {
        // 防止重复弹窗
        val tag = "onOffline"
        // The dialog is looked up by tag in parentFragmentManager, so a second offline event while
        // it is added returns here.
        val offlineDialog = parentFragmentManager.findFragmentByTag(tag)
        if (offlineDialog != null && offlineDialog.isAdded) {
            XLog.d("已经有一个弹出框了，不再显示")
            return
        }
        // Stops when there is no stored user or the user is not checked in.
        val info = getAppUserInfo() ?: return
        if (!info.isCheckedIn) return
        XLog.i("onOffline")
        // 同步本地登录状态
        mmkv()?.let {
            // This runs only when mmkv() is non-null; after the save, a later offline event stops
            // at the isCheckedIn check above.
            info.isCheckedIn = false
            it.edit {
                putObject("user", info)
            }
        }
        AlertDialogFragment().let {
            it.setTitle("温馨提醒")
            it.setMessage(message)
            // Not cancelable, so the user has to press the re-login button to leave.
            it.isCancelable = false
            it.setPositiveButton("重新登录") { dd, _ ->
                dd.dismiss()
                // Dismisses every AlertDialogFragment tagged onOffline in the activity's manager
                // before logging out. The inner it is each fragment, while it.checkOutToLogin()
                // below runs on the dialog itself.
                var alertDialogFragments = it.activity?.supportFragmentManager?.fragments ?: emptyList()
                alertDialogFragments = alertDialogFragments.filter {
                    it is AlertDialogFragment && it.tag == tag
                }
                for (f in alertDialogFragments) {
                    (f as AlertDialogFragment).dismiss()
                }
                it.checkOutToLogin()
            }
            it.show(parentFragmentManager, tag)
        }
    }

    open fun onBackPressed(): (OnBackPressedCallback.() -> Unit)? {
        // Hides the keyboard, then pops the nav stack. When findNavController throws, the callback
        // disables itself so that the activity's onBackPressed reaches the next handler instead of
        // re-entering this one, then re-enables itself.
        return {
            view?.hideSoftInputFromWindow()
            try {
                findNavController().popBackStack()
            } catch (e: Exception) {
                isEnabled = false
                activity?.onBackPressed()
                isEnabled = true
            }
        }
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated =====> $this")
        "onViewCreated".buglyLogD()

        val activity = activity
        // A subclass returning null gets no callback. Registering with viewLifecycleOwner removes
        // the callback when the view is destroyed.
        val callback = onBackPressed()
        if (activity != null && callback != null) {
            activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressed = callback)
        }
    }

    /**
     * 需要获取到vm后就进行的必要初始化代码
     */
    @CallSuper
    override fun <T : ViewModel> onViewModelCreated(model: T) {
        super.onViewModelCreated(model)
        // Only BaseViewModel instances with enableBase set get their apiEvent observed; other
        // ViewModels pass through untouched.
        if (model is BaseViewModel && model.enableBase) {
            apiEventObserve(model)
        }
    }

    fun clearViewModelCache(graphId: Int) {
        // Clears every ViewModel held by that graph's back-stack entry; getBackStackEntry throws
        // if graphId is not on the back stack.
        findNavController().getBackStackEntry(graphId).viewModelStore.clear()
    }

    override fun getScreenUrl(): String = ""

    @Throws(JSONException::class)
    override fun getTrackProperties(): JSONObject {
        val destination = getCurrentDestination()
        // Reports the label set in onActivityCreated when this fragment is the current
        // destination, and its class name otherwise.
        if (destination is FragmentNavigator.Destination && javaClass.name == destination.className) {
            return JSONObject().apply {
                put("#title", destination.label)
            }
        }
        return JSONObject().apply {
            put("#title", this@BaseFragment.javaClass.name)
        }
    }
}

// 全局唯一的修改密码弹窗
private var modifyPwdDialog: AlertDialogFragment? = null

/**
 * 以宿主 [ContainerActivity] 为作用域创建 ViewModel
 */
inline fun <reified VM : ViewModel> Fragment.keyViewModels(
    activity: ContainerActivity,
    noinline key: () -> String
): Lazy<VM> {
    // The store is the activity's store for this key, so clearStores(key) drops the ViewModel;
    // the factory is the host activity's.
    return createViewModelLazy(VM::class, {
        activity.getMerchantViewStore(key())
    }, {
        activity.defaultViewModelProviderFactory
    })
}

/**
 * Unlike the overload above, this one calls requireActivity at once, so it throws when the
 * fragment is not attached or the host is not a ContainerActivity. The key is read only inside the
 * store producer.
 */
inline fun <reified VM : BaseVM> BaseFragment.keyViewModels(
    noinline keyProducer: () -> String
):
        Lazy<VM> {
    val activity = requireActivity() as ContainerActivity
    return createViewModelLazy(VMCls = VM::class, storeProducer = {
        activity.getMerchantViewStore(keyProducer())
    }, factoryProducer = {
        activity.defaultViewModelProviderFactory
    })
}
