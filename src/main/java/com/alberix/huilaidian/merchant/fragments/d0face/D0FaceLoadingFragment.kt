/*
 * Shows a waiting screen while face data is submitted for a merchant's settlement account, then
 * routes the user by the result. In onCreate it reads the account from the view model scoped to
 * the d0_face_graph back stack entry and submits the face data through its own view model. When
 * the enableBack argument is set, it also raises a flag that offers a way out. Once the view
 * exists, success shows a confirmation dialog and then pops back past d0FaceMainFragment. Failure
 * opens the appeal graph, fetching the settlement name first if it is not yet known.
 */
package com.alberix.huilaidian.merchant.fragments.d0face

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieAnimationView
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.createViewModelLazy
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.onceFirstObserve
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.viewmodels.D0FaceLoadingViewModel
import com.alberix.huilaidian.merchant.viewmodels.D0FaceViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton

class D0FaceLoadingFragment :BaseFragment(){
    private val viewModel:D0FaceLoadingViewModel by viewModels()
    private lateinit var mMrchNo:String

    // view model shared across the d0_face_graph navigation graph
    private val d0FaceViewModel:D0FaceViewModel by run {
        // The back stack entry is looked up only when the shared view model is first read in
        // onCreate, after the fragment is attached to its navigation host.
        val backStackEntry by lazy {
            findNavController().getBackStackEntry(R.id.d0_face_graph)
        }
        createViewModelLazy(D0FaceViewModel::class, { backStackEntry.viewModelStore }) {
            backStackEntry.defaultViewModelProviderFactory
        }
    }

    override fun layoutResId(): Int {
        return R.layout.d0_face_loading_fragment
    }

    /**
     * Returns an empty block, so back presses routed through it take no action on this screen.
     */
    override fun onBackPressed(): OnBackPressedCallback.()->Unit {
        return {  }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mMrchNo is lateinit and is read again in page2AppealGraph, so it has to be set here
        // before anything else uses it.
        mMrchNo = d0FaceViewModel.settleAccount
        val argus = D0FaceLoadingFragmentArgs.fromBundle(requireArguments())
        val enableBack = argus.enableBack
        val faceData = argus.faceData
        // Runs once per fragment instance in onCreate, not again each time the view is recreated.
        viewModel.submitDatAndQuery(mMrchNo,faceData)
        if(enableBack){
            viewModel.d0FaceProcess.value = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.init {
            title = "身份认证"
            navigationIcon = null
        }

        val lottieView = requireView().findViewById<LottieAnimationView>(R.id.lottieView)
        lottieView?.setAnimation("lottie/auth_loading.json")
        lottieView?.playAnimation()

        // The pair holds a success flag first and a message second; the message goes to the appeal
        // screen when the flag is false.
        viewModel.d0FaceResult.observe(viewLifecycleOwner){
            val success = it.first
            if(success){
                popConfirmDialog(dialogMessage = "商户开通实时结算成功"){
                    findNavController().popBackStack(R.id.d0FaceMainFragment,true)
                }
            }else{
                page2AppealGraph(it.second)
            }
        }

        // The value is not checked, so any emission shows the background-processing hint and the
        // back button.
        viewModel.d0FaceProcess.observe(viewLifecycleOwner){
            val tv = requireView().findViewById<TextView>(R.id.tvLoadingMsg)
            tv?.text= "正在努力认证中，您可以返回执行其他操作，我们将在后台为您认证，" +
                    "从【结算设置 - 查询认证详情】可重新进入"
            val btn = requireView().findViewById<UIKitCommonButton>(R.id.btnBack)
            btn?.visibility = View.VISIBLE
            requireView().findViewById<UIKitCommonButton>(R.id.btnBack)?.onClick {
                findNavController().popBackStack(R.id.d0FaceMainFragment,true)
            }
        }
    }

    internal fun page2AppealGraph(msg:String){
        val value = d0FaceViewModel.settleNameLive.value
        // With no settlement name yet, a one-time observer waits for the name, then navigates to
        // the appeal graph. That navigation also pops this loading fragment off the stack, because
        // setPopUpTo is inclusive.
        if(value.isNullOrEmpty()){
            d0FaceViewModel.settleNameLive.onceFirstObserve(viewLifecycleOwner){
                findNavController().navigate(
                    R.id.d0_appeal_graph,D0FaceRetryFragmentArgs(msg,mMrchNo,it).toBundle(),
                    NavOptions.Builder()
                        .setEnterAnim(R.anim.slide_in_right)
                        .setExitAnim(R.anim.slide_out_left)
                        .setPopEnterAnim(R.anim.slide_in_left)
                        .setPopExitAnim(R.anim.slide_out_right)
                        .setPopUpTo(R.id.d0FaceLoadingFragment, true)
                        .build())
            }
            // Issued after the observer is registered; the fetched name reaches the navigation
            // through that observer.
            d0FaceViewModel.queryMrchInfo(mMrchNo)
        }else{
            // The known name is passed directly through the predefined action.
            findNavController().navigate(R.id.action_d0Face_to_d0AppealGraph,
                D0FaceRetryFragmentArgs(msg,mMrchNo,value).toBundle())
        }
    }
}
