/*
 * Runs a merchant risk-appeal screen. It loads the existing appeal for a merchant number and shows
 * the required photo items that match the merchant type, plus a grid of up to ten extra
 * attachments. It uploads whatever the user picks and submits the collected files. Data flows from
 * viewModel.mercAppealResp2Param into reqParam and the views. Each fileUploadViewModel.uploadFile
 * result then goes through updateImageView into either a fixed form item or an imgBeans slot, and
 * into reqParam.appealFiles. On commit the required items are checked, the grid slots are copied
 * into reqParam, pending uploads are awaited, and the result picks the exit route by how the
 * screen was reached.
 */
package com.alberix.huilaidian.merchant.fragments.subsidiesappeal

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.adapter.AdditionalAdapter
import com.alberix.huilaidian.merchant.adapter.UploadFileInfo
import com.alberix.huilaidian.merchant.apiservice.mrch.AppealFile
import com.alberix.huilaidian.merchant.apiservice.mrch.AppealFileType
import com.alberix.huilaidian.merchant.apiservice.mrch.AppealOrder
import com.alberix.huilaidian.merchant.apiservice.mrch.FileFormat
import com.alberix.huilaidian.merchant.apiservice.mrch.FileType
import com.alberix.huilaidian.merchant.apiservice.mrch.MercAppealReq2Param
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.fragments.BaseFragment
import com.alberix.huilaidian.merchant.fragments.PhotoFragment
import com.alberix.huilaidian.merchant.runOnApp
import com.alberix.huilaidian.merchant.uni.module.uniBackSuccess
import com.alberix.huilaidian.merchant.utils.checkGraphPathLast
import com.alberix.huilaidian.merchant.utils.getFirstFrameUri
import com.alberix.huilaidian.merchant.utils.getLastPathSegment
import com.alberix.huilaidian.merchant.utils.glideLoad
import com.alberix.huilaidian.merchant.utils.glideLoadById
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.popConfirmAndCancelDialog
import com.alberix.huilaidian.merchant.utils.popConfirmDialog
import com.alberix.huilaidian.merchant.utils.trackEvent
import com.alberix.huilaidian.merchant.viewmodels.FileUploadViewModel
import com.alberix.huilaidian.merchant.viewmodels.MainViewModel
import com.alberix.huilaidian.merchant.viewmodels.SubsidiesAppealViewModel
import net.welvenia.android.uikit.button.UIKitCommonButton
import net.welvenia.android.uikit.form.UIKitFormItemImage
import net.welvenia.android.uikit.toast

class SubsidiesAppealFragment : BaseFragment() {

    /**
     * Attached in onCreate; both the fixed image items and the extra-attachment grid open their
     * pickers through it.
     */
    private var photoFragment: PhotoFragment? = null

    /**
     * Request body built up over the screen's life: mercNo from the arguments, mercType and
     * appealOrderNo from the loaded appeal, and appealFiles from saved files, upload results and
     * the grid. appealFiles starts as an empty mutable list, so the ?. add and remove calls
     * elsewhere act on it.
     */
    private var reqParam: MercAppealReq2Param = MercAppealReq2Param().apply {
        appealFiles = mutableListOf()
    }
    private val viewModel by viewModels<SubsidiesAppealViewModel>()
    private val fileUploadViewModel: FileUploadViewModel by viewModels()
    private val mainViewModel by navGraphViewModels<MainViewModel>(R.id.main_graph)

    /**
     * Maps an appeal file type code of a fixed item to the picked local Uri and the uploaded file
     * id. The id is an empty string between picking and the upload result.
     */
    val mCaptureImages = mutableMapOf<String, Pair<Uri?, String>>()  // 图片uri

    /**
     * Slots backing AdditionalAdapter. The same list instance is handed to the adapter, so every
     * change here needs a notifyDataSetChanged to show. The last entry is normally an empty
     * UploadFileInfo acting as the add slot.
     */
    private val imgBeans: MutableList<UploadFileInfo> by lazy { mutableListOf() }
    /**
     * Uploaded file id to the local Uri it came from, filled in the uploadFile observer.
     */
    private val mUploadedImages = mutableMapOf<String, Uri>()    // 图片key

