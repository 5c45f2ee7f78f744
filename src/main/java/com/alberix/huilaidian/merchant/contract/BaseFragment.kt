/*
 * Gives fragments a shared base that inflates their layout and can cache it, picks up a toolbar,
 * and turns view-model UI events into a loading dialog. When a BaseVM is passed to
 * onViewModelCreated, its events are observed on the view lifecycle. A show-loading event opens a
 * LoadingDialogFragment tagged with this fragment's class, at most once per 500 ms, and a dismiss
 * event closes it on the main thread. Each shown dialog is also kept in loadingMap so
 * dismissLoading can close leftovers. The dialog is dismissed in onDestroyView, and the fragment's
 * own MainScope is cancelled in onDestroy.
 */
package com.alberix.huilaidian.merchant.contract

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import com.elvishew.xlog.XLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.welvenia.android.uikit.UIKitToolbar
import net.welvenia.android.uikit.dialog.LoadingDialogFragment

abstract class BaseFragment : Fragment() , CoroutineScope by MainScope(), VMCreateListener {


    private var mView : View? = null
    var toolbar: UIKitToolbar? = null
        protected set
    /**
     * Computed once on first use, so layoutResId() runs at most once per instance even though
     * onCreateView reads it twice.
     */
    private val layoutResIdValue: Int by lazy { this.layoutResId() }

    protected abstract fun layoutResId(): Int


    private fun getLayoutResId(): Int {
        return layoutResIdValue
    }

    /**
     * When true, the first inflated view is stored in mView and handed back by later onCreateView
     * calls, for example when the fragment returns from the back stack.
     */
    protected open fun enableCacheView(): Boolean {
        return true
    }

    /**
     * onViewCreated runs before this callback, so a UIKitToolbar found in the layout is already in
     * toolbar and becomes the activity's action bar here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toolbar?.let { setSupportActionBar(it) }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A stored view is reused only while caching is enabled; otherwise a new view is built on
        // every call.
        var mView: View? = if (enableCacheView()) mView else null
        if (mView == null) {
            // A layout id of 0 falls back to Fragment's default onCreateView instead of inflating.
            mView =
                if (getLayoutResId() == 0) super.onCreateView(
                    inflater,
                    container,
                    savedInstanceState
                ) else inflater.inflate(
                    getLayoutResId(),
                    container,
                    false
                )
            if (enableCacheView()) this.mView = mView
        }
        (mView?.parent as? ViewGroup)?.removeView(mView)
        return mView
    }

    override fun onDestroyView() {
        // The dialog is dismissed before super while the
        // activity is still reachable.
        dismissLoading()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancels this fragment's own MainScope.
        cancel()//关闭协程
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ensureToolbar()
    }


    private abstract class UiEventObserver : Observer<UiEvent> {
        override fun onChanged(event: UiEvent) {
            onUiEvent(event)
        }

        abstract fun onUiEvent(event: UiEvent)
    }
    /*
    * 监听泛型ViewModel的UiEvent
    * */
    override fun <T : ViewModel> onViewModelCreated(vm : T){
        // Only BaseVM instances with enableBase set are observed; any other ViewModel is ignored.
        if (vm !is BaseVM || !vm.enableBase) return
        vm.uiEventObserve(viewLifecycleOwner, object : UiEventObserver() {
            override fun onUiEvent(event: UiEvent) {
                // With attachUiEvent false, events still reach this observer but are dropped here.
                if (!vm.attachUiEvent) return

                // Dismiss events are logged by class name only, and all other events by their
                // toString.
                val s = if (event is UiDismissLoading) {
                    event.javaClass.simpleName
                } else event

                XLog.d("onUiEvent: ${this@BaseFragment.javaClass.simpleName} 收到 ${vm.javaClass.simpleName} 的 $s \n")

                if (event is UiShowLoading) {
                    // 过滤掉 500ms 以内的重复 loading 提示
                    if (SystemClock.elapsedRealtime() - lastLoadingTimeMillis >= 500) {
                        showLoading(event.allowIntercept, event.showMsg)
                        lastLoadingTimeMillis = SystemClock.elapsedRealtime()
                    } else {
                        XLog.d("onUiEvent: 上次 loading 时间 < 500ms, 取消 loading 提示 \n")
                    }
                } else if (event is UiDismissLoading) {
                    // The dismiss runs as a main-thread coroutine tied to the fragment's
                    // lifecycle, and it is skipped while another dismissLoading is still in
                    // progress.
                    lifecycleScope.launch(Dispatchers.Main) {
                        if (!isDismissLoading) {
                            dismissLoading()
                        } else {
                            XLog.d("onUiEvent: 已在关闭 loading 提示中 \n")
                        }
                    }
                } else if (event is UiShowException) {
                    event.throwable?.printStackTrace()
                }
            }
        })
    }

