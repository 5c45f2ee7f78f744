/*
 * A ConstraintLayout that shows an empty-list placeholder made of an image, a reason text, a
 * description text and an operate button, all inflated from one fixed layout. The init block reads
 * styled attributes into fields and inflates that layout, and onFinishInflate then clones the
 * resulting constraints into myConstraintSet and pushes every field through the public setters.
 * Most setters edit the shared myConstraintSet (visibility or top margin) and apply it back to the
 * layout, so the set must be cloned before any of them runs. onMeasure caps the height to the
 * space between this view's top on screen and the bottom of the root view.
 */
package com.alberix.huilaidian.merchant.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.elvishew.xlog.XLog
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.onClick
import com.alberix.huilaidian.merchant.utils.getDp
import com.alberix.huilaidian.merchant.utils.getDpInt
import kotlin.math.max
import kotlin.math.min

/**
 * 通用的空列表布局
 */
class CommonEmptyListLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.commonEmptyListLayoutStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Zero means no image was configured, and setEmptyImageRes then falls back to the default
     * empty icon.
     */
    @DrawableRes
    private var emptyImageSrcId = 0

    /**
     * Pixel gap between the image and the parent top, read only inside setEmptyImageRes, so a new
     * value takes effect on the next call.
     */
    internal var imageSrcMarginTop = getDpInt(50)

    private var emptyReasonText: CharSequence? = null
    private var emptyReasonTextColor: ColorStateList? = null
    /**
     * Text sizes are kept in sp: attribute pixels divided by scaledDensity, matching what the
     * TextView.textSize setter expects.
     */
    private var emptyReasonTextSize: Float = 14f

    private var emptyDescText: CharSequence? = null
    private var emptyDescTextColor: ColorStateList? = null
    private var emptyDescTextSize: Float = 12f

    private var emptyOperateText: CharSequence? = null
    private var emptyOperateTextColor: ColorStateList? = null
    private var emptyOperateTextSize: Float = 13f

    /**
     * Pixel gap between the bottom of the operate button and the top of the child at index 4, if
     * there is one.
     */
    private var newViewMarginTopToEmptyOperate = getDpInt(15)

    /**
     * One set shared by every setter, so each edit builds on the earlier ones before applyTo
     * pushes the whole set to the children.
     */
    private var myConstraintSet = ConstraintSet()

    /**
     * Reused buffer for getLocationOnScreen, so measure passes don't allocate.
     */
    private val position = IntArray(2)

    init {
        // With no explicit style, values come from the theme attribute commonEmptyListLayoutStyle;
        // defStyleRes 0 means there is no fallback style resource.
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.CommonEmptyListLayout,
            defStyleAttr,
            0
        )

        emptyImageSrcId =
            array.getResourceId(R.styleable.CommonEmptyListLayout_emptyImageSrc, 0)
        imageSrcMarginTop =
            array.getDimension(R.styleable.CommonEmptyListLayout_imageSrcMarginTop, getDp(50f))
                .toInt()

        emptyReasonText =
            array.getString(R.styleable.CommonEmptyListLayout_emptyReasonText)
        emptyReasonTextColor =
            array.getColorStateList(R.styleable.CommonEmptyListLayout_emptyReasonTextColor)
        // Example: with scaledDensity 3, an attribute of 42px becomes 14sp, and a missing
        // attribute gives 14*3/3 = 14sp.
        emptyReasonTextSize =
            array.getDimension(
                R.styleable.CommonEmptyListLayout_emptyReasonTextSize,
                14f * resources.displayMetrics.scaledDensity
            ) / resources.displayMetrics.scaledDensity

        emptyDescText = array.getString(R.styleable.CommonEmptyListLayout_emptyDescText)
        emptyDescTextColor =
            array.getColorStateList(R.styleable.CommonEmptyListLayout_emptyDescTextColor)
        emptyDescTextSize =
            array.getDimension(
                R.styleable.CommonEmptyListLayout_emptyDescTextSize,
                12f * resources.displayMetrics.scaledDensity
            ) / resources.displayMetrics.scaledDensity

        emptyOperateText = array.getString(R.styleable.CommonEmptyListLayout_emptyOperateText)
        emptyOperateTextColor =
            array.getColorStateList(R.styleable.CommonEmptyListLayout_emptyOperateTextColor)
        emptyOperateTextSize =
            array.getDimension(
                R.styleable.CommonEmptyListLayout_emptyOperateTextSize,
                13f * resources.displayMetrics.scaledDensity
            ) / resources.displayMetrics.scaledDensity

        newViewMarginTopToEmptyOperate =
            array.getDimension(
                R.styleable.CommonEmptyListLayout_newViewMarginTopToEmptyOperate,
                getDp(15f)
            ).toInt()

        // Every attribute read must happen before this recycle.
        array.recycle()

        // attachToRoot true adds the inflated views as direct children during construction, before
        // any children declared around this layout in XML.
        LayoutInflater.from(context)
            .inflate(
                R.layout.layout_common_empty_list,
                this,
                true
            )
    }

    /**
     * Called only when this layout is inflated from XML, so a view built in code never clones the
     * set and never applies the attribute values.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The clone captures the inflated constraints, so later applyTo calls keep them while
        // changing single properties.
        myConstraintSet.clone(this)
        initLayout()

        // Inflated children come first, so index 4 is the fifth child overall; when it exists, it
        // is pinned below the operate button through the same set.
        getChildAt(4)?.apply {
            myConstraintSet.connect {
                startID = id
                startSide = ConstraintSet.TOP
                endID = this@CommonEmptyListLayout.findViewById<TextView>(R.id.empty_list_operate).id
                endSide = ConstraintSet.BOTTOM
                margin = newViewMarginTopToEmptyOperate
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        getLocationOnScreen(position)
        // Example: a root view 2000px tall with this view's top at y=600 gives 1400.
        val calculateHeight = rootView.height - position[1]
        val measureHeight = MeasureSpec.getSize(heightMeasureSpec)
        XLog.d("计算高度 == $calculateHeight, 测量高度 == $measureHeight")
        // A spec size of 0 takes the calculated height; otherwise the smaller one wins. For
        // example, a spec of 1800 and a calculated 1400 give 1400.
        val finalHeight = if (measureHeight == 0) {
            max(
                calculateHeight,
                measureHeight
            )
        } else {
            min(
                calculateHeight,
                measureHeight
            )
        }
        // Stored in ConstraintLayout's maxHeight, so it also caps later measure passes until the
        // next onMeasure.
        maxHeight = finalHeight
        val op = MeasureSpec.getMode(heightMeasureSpec)
        // An EXACTLY spec keeps super's result. AT_MOST and UNSPECIFIED force the height to
        // finalHeight and the width to the spec size.
        if (op == MeasureSpec.AT_MOST || op == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                maxHeight
            )
        }
    }

    /**
     * Routes the attribute values through the same setters used at runtime, which leaves the
     * operate button with a no-op click action.
     */
    private fun initLayout() {
        setEmptyImageRes(emptyImageSrcId)
        setEmptyReason(emptyReasonText)
        setEmptyDesc(emptyDescText)
        setEmptyOperate(emptyOperateText)
    }

    /**
     * Fills a ConnectOption through the lambda, adds the connection and applies the set at once,
     * so each connect call is visible immediately.
     */
    private fun ConstraintSet.connect(option: ConnectOption.() -> Unit) {
        val connectOption = ConnectOption()
        connectOption.option()
        this@connect.connect(
            connectOption.startID,
            connectOption.startSide,
            connectOption.endID,
            connectOption.endSide,
            connectOption.margin
        )
        this@connect.applyTo(this@CommonEmptyListLayout)
    }

    /**
     * 是否设置空数据的占位布局
     * @param [enable] 是否启用
     * @param [dataView] 数据视图
     * @param [onDataEnable] 启用空布局后回调
     * @param [onDataDisable] 禁用空布局后回调
     */
    fun commonNoDataHandleListener(
        enable: Boolean,
        dataView: View,
        onDataEnable: () -> Unit = {},
        onDataDisable: () -> Unit = {}
    ) {
        // The fully qualified name calls the top-level function of the same name instead of
        // recursing into this member.
        com.alberix.huilaidian.merchant.widget.commonNoDataHandleListener(
            enable,
            dataView,
            this,
            onDataEnable,
            onDataDisable
        )
    }

    /**
     * Visibility is stored in the set rather than on the view, because each applyTo writes the
     * set's stored visibility back onto the children.
     */
    private fun setConstraintVisibility(view: View, visibility: Int) {
        myConstraintSet.setVisibility(view.id, visibility)
        myConstraintSet.applyTo(this@CommonEmptyListLayout)
    }

    /**
     * 设置图片资源
     * @param [imageResId]
     */
    fun setEmptyImageRes(@DrawableRes imageResId: Int) {
        emptyImageSrcId = imageResId
        val imageView = findViewById<ImageView>(R.id.empty_list_image_src)
        // Zero selects the default icon, so the image view never stays without a drawable.
        if (emptyImageSrcId != 0) {
            imageView.setImageResource(emptyImageSrcId)
        } else {
            imageView.setImageResource(R.drawable.icon_list_empty_content)
        }
        // Re-applies the top margin on every call, using the current imageSrcMarginTop.
        myConstraintSet.connect {
            startID = imageView.id
            startSide = ConstraintSet.TOP
            endID = ConstraintSet.PARENT_ID
            endSide = ConstraintSet.TOP
            margin = imageSrcMarginTop
        }
    }

    /**
     * 设置空列表原因
     * @param [reasonText]
     * @param [reasonTextColor]
     * @param [reasonTextSize]
     */
    fun setEmptyReason(
        reasonText: CharSequence?,
        reasonTextColor: ColorStateList? = this.emptyReasonTextColor,
        reasonTextSize: Float = this.emptyReasonTextSize
    ) {
        emptyReasonText = reasonText
        emptyReasonTextColor = reasonTextColor
        emptyReasonTextSize = reasonTextSize
        val reasonTextView = findViewById<TextView>(R.id.empty_list_reason)
        // Null or empty text makes the view GONE, which removes it from layout.
        if (emptyReasonText.isNullOrEmpty()) {
            setConstraintVisibility(
                findViewById(R.id.empty_list_reason), View.GONE
            )
        } else {
            setConstraintVisibility(
                findViewById(R.id.empty_list_reason), View.VISIBLE
            )
        }
        reasonTextView.text = emptyReasonText
        // A null color leaves the TextView's current color unchanged.
        emptyReasonTextColor?.apply { reasonTextView.setTextColor(this) }
        reasonTextView.textSize = emptyReasonTextSize
    }


    /**
     * Changes only the reason text. Visibility is set on the view itself rather than in
     * myConstraintSet, and null text leaves the previous text in place.
     */
    fun setEmptyReasonText(text: CharSequence?) {
        emptyReasonText = text
        val textView = findViewById<TextView>(R.id.empty_list_reason)
        textView.also {
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            }
            emptyReasonText?.let { reason -> it.text = reason }
        }
    }

    /**
     * 设置空列表描述
     * @param [descText]
     * @param [descTextColor]
     * @param [descTextSize]
     */
    fun setEmptyDesc(
        descText: CharSequence?,
        descTextColor: ColorStateList? = this.emptyDescTextColor,
        descTextSize: Float = this.emptyDescTextSize
    ) {
        emptyDescText = descText
        emptyDescTextColor = descTextColor
        emptyDescTextSize = descTextSize
        val descTextView = findViewById<TextView>(R.id.empty_list_desc)
        if (emptyDescText.isNullOrEmpty()) {
            setConstraintVisibility(
                findViewById(R.id.empty_list_desc), View.GONE
            )
        } else {
            setConstraintVisibility(
                findViewById(R.id.empty_list_desc), View.VISIBLE
            )
        }
        descTextView.text = emptyDescText
        emptyDescTextColor?.apply { descTextView.setTextColor(this) }
        descTextView.textSize = emptyDescTextSize
    }

    /**
     * 设置空列表的操作按钮
     * @param [emptyOperateText]
     * @param [emptyOperateTextColor]
     * @param [emptyOperateTextSize]
     * @param [operateAction]
     */
    fun setEmptyOperate(
        emptyOperateText: CharSequence?,
        emptyOperateTextColor: ColorStateList? = this.emptyOperateTextColor,
        emptyOperateTextSize: Float = this.emptyOperateTextSize,
        operateAction: (View) -> Unit = {}
    ) {
        // The parameters shadow the fields, so this. is needed to store them.
        this.emptyOperateText = emptyOperateText
        this.emptyOperateTextColor = emptyOperateTextColor
        this.emptyOperateTextSize = emptyOperateTextSize
        val operateTextView = findViewById<TextView>(R.id.empty_list_operate)
        if (this.emptyOperateText.isNullOrEmpty()) {
            setConstraintVisibility(
                findViewById(R.id.empty_list_operate), View.GONE
            )
        } else {
            setConstraintVisibility(
                findViewById(R.id.empty_list_operate), View.VISIBLE
            )
        }
        operateTextView.text = this.emptyOperateText
        this.emptyOperateTextColor?.apply { operateTextView.setTextColor(this) }
        operateTextView.textSize = this.emptyOperateTextSize
        // Each call replaces the click handler, and the default action does nothing.
        operateTextView.onClick { operateAction(it) }
    }

    override fun toString(): String {
        return "CommonEmptyListLayout(" +
                "emptyImageSrc=$emptyImageSrcId, imageSrcMarginTop=$imageSrcMarginTop, " +
                "emptyReasonText=$emptyReasonText, emptyReasonTextColor=$emptyReasonTextColor, emptyReasonTextSize=$emptyReasonTextSize, " +
                "emptyDescText=$emptyDescText, emptyDescTextColor=$emptyDescTextColor, emptyDescTextSize=$emptyDescTextSize, " +
                "emptyOperateText=$emptyOperateText, emptyOperateTextColor=$emptyOperateTextColor, emptyOperateTextSize=$emptyOperateTextSize, " +
                "newViewMarginTopToEmptyOperate=$newViewMarginTopToEmptyOperate, myConstraintSet=$myConstraintSet)"
    }

    /**
     * Mutable holder for the five connect arguments. Every field defaults to 0, so any field the
     * lambda leaves unset is passed as 0.
     */
    data class ConnectOption(
        var startID: Int = 0,
        var startSide: Int = 0,
        var endID: Int = 0,
        var endSide: Int = 0,
        var margin: Int = 0
    )
}