    /**
     * Keyed by a form item view's hashCode. It becomes true once an image is loaded into that
     * item, which is what getIllegalInfo treats as filled in. Entries are only ever set to true.
     */
    private val imagesValidMap = mutableMapOf<Int, Boolean>()


    // 是否来自uni
    private var isFromUni = false

    override fun layoutResId() = R.layout.fragment_subsidies_appeal

    override fun isNavigatePage() = false

    /**
     * Asks before leaving. A screen opened with uni args finishes its whole activity; otherwise
     * only this destination is popped.
     */
    override fun onBackPressed(): OnBackPressedCallback.() -> Unit = {
        popConfirmAndCancelDialog(
            dialogMessage = "退出页面将不会进行信息保存，是否放弃申诉？",
            confirmText = "退出",
            onConfirmListener = {
                if (isFromUni) {
                    requireActivity().finish()
                } else {
                    findNavController().popBackStack()
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoFragment = PhotoFragment.attach(this)
        // Reset on each creation and decided by the arguments below. With no arguments at all,
        // neither branch runs and no appeal info is queried.
        isFromUni = false
        arguments?.let {
            // Non-null only when the bundle holds an "args" string that Gson parses; any other
            // bundle falls through to the generated safe args.
            val uniArgs = UniArgs.fromBundle(it)
            if (uniArgs != null) {
                isFromUni = true
                reqParam.mercNo = uniArgs.mrchNo
                // A null mrchNo is queried as an empty string, while reqParam.mercNo stays null.
                viewModel.queryMercAppealInfo2(uniArgs.mrchNo ?: "")
            } else {
                isFromUni = false
                val safeArgs = SubsidiesAppealFragmentArgs.fromBundle(requireArguments())
                reqParam.mercNo = safeArgs.mercNo
                viewModel.queryMercAppealInfo2(safeArgs.mercNo)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar?.init {
            this.title = "商户申诉"
        }

        // Sets the upload view model's loading behaviour before any upload can start from this
        // screen.
        fileUploadViewModel.apply {
            showLoading = true
            loadingAllowIntercept = true
        }
        "appealMerPageView".trackEvent()
        view.findViewById<UIKitCommonButton>(R.id.btnCommit)?.onClick {
            // first is false when a shown fixed item has no loaded image; second is that item's
            // label text, used in the toast.
            val (isPicValid, errorMessage) = getIllegalImageInfo()
            // Runs before the required-image check. Every additional item whose filePath is set
            // replaces its earlier entry in reqParam.appealFiles on each tap.
            getAdditionFile()
            if (!isPicValid) {
                toast("请获取$errorMessage")
                return@onClick
            }
            // Submission waits for outstanding uploads. hasImagesUploadingSync(10) returning true
            // is treated as a timeout and nothing is sent; otherwise reqParam is sent with
            // whatever appealFiles it holds at that moment.
            launch {
                showLoading(true)
                // 等待图片上传完成
                if (fileUploadViewModel.hasImagesUploadingSync(10)) {
                    dismissLoading()
                    toast("图片上传超时")
                } else viewModel.commitMercAppealInfo2(reqParam)
            }
        }
        // Only a true result reacts. After the user confirms, the exit route is checked in order:
        // uni host, merchant centre, user balance, device balance, else the appeal graph. The
        // first matching check wins.
        viewModel.appealCommitResult.observe(viewLifecycleOwner) {
            if (it == true) {
                popConfirmDialog(
                    dialogMessage = "申诉材料提交成功，将于三个工作日内完成审核"
                ) {
                    if (isFromUni) {
                        runOnApp().uniAppSdk?.apply {
                            uniBackSuccess()
                        }
                        requireActivity().finish()
                    }
                    else if (isFromMerchantCenter())
                    {
                        // 从我的商户列表进入
                        mainViewModel.mrchInfoListRefresh.value = true
                        // Inclusive false keeps mainMrchFragment on the stack and returns to it,
                        // with the refresh flag already set beforehand.
                        findNavController().popBackStack(R.id.mainMrchFragment, false)
                    }
                    else if (isFromUserBalance())
                    {
                        // 从用户余额进入
                        mainViewModel.mrchInfoListRefresh.value = true
                        findNavController().popBackStack(R.id.subsidiesMainFragment, false)
                    }
                    else if (isFromDevBalance())
                    {
                        // 设备余额进入
                        mainViewModel.mrchInfoListRefresh.value = true
                        findNavController().popBackStack(R.id.deviceBalanceMainFragment, false)
                    }
                    else
                    {
                        // Inclusive pop removes the whole appeal graph, returning to the
                        // destination below it.
                        findNavController().popBackStack(R.id.subsidies_risk_appeal_graph, true)
                    }
                }
            }
        }
        viewModel.mercAppealResp2Param.observe(viewLifecycleOwner) { resp ->
            reqParam.mercType = resp.mercType
            // Only the first appeal order is used. A null or empty list leaves appealOrderNo null,
            // and the tip then ends with an empty suffix.
            val appealInfo = resp.appealOrders?.getOrNull(0)
            reqParam.appealOrderNo = appealInfo?.appealOrderNo
            // The failure reason is shown only for riskMrchStatus "2" with a non-empty
            // appealFailMsg; otherwise tvReason keeps its layout visibility.
            if (appealInfo?.riskMrchStatus == "2" && appealInfo != null && !appealInfo.appealFailMsg.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.tvReason)?.visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvReason)?.text = "您的商户信息未通过申诉：${appealInfo.appealFailMsg}"
            }
            view.findViewById<TextView>(R.id.tvAdditionalTip)?.text = "请提供${appealInfo?.appealInfo ?: ""}"
            view.findViewById<LinearLayout>(R.id.appealContent)?.visibility = View.VISIBLE
            setPicsLabelText(resp.mercName ?: "")
            // A null or non-numeric mercType becomes null and falls to the else branch, showing
            // stubOtherPics.
            updatePicsStyle(resp.mercType?.toIntOrNull())
            // Runs after updatePicsStyle because making a ViewStub visible inflates its layout, so
            // views from the shown stub can be found by initListener and by setAppealImages.
            initListener()
            setAppealImages(appealInfo)
        }
        // For a fixed item, the stored local Uri under the result's appealFileType gets the
        // returned file id. Grid picks never write mCaptureImages, so for them only the imgBeans
        // loop and updateImageView act. The loop matches a slot whose fileName equals the returned
        // fileId.
        fileUploadViewModel.uploadFile.observe(viewLifecycleOwner) {
            val appealFileType = it.appealFileType ?: ""
            val fileId = it.fileId ?: ""
            val uploadImage = mCaptureImages[appealFileType]
            val captureUri = uploadImage?.first
            captureUri?.let { uri ->
                mCaptureImages[appealFileType] = uri to fileId
                mUploadedImages[fileId] = uri
            }
            imgBeans.forEach { fileInfoBean ->
                if (fileInfoBean.fileName == fileId) {
                    // 更新已上传的文件路径
                    fileInfoBean.filePath = fileId
                }
            }
            updateImageView(it)
        }
        // One empty add slot lets the grid be tapped before the appeal loads; setAppealImages
        // later clears and rebuilds the list.
        imgBeans.add(UploadFileInfo())
        // Two-column vertical grid for the extra attachments.
        view.findViewById<RecyclerView>(R.id.recyclerViewAdditional)?.layoutManager =
            GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        val adapter = AdditionalAdapter(imgBeans, this)
        view.findViewById<RecyclerView>(R.id.recyclerViewAdditional)?.adapter = adapter
        setAdapterListener(adapter)

    }

    /**
     * Binds the five fixed form items to their appeal file type codes; updateImageView later
     * routes upload results by those same codes. Items not found in the inflated layout are
     * skipped by the ?. lookups.
     */
    private fun initListener() {
        view?.findViewById<UIKitFormItemImage?>(R.id.itemImageLicense)?.apply {
            setOnImageListener(this, AppealFileType.P001.type)
        }
        view?.findViewById<UIKitFormItemImage?>(R.id.itemStoreFrontImage)?.apply {
            setOnImageListener(this, AppealFileType.P006.type)
        }
        view?.findViewById<UIKitFormItemImage?>(R.id.itemCashierImage)?.apply {
            setOnImageListener(this, AppealFileType.P008.type)
        }
        view?.findViewById<UIKitFormItemImage?>(R.id.itemStoreInHouseImage)?.apply {
            setOnImageListener(this, AppealFileType.P007.type)
        }

        view?.findViewById<UIKitFormItemImage?>(R.id.itemImageOrgCerPic)?.apply {
            setOnImageListener(this, AppealFileType.P018.type)
        }
    }

    /**
     * An empty name leaves the label's layout text unchanged.
     */
    private fun setPicsLabelText(mercName: String = "") {
        if (mercName.isNullOrEmpty()) return
        view?.findViewById<TextView>(R.id.tvPicsLabel).apply {
            this?.text = "正在进行${mercName}风险申诉，请提供以下商户材料"
        }
    }

    /**
     * Shows one of four photo stubs by merchant type: 1 is small, 2 and 3 are company, 4 is public
     * sector, and anything else, including null, is other.
     */
    private fun updatePicsStyle(mercType: Int?) {
        when (mercType) {
            1 -> {
                view?.findViewById<ViewStub>(R.id.stubSmallPics)?.visibility = View.VISIBLE
                view?.findViewById<ViewStub>(R.id.stubCompanyPics)?.visibility = View.GONE
                view?.findViewById<ViewStub>(R.id.stubPublicsectorPics)?.visibility = View.GONE
                view?.findViewById<ViewStub>(R.id.stubOtherPics)?.visibility = View.GONE
            }

            3, 2 -> {
                view?.findViewById<ViewStub>(R.id.stubSmallPics)?.visibility = View.GONE
                view?.findViewById<ViewStub>(R.id.stubCompanyPics)?.visibility = View.VISIBLE
                view?.findViewById<ViewStub>(R.id.stubPublicsectorPics)?.visibility = View.GONE
                view?.findViewById<ViewStub>(R.id.stubOtherPics)?.visibility = View.GONE
            }

            4 -> {
                view?.findViewById<ViewStub>(R.id.stubSmallPics)?.visibility = View.GONE
                view?.findViewById<ViewStub>(R.id.stubCompanyPics)?.visibility = View.GONE
                view?.findViewById<ViewStub>(R.id.stubPublicsectorPics)?.visibility = View.VISIBLE
                view?.findViewById<ViewStub>(R.id.stubOtherPics)?.visibility = View.GONE
            }

            else -> {
                view?.findViewById<ViewStub>(R.id.stubSmallPics)?.visibility = View.GONE
                view?.findViewById<ViewStub>(R.id.stubCompanyPics)?.visibility = View.GONE
                view?.findViewById<ViewStub>(R.id.stubPublicsectorPics)?.visibility = View.GONE
                view?.findViewById<ViewStub>(R.id.stubOtherPics)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads only the placeholder and leaves imagesValidMap unchanged, so the item still counts as
     * empty.
     */
    private fun glideLoadHolderImage(image: UIKitFormItemImage, fragment: Fragment?, holderId: Int = image.holderImageId) {
        if (fragment != null) {
            Glide.with(fragment).load(holderId).into(image.imageView)
        }
    }

    /**
     * Loads a local Uri and marks the item filled. A null fragment or Uri does neither, so the
     * required check still fails for it.
     */
    private fun glideLoad(image: UIKitFormItemImage, fragment: Fragment?, uri: Uri?, holderId: Int = image.holderImageId) {
        if (fragment != null && uri != null) {
            image.imageView.glideLoad(fragment, uri, holderId)
            imagesValidMap[image.hashCode()] = true
        }
    }

    /**
     * Like glideLoad but for a saved server value. An empty path leaves the item unmarked.
     */
    private fun glideLoadByUrl(image: UIKitFormItemImage, fragment: Fragment?, imgPath: String?, holderId: Int = R.drawable.ic_load_placeholder) {
        if (fragment != null && !imgPath.isNullOrEmpty()) {
            image.imageView.glideLoadById(fragment, imgPath, holderId)
            imagesValidMap[image.hashCode()] = true
        }
    }

    /**
     * fieldName is the appeal file type code. The picked Uri is stored with an empty id before the
     * upload starts so the uploadFile observer can pair the returned id with it. A cancelled pick
     * with a null Uri changes nothing.
     */
    private fun setOnImageListener(
        image: UIKitFormItemImage,
        fieldName: String
    ) {
        image.setImageClickListener {
            photoFragment?.imageChooseDialog { uri, _ ->
                uri?.let {
                    mCaptureImages[fieldName] = it to ""
                    fileUploadViewModel.uploadImage(requireContext(), it, "mrchReg", fieldName)
                }
            }
        }
    }

    /**
     * Wires the grid: tapping a slot picks an image or video and uploads it under the slot's
     * fileName, e.g. A001; deleting removes the slot and its request entry.
     */
    private fun setAdapterListener(mAdapter: AdditionalAdapter<UploadFileInfo>) =
        mAdapter.apply {
            setOnItemClickListener {
                photoFragment?.imageChooseDialog(true) { uri, format ->
                    if (uri != null) {
                        // The format is upper-cased before matching, so a lower-case extension
                        // still counts as video. The video is compressed and uploaded, and cropUri
                        // gets its first frame, which updateImageView later uploads as the cover.
                        if (format.uppercase().contains(FileFormat.MP4.type)) {
                            fileUploadViewModel.videoCompressUploadCos(
                                requireContext(),
                                uri,
                                "mrchReg",
                                it.fileName ?: ""
                            )
                            it.cropUri = getFirstFrameUri(requireContext(), uri)
                        } else {
                            fileUploadViewModel.uploadImage(
                                requireContext(),
                                uri,
                                "mrchReg",
                                it.fileName ?: ""
                            )
                        }
                        // Recorded for every pick, before any upload result arrives.
                        it.fileExtension = format
                    }
                }
            }
            // After removal the list is renumbered, so later slots shift down one name: deleting
            // A002 from A001–A004 turns A003 into A002. An add slot is appended only if the new
            // last slot is filled and fewer than ten remain.
            setOnItemDeleteListener {
                imgBeans.remove(it)
                val size = imgBeans.size
                val lastFile = imgBeans.last()
                if (!(lastFile.fileUri == null && lastFile.fileKey.isNullOrEmpty()) && size < 10) {
                    imgBeans.add(UploadFileInfo())
                }
                // Matches by the deleted slot's name from before renumbering. With several matches
                // the last one is removed; with none, a fresh AppealFile is passed to remove.
                var deleteAdditionFile = AppealFile()
                reqParam.appealFiles?.forEach { file ->
                    if (file.appealFileType == it.fileName)
                    {
                        deleteAdditionFile = file
                    }
                }

                reqParam.appealFiles?.remove(deleteAdditionFile)
                updateAdditionalFilName()
                notifyDataSetChanged()
            }
        }

    /**
     * Rebuilds from the saved appeal order. Fixed types are shown in their form items and merged
     * into reqParam with fileId cut to its last path segment. Every other type becomes a grid
     * slot. The AppealFile objects from the response are modified in place.
     */
    private fun setAppealImages(info: AppealOrder?) {
        imgBeans.clear()
        val fileInfo = info?.appealFiles ?: mutableListOf()

        fileInfo.forEach { file ->
            when (file.appealFileType) {
                AppealFileType.P001.type -> {
                    view?.findViewById<UIKitFormItemImage?>(R.id.itemImageLicense)?.apply {
                        // The full server value is loaded first, before fileId is shortened for
                        // the request.
                        glideLoadByUrl(this, this@SubsidiesAppealFragment, file.fileId)
                    }
                    file.fileId = getLastPathSegment(file.fileId)
                    setReqParamsFile(file)
                }

                AppealFileType.P006.type -> {
                    view?.findViewById<UIKitFormItemImage?>(R.id.itemStoreFrontImage)?.apply {
                        glideLoadByUrl(this, this@SubsidiesAppealFragment, file.fileId)
                    }
                    file.fileId = getLastPathSegment(file.fileId)
                    setReqParamsFile(file)
                }

                AppealFileType.P008.type -> {
                    view?.findViewById<UIKitFormItemImage?>(R.id.itemCashierImage)?.apply {
                        glideLoadByUrl(this, this@SubsidiesAppealFragment, file.fileId)
                    }
                    file.fileId = getLastPathSegment(file.fileId)
                    setReqParamsFile(file)
                }

                AppealFileType.P007.type -> {
                    view?.findViewById<UIKitFormItemImage?>(R.id.itemStoreInHouseImage)?.apply {
                        glideLoadByUrl(this, this@SubsidiesAppealFragment, file.fileId)
                    }
                    file.fileId = getLastPathSegment(file.fileId)
                    setReqParamsFile(file)
                }

                AppealFileType.P018.type -> {
                    view?.findViewById<UIKitFormItemImage?>(R.id.itemImageOrgCerPic)?.apply {
                        glideLoadByUrl(this, this@SubsidiesAppealFragment, file.fileId)
                    }
                    file.fileId = getLastPathSegment(file.fileId)
                    setReqParamsFile(file)
                }

                else -> {
                    // A grid slot keeps the full id in fileKey and the full cover id in fileTag.
                    // filePath, fileDescription and the response object's fields get last path
                    // segments. These slots are not added to reqParam here; getAdditionFile copies
                    // them on commit.
                    val fileInfoBean = UploadFileInfo().apply {
                        fileKey = file.fileId
                        fileName = file.appealFileType
                        fileExtension = file.fileFormat
                        filePath = getLastPathSegment(file.fileId)
                        file.fileId = getLastPathSegment(file.fileId)
                        fileTag = file.shortImageFileId
                        fileDescription =
                            getLastPathSegment(file.shortImageFileId)
                        file.shortImageFileId = getLastPathSegment(file.shortImageFileId)
                        fileTitle = file.filePath
                        uploadStatus = file.fileType
                    }
                    imgBeans.add(fileInfoBean)
                }
            }
        }
        // With ten or more saved extras, no add slot is appended.
        if (imgBeans.size < 10) {
            // 添加一个新的选项
            imgBeans.add(UploadFileInfo())
        }
        // Replaces the server type names by position, e.g. three saved extras plus the add slot
        // become A001–A004.
        updateAdditionalFilName()
        view?.findViewById<RecyclerView?>(R.id.recyclerViewAdditional)?.adapter?.notifyDataSetChanged()
    }

    /**
     * Routes one upload result. Fixed types load the local Uri into their item and merge into
     * reqParam. Every other type updates the grid slot whose fileName equals the result's
     * appealFileType.
     */
    private fun updateImageView(uploadFile: AppealFile) {
        when (uploadFile.appealFileType) {
            AppealFileType.P001.type -> {
                view?.findViewById<UIKitFormItemImage?>(R.id.itemImageLicense)?.apply {
                    glideLoad(this, this@SubsidiesAppealFragment, uploadFile.fileUri)
                }
                setReqParamsFile(uploadFile)
            }

            AppealFileType.P006.type -> {
                view?.findViewById<UIKitFormItemImage?>(R.id.itemStoreFrontImage)?.apply {
                    glideLoad(this, this@SubsidiesAppealFragment, uploadFile.fileUri)
                }
                setReqParamsFile(uploadFile)
            }

            AppealFileType.P008.type -> {
                view?.findViewById<UIKitFormItemImage?>(R.id.itemCashierImage)?.apply {
                    glideLoad(this, this@SubsidiesAppealFragment, uploadFile.fileUri)
                }
                setReqParamsFile(uploadFile)
            }

            AppealFileType.P007.type -> {
                view?.findViewById<UIKitFormItemImage?>(R.id.itemStoreInHouseImage)?.apply {
                    glideLoad(this, this@SubsidiesAppealFragment, uploadFile.fileUri)
                }
                setReqParamsFile(uploadFile)
            }

            AppealFileType.P018.type -> {
                view?.findViewById<UIKitFormItemImage?>(R.id.itemImageOrgCerPic)?.apply {
                    glideLoad(this, this@SubsidiesAppealFragment, uploadFile.fileUri)
                }
                setReqParamsFile(uploadFile)
            }

            else -> {
                imgBeans.forEach { fileInfoBean ->
                    if (fileInfoBean.fileName == uploadFile.appealFileType) {
                        // 更新已上传的文件路径
                        if(uploadFile.fileType == FileType.VIDEO.type) {
                            // A video result records the video on the slot, then uploads its
                            // first-frame cover as an image, using Uri.EMPTY when no frame was
                            // taken.
                            fileInfoBean.fileUri = uploadFile.fileUri
                            fileInfoBean.filePath = uploadFile.fileId
                            fileInfoBean.fileTitle = uploadFile.filePath
                            fileInfoBean.uploadStatus = uploadFile.fileType
                            fileUploadViewModel.uploadImage(requireContext(), fileInfoBean.cropUri ?: Uri.EMPTY, "mrchReg", fileInfoBean.fileName ?: "",true)
                        }
                        else
                        {
                            // Separates a cover upload for a video slot, which only sets cropUri
                            // and fileDescription, from a plain image replacing the slot's
                            // contents.
                            if (fileInfoBean.isVideo()) {
                                fileInfoBean.cropUri = uploadFile.fileUri
                                fileInfoBean.fileDescription = uploadFile.shortImageFileId
                            } else {
                                fileInfoBean.uploadStatus = uploadFile.fileType
                                fileInfoBean.filePath = uploadFile.fileId
                                fileInfoBean.fileTitle = uploadFile.filePath
                                fileInfoBean.fileUri = uploadFile.fileUri
                                fileInfoBean.fileDescription = null
                            }
                        }
                    }
                }

                // A video result alone does not refresh the grid. For an IMG result, an add slot
                // is appended only when the last slot has a Uri or key and the list is under ten,
                // then the slots are renumbered.
                if(uploadFile.fileType == FileType.IMG.type) {
                    val size = imgBeans.size
                    val lastFile = imgBeans.last()
                    if (!(lastFile.fileUri == null && lastFile.fileKey.isNullOrEmpty()) && size < 10) {
                        imgBeans.add(UploadFileInfo())
                    }
                    updateAdditionalFilName()
                    view?.findViewById<RecyclerView?>(R.id.recyclerViewAdditional)?.adapter?.notifyDataSetChanged()
                }

            }
        }
    }

    /**
     * Names slots by one-based position with three digits: index 0 gives A001, and index 9 gives
     * num 10 and so A010.
     */
    private fun updateAdditionalFilName() {
        for ((index, file) in imgBeans.withIndex()) {
            val num = index + 1
            file.fileName = if (num > 9) "A0$num" else "A00$num"
        }
    }

    /**
     * Merges by appealFileType. A matching entry is updated in place: only shortImageFileId when
     * the incoming file reports one, otherwise id, path, type and format. Only when nothing
     * matches is the incoming object itself appended.
     */
    private fun setReqParamsFile(appealFile: AppealFile) {
        var imgValid = false
        reqParam.appealFiles?.forEach { file ->
            if (file.appealFileType == appealFile.appealFileType) {
                imgValid = true
                file.appealFileType = appealFile.appealFileType
                if (appealFile.hasShortImageFileId()) {
                    file.shortImageFileId = appealFile.shortImageFileId
                } else {
                    file.fileId = appealFile.fileId
                    file.filePath = appealFile.filePath
                    file.fileType = appealFile.fileType
                    file.fileFormat = appealFile.fileFormat
                }
            }
        }
        if (!imgValid) {
            reqParam.appealFiles?.add(appealFile)
        }
    }

    /**
     * Checks the five fixed items in this order and returns the first failure as false plus the
     * item's label. If all pass, it returns true and an empty string.
     */
    private fun getIllegalImageInfo(): Pair<Boolean, String> {
        val step1 = getIllegalInfo(requireView().findViewById<UIKitFormItemImage?>(R.id.itemImageLicense))
        if (step1 != null) return step1
        val step2 = getIllegalInfo(requireView().findViewById<UIKitFormItemImage?>(R.id.itemImageOrgCerPic))
        if (step2 != null) return step2
        val step3 = getIllegalInfo(requireView().findViewById<UIKitFormItemImage?>(R.id.itemStoreFrontImage))
        if (step3 != null) return step3
        val step4 = getIllegalInfo(requireView().findViewById<UIKitFormItemImage?>(R.id.itemCashierImage))
        if (step4 != null) return step4
        val step5 = getIllegalInfo(requireView().findViewById<UIKitFormItemImage?>(R.id.itemStoreInHouseImage))
        if (step5 != null) return step5
        return true to ""
    }

    /**
     * A missing or GONE item returns null and passes. A VISIBLE or INVISIBLE item passes only if
     * imagesValidMap marks it loaded; the || return line returns the failure when the lookup is
     * not true.
     */
    private fun getIllegalInfo(image: UIKitFormItemImage?): Pair<Boolean, String>? {
        image?.apply {
            if (visibility != View.GONE) {
                imagesValidMap[hashCode()] == true || return false to imageText
            }
        }
        return null
    }

    fun getAdditionFile() {
        // Drops request entries whose type equals any current slot name, so a repeated commit does
        // not duplicate grid files.
        reqParam.appealFiles?.removeAll { file -> imgBeans.any { it.fileName == file.appealFileType } }
        for (item in imgBeans) {
            // Only slots with a non-null filePath become request files; each slot field is mapped
            // back to its AppealFile field.
            if (item.filePath != null) {
                val file = AppealFile()
                file.appealFileType = item.fileName//附件类型
                file.fileUri = item.fileUri//本地uri
                file.fileId = item.filePath
                file.fileFormat = item.fileExtension//文件后缀
                file.shortImageFileId = item.fileDescription
                file.filePath = item.fileTitle
                file.fileType = item.uploadStatus
                reqParam.appealFiles?.add(file)
            }

        }

    }

    private fun isFromMerchantCenter(): Boolean {
        // Each check passes the appeal graph and the graph or graphs expected before it to
        // checkGraphPathLast; the answers choose the return destination after a successful submit.
        return checkGraphPathLast(R.id.subsidies_risk_appeal_graph,R.id.mrch_graph)
    }
    private fun isFromUserBalance(): Boolean {
        return checkGraphPathLast(R.id.subsidies_risk_appeal_graph,R.id.risk_mrch_fail_graph,R.id.subsidies_graph)
    }
    private fun isFromDevBalance(): Boolean {
        return checkGraphPathLast(R.id.subsidies_risk_appeal_graph,R.id.risk_mrch_fail_graph,R.id.dev_balance_graph)
    }

    /**
     * Arguments passed as a JSON string under the "args" key; mrchNo becomes reqParam.mercNo. Any
     * parse exception gives null, which onCreate treats as not coming from uni.
     */
    private data class UniArgs(
        val mrchNo: String? = null,
    ) {
        companion object {
            fun fromBundle(arguments: Bundle?): UniArgs? {
                return arguments?.getString("args")?.let {
                    try {
                        Gson().fromJson(it, UniArgs::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
        }

    }


}
