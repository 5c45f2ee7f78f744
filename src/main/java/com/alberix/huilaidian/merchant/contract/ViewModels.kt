package com.alberix.huilaidian.merchant.contract

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.navigation.fragment.NavHostFragment
import java.util.WeakHashMap
import kotlin.reflect.KClass

/**
 * Told about each view model a fragment creates through [createViewModelLazy], once per view of the
 * fragment, while that view exists.
 */
interface VMCreateListener {
    fun <T : ViewModel> onViewModelCreated(vm: T)
}

/**
 * Like androidx's createViewModelLazy; the factory defaults to the fragment's own. When the
 * fragment is a [VMCreateListener], the view model is reported to it for the current view and for
 * every later view.
 */
fun <VM : ViewModel> Fragment.createViewModelLazy(
    VMCls: KClass<VM>,
    storeProducer: () -> ViewModelStore,
    factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = lazy(LazyThreadSafetyMode.NONE) {
    val factory = factoryProducer?.invoke() ?: defaultViewModelProviderFactory
    ViewModelProvider(storeProducer(), factory).get(VMCls.java).also { vm ->
        if (this is VMCreateListener) {
            hooks.getOrPut(this) { VMHook(this, this) }.add(vm)
        }
    }
}

inline fun <reified VM : ViewModel> Fragment.fragmentViewModels(): Lazy<VM> =
    createViewModelLazy(VM::class, { viewModelStore })

inline fun <reified VM : ViewModel> Fragment.activityViewModels(): Lazy<VM> =
    createViewModelLazy(VM::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })

/**
 * Scoped to the back stack entry of the navigation graph [navGraphId], which must be on the back
 * stack when the view model is first read.
 */
inline fun <reified VM : ViewModel> Fragment.navGraphViewModels(@IdRes navGraphId: Int): Lazy<VM> {
    val entry = lazy { NavHostFragment.findNavController(this).getBackStackEntry(navGraphId) }
    return createViewModelLazy(VM::class, { entry.value.viewModelStore }, { entry.value.defaultViewModelProviderFactory })
}

private val hooks = WeakHashMap<Fragment, VMHook>()

private class VMHook(private val fragment: Fragment, private val listener: VMCreateListener) {
    private val models = LinkedHashSet<ViewModel>()
    private var owner: LifecycleOwner? = null

    init {
        fragment.viewLifecycleOwnerLiveData.observe(fragment, object : Observer<LifecycleOwner?> {
            override fun onChanged(value: LifecycleOwner?) = attach(value)
        })
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) hooks.remove(fragment)
        })
    }

    private fun attach(viewOwner: LifecycleOwner?) {
        if (viewOwner === owner) return
        owner = viewOwner
        if (viewOwner != null) models.forEach { listener.onViewModelCreated(it) }
    }

    fun add(vm: ViewModel) {
        val current = fragment.viewLifecycleOwnerLiveData.value
        attach(current)
        if (models.add(vm) && current != null) listener.onViewModelCreated(vm)
    }
}