    @Volatile
    private var isDismissLoading = false
    private var lastLoadingTimeMillis: Long = 0
    /**
     * Keyed by the fragment's class name, it holds every dialog this fragment has shown so that
     * leftover dialogs can be closed together.
     */
    private val loadingMap = HashMap<String, MutableList<DialogFragment>>()

    @Synchronized
    open fun showLoading(allowIntercept: Boolean, showMsg: CharSequence = "请稍等") {
        val manager = requireActivity().supportFragmentManager
        // If a LoadingDialogFragment with this fragment's tag is already attached, no second
        // dialog is created.
        val isShow =
            manager.findFragmentByTag(this.javaClass.toString()) is LoadingDialogFragment
        if (isShow) {
            XLog.tag("contract.baseFragment").d("当前正在显示 \n")
            return
        }

        val fragment = LoadingDialogFragment().apply {
            this.allowIntercept = allowIntercept
            // An empty message falls back to the default text.
            this.message = showMsg.ifEmpty { "请稍等" }
        }
        XLog.i("showLoading: 开始 loading 提示 ----> ${fragment.toString().split(" (").firstOrNull()} \n")

        fragment.show(manager, this.javaClass.toString())
        if (loadingMap[this.javaClass.name] == null) {
            loadingMap[this.javaClass.name] = ArrayList()
        }

        loadingMap[this.javaClass.name]?.add(fragment)
    }

    @Synchronized
    open fun dismissLoading() {
        isDismissLoading = true
        val supportFragmentManager = requireActivity().supportFragmentManager
        val fragment =
            supportFragmentManager.findFragmentByTag(javaClass.toString())
        // The found dialog is taken off the list before the rest are dismissed and cleared.
        // Without one, the list is still cleared.
        if (fragment is LoadingDialogFragment) {
            XLog.i(
                "${javaClass.simpleName} dismissLoading: 正在关闭 loading 提示 ---> ${
                    fragment.toString().split(" (").firstOrNull()
                } \n"
            )
            // Allowing state loss keeps a dismiss that comes after the activity has saved its
            // state from throwing.
            fragment.dismissAllowingStateLoss()
            loadingMap[this.javaClass.name]?.apply {
                if (this.contains(fragment)) this.remove(fragment)
                clearExistLoading(this)
            }
        } else {
            XLog.i("dismissLoading: 未找到与${javaClass.simpleName}对应的 LoadingFragment \n")
            clearExistLoading(loadingMap[this.javaClass.name])
        }
        isDismissLoading = false
    }

    private fun clearExistLoading(fragments: MutableList<DialogFragment>?) {
        // A null or empty list does nothing.
        if (fragments.isNullOrEmpty()) return
        XLog.i("${javaClass.simpleName} clearExistLoading: 关闭存在的所有 loading，并清空")
        for (fragment in fragments) {
            fragment.dismissAllowingStateLoss()
        }
        fragments.clear()
    }

    private fun ensureToolbar() {
        // Only a UIKitToolbar with the id toolbar is kept; any other view with that id is ignored.
        val toolbar = requireView().findViewById<View>(R.id.toolbar)
        if (toolbar is UIKitToolbar) {
            this.toolbar = toolbar
        }
    }

    private fun setSupportActionBar(toolbar: Toolbar?) {
        val activity = requireActivity()
        // Hosts that are not an AppCompatActivity get no action bar, but toolbar is still
        // recorded.
        if (activity is AppCompatActivity) {
            activity.setSupportActionBar(toolbar)
        }
        if (toolbar is UIKitToolbar) {
            this.toolbar = toolbar
        }
    }
}
