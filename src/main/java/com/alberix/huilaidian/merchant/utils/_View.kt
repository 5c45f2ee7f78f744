/*
 * Extension functions and factories for Android views. Two text watchers check amount input and
 * group bank card digits in blocks of four while keeping the cursor in place. Glide loaders handle
 * URLs, URIs, asset logos and backgrounds, and video frames, and small helpers set colors, replace
 * item decorations, hit-test and search child views. The amount and card watchers keep a stopWatch
 * flag so the edits they make themselves do not run their logic again. onTextChanged records where
 * the user's change landed so afterTextChanged can roll it back or place the cursor. Most loaders
 * return quietly when the context, fragment or source is missing.
 */
package com.alberix.huilaidian.merchant.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.alberix.huilaidian.cos.CosConfigStore
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.contract.dp
import net.seldalix.android.cosext.loadCos

/**
 * EditText控制输入框展示密码或隐藏密码
 */
fun EditText.attachDisplayPWToggleButton(switchButton: ToggleButton) {
    switchButton.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // The selection is saved before the transformation method is swapped and restored
            // after, so the cursor or highlighted range stays put; checked shows plain text and
            // unchecked masks it.
            val start = this@attachDisplayPWToggleButton.selectionStart
            val end = this@attachDisplayPWToggleButton.selectionEnd
            if (isChecked) {
                this@attachDisplayPWToggleButton.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                this@attachDisplayPWToggleButton.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            this@attachDisplayPWToggleButton.setSelection(start, end)
        }
    })
}
/** 监听订单金额输入框 EditText的输入合法性 */
fun amountTextChangeWatch(min: Double? = null, max: Double? = null, autoMax: Boolean? = null, useComma: Boolean = true,
                          outRangeForceInput: Boolean = false, after: (Editable?) -> Unit = {}, inRange: (range: Boolean) -> Unit = {}): TextWatcher {
    return object : TextWatcher {
        /**
         * stopWatch is true while this watcher edits the input itself. The nested callbacks that
         * its delete, clear and append fire then return at once, and the recorded user change is
         * not overwritten.
         */
        var stopWatch: Boolean = false
        var changeStart = 0
        var changeCount = 0
        override fun afterTextChanged(input: Editable?) {
            if (stopWatch) {
                return
            }
            stopWatch = true
            val s = input?.toString() ?: ""
            val firstDotIndex = s.indexOf('.')
            val lastDotIndex = s.lastIndexOf('.')
            // pointCount is the number of characters after the last dot, or 0 when there is no
            // dot; for "12.345", lastDotIndex is 2 and pointCount is 6 - 2 - 1 = 3.
            val pointCount = if (lastDotIndex < 0) 0 else s.length - lastDotIndex - 1
            if (pointCount > 2) {
                // Deletes the character at lastDotIndex + 3, so "12.345" becomes "12.34"; this
                // branch skips the range check and inRange.
                input?.delete(lastDotIndex + 3, lastDotIndex + 4)
            } else {
                val value = s.toDoubleYuan()
                val range = when {
                    // A missing bound counts as open, so with neither min nor max every value is
                    // in range.
                    min != null && max != null -> value in min..max
                    min != null -> value >= min
                    max != null -> value <= max
                    else -> true
                }
                // maxValue falls back to 0.0 when max is null, and both the force-input rejection
                // and the autoMax clamp compare against it.
                val maxValue = max ?: .0
                // Rejects a lone ".", a leading zero followed by a digit such as "05", a second
                // dot, or a value above max when outRangeForceInput is set. The rollback removes the
                // characters just inserted before the end, or else the last character.
                if (s.length == 1 && s[0] == '.' || (s.length > 1 && s[0] == '0' && s[1] != '.')
                        || firstDotIndex != lastDotIndex || (outRangeForceInput && value > maxValue)) {
                    // 回退到合法的输入
                    val length = input?.length ?: 0
                    // Example: inserting "0" before "5" gives "05" with changeStart 0 and
                    // changeCount 1; changeEnd 1 < 2, so "0" is removed. Typing "5" after "0"
                    // gives changeEnd 2, which equals the length, so the last character is
                    // deleted, leaving "0".
                    val changeEnd = changeStart + changeCount
                    if (changeCount > 0 && changeEnd < length) {
                        input?.delete(changeStart, changeEnd)
                    } else if (length > 0) {
                        input?.delete(length - 1, length)
                    }
                } else if (autoMax == true && maxValue >= 0 && value > maxValue) {
                    // 直接设置为最大值
                    val maxValueStr = yuan2formatYuan(maxValue, useComma)
                    // The formatted max replaces the whole text, so entering 150 with max 100
                    // shows yuan2formatYuan(100.0, useComma); the nested callbacks this fires are
                    // skipped through stopWatch.
                    input?.clear()
                    input?.append(maxValueStr)
                } else {
                    // inRange is reported only for input that passed the checks and was not
                    // clamped.
                    inRange(range)
                }
            }
            stopWatch = false
            // after runs on every non-nested call, including rollbacks, clamps and the decimal
            // trim, and it sees the corrected text.
            after(input)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        /**
         * Records where the user's text was inserted and how long it is; the rollback in
         * afterTextChanged uses these to remove exactly that text.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!stopWatch) {
                changeStart = start
                changeCount = count
            }
        }
    }
}
/** 监听银行卡号码输入事件, 空格自动分组，及光标位置处理 */
fun cardTextChangeWatcher(afterListener: (textWatcher: TextWatcher, editable: Editable?) -> Unit = { w, e -> }): TextWatcher {
    return object : TextWatcher {
        var stopWatch = false // 防止重复触发
        /**
         * selectIndex is the cursor position in the formatted text, found in onTextChanged before
         * the text is reformatted.
         */
        var selectIndex = 0
        override fun afterTextChanged(editable: Editable?) {
            if (stopWatch) return
            stopWatch = true
            // Rewrites the whole text in grouped form; the nested callbacks from clear and append
            // are ignored through stopWatch.
            formatBankCardText(editable)
            // 重设光标位置
            val length = editable?.length ?: 0
            // Clamped because the recorded position can lie past the end of the rewritten text.
            if (selectIndex > length) {
                selectIndex = length
            }
            Selection.setSelection(editable, selectIndex)
            stopWatch = false
            afterListener(this, editable)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!stopWatch) {
                // Formats only the prefix up to the end of the edit. Example: typing "5" at start
                // 4 of "1234" gives the prefix "12345", formatted as "1234 5", so the cursor goes
                // to 6, after the new digit and the added space.
                selectIndex = formatBankCardText(s?.subSequence(0, start.plus(count)) ?: "").length
            }
        }
    }
}
/**
 * Replaces the editable's content with its grouped form; a null or empty editable is left
 * untouched.
 */
private fun formatBankCardText(editable: Editable?) {
    val source = editable?.toString() ?: ""
    if (source.isEmpty()) return
    // 格式化文本（分组）
    editable?.clear()
    val formatSource = formatBankCardText(source)
    editable?.append(formatSource)
}
/** 通过Glide加载图片 */
fun ImageView.glideLoad(context: Context?, url: String) {
    // An empty URL or a null context loads nothing, so the view keeps its current image.
    if (url.isNotEmpty() && context != null) {
        Glide.with(context).load(url).into(this@glideLoad)
    }
}
/** 通过Glide加载图片，可设置占位图 */
fun ImageView.glideLoad(fragment: Fragment?, url: String, holderId: Int = -1) {
    if (url.isEmpty() || fragment == null) return
    val builder = Glide.with(fragment).load(url)
    // -1 means no placeholder.
    if (holderId != -1) {
        builder.placeholder(holderId)
    }
    builder.into(this@glideLoad)
}
// 加载银行logo
fun ImageView.glideLoadBank(context: Context?, bankId: String, circleBg:Boolean = true) :Boolean{
    // Returns whether the bank's logo exists in assets, and false when the context is null; the
    // load below runs either way.
    if (context == null) return false
    var isHas = false
    val path = "userbank_logo/logo_userbank_${bankId}.png"
    try {
        // openFd only probes for the file: the descriptor is closed at once, and any exception
        // leaves isHas false.
        val asset = context.assets.openFd(path)
        asset.close()
        isHas = true
    } catch (e: Exception) { }
    // 无论是否找到，直接进行加载，加载不成功，会有默认值
    Glide.with(context)
        .asBitmap()
        .load("file:///android_asset/$path")
        .error(R.drawable.logo_userbank_defalut)
        .into(object : BitmapImageViewTarget(this){
            // On failure the error drawable is shown, and with circleBg a circle background is
            // added behind it.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                if(circleBg){
                    // getSize calls back once the view has a size, so the background bitmap
                    // matches the view's width and height.
                    getSize(object : SizeReadyCallback {
                        override fun onSizeReady(width: Int, height: Int) {
                            // Fills a width-by-height ARGB_8888 bitmap with the color value -1,
                            // which CircleCrop then crops to a circle of the same size.
                            val colorArray = IntArray(width * height){-1}
                            val bitmap = Bitmap.createBitmap(colorArray, width, height, Bitmap.Config.ARGB_8888)
                            val drawable = CircleCrop().transform(context,SimpleResource(bitmap),width,height)
                            view.background =  BitmapDrawable(context.resources, drawable.get())
                        }
                    })
                }
                view.setImageDrawable(errorDrawable)
            }
            // Builds the same circle background as the failure path, then shows the loaded logo
            // bitmap on top.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if(circleBg){
                    getSize(object : SizeReadyCallback {
                        override fun onSizeReady(width: Int, height: Int) {
                            val colorArray = IntArray(width * height){-1}
                            val bitmap = Bitmap.createBitmap(colorArray, width, height, Bitmap.Config.ARGB_8888)
                            val drawable = CircleCrop().transform(context,SimpleResource(bitmap),width,height)
                            view.background =  BitmapDrawable(context.resources, drawable.get())
                        }
                    })
                }
                view.setImageBitmap(resource)
            }
        })
    return isHas
}
// 加载银行背景(android_asset)
fun View.glideLoadBankBg(context: Context?, bankId: String, radius: Radius = Radius(context.dp(8f), context.dp(8f), context.dp(8f), context.dp(8f))) {
    if (context == null) return
    // The default background shows while loading and when no asset exists for bankId;
    // ViewBackgroundTarget gets the four corner radii.
    Glide.with(context)
        .load("file:///android_asset/userbank_bg/bg_userbank_${bankId}.png")
        .error(R.drawable.bg_userbank_default)
        .placeholder(R.drawable.bg_userbank_default)
        .into(ViewBackgroundTarget(this, radius.topLeftRadius, radius.topRightRadius, radius.bottomLeftRadius, radius.bottomRightRadius))
}
/** 根据id加载图片（新平台从COS获取，否则从FDS获取） */
fun ImageView.glideLoadById(fragment: Fragment?, url: String?, holderId: Int = -1, onException:(()->Unit)? = null, onReady:(()->Unit)? = null) {
    // Returns without loading when the fragment is null or the url is null or empty.
    if (fragment == null || url.isNullOrEmpty()) return
    // When mmkv() yields a store whose IS_NEW_PLATFORM flag is true, url goes to loadCos with
    // CosConfigStore.bucket. Otherwise it is appended to a fixed image path, and only that path
    // applies the placeholder and callbacks.
    if (mmkv()?.getBoolean("IS_NEW_PLATFORM", false) == true) {
        Glide.with(fragment).loadCos(CosConfigStore.bucket, url ?: "")
            .error(holderId)
            .into(this)
    } else {
        val builder = Glide.with(fragment).load("https://m1.images.example/nagent-fds/$url")
        if (holderId != -1) {
            builder.placeholder(holderId)
        }
        // The listener is attached only when a callback is given; both methods return false, so
        // Glide still sets the result or error drawable on the view.
        if(onException!=null || onReady!= null){
            builder.listener(object :RequestListener<Drawable>{
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    onException?.invoke()
                    return false
                }
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    onReady?.invoke()
                    return false
                }
            })
        }
        builder.into(this)
    }
}
// 加载视频首帧
fun ImageView.loadFirstFrameCover(url: String?, errorResIs: Int? = null, placeholderResId: Int? = null) {
    var requestOptions = RequestOptions()
            .frame(1000000L)                                           // 取1秒处的视频帧
    if (errorResIs != null) {
        requestOptions = requestOptions.error(errorResIs)
    }
    if (placeholderResId != null) {
        requestOptions = requestOptions.placeholder(placeholderResId)
    }
    // The request is bound to the view's own context, unlike the other loaders, which take a
    // fragment or context argument.
    Glide.with(this.context).setDefaultRequestOptions(requestOptions).load(url).into(this)
}
// 设置对比文字百分比的颜色
fun TextView.setCompareTextColor(percent: Double) {
    // The integer part decides the neutral case: any percent strictly between -1 and 1, such as
    // 0.7 or -0.4, truncates to 0 and takes the first color. Larger positives take the second
    // color, and the rest take the third.
    val colorHex = when {
        percent.toInt() == 0 -> "#ff333333"
        percent > 0 -> "#ffff3b30"
        else -> "#ff00b578"
    }
    this.setTextColor(Color.parseColor(colorHex))
}
/** 自定义 RecyclerView 的 item 装饰器及重复处理 */
fun RecyclerView.setItemDecoration(decor: RecyclerView.ItemDecoration) {
    (itemDecorationCount - 1 downTo 0).forEach { index ->
        removeItemDecoration(getItemDecorationAt(index))
    }
    // Existing decorations are removed from the last index down, so repeated calls leave exactly
    // one decoration instead of stacking offsets.
    addItemDecoration(decor)
}
/** 文本输入事件监听 */
fun textChangeWatcher(before: (watcher: TextWatcher, s: CharSequence?, start: Int, count: Int, after: Int) -> Unit = { w, s, st, c, a -> },
                      on: (watcher: TextWatcher, s: CharSequence?, start: Int, count: Int) -> Unit = { w, s, st, c -> },
                      after: (watcher: TextWatcher, s: Editable?) -> Unit = { w, s -> }): TextWatcher {
    // Each callback gets the watcher itself, so a caller can remove it from the view inside the
    // callback; the before argument of onTextChanged is not forwarded.
    return object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            after(this, s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            before(this, s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            on(this, s, start, count)
        }
    }
}
/** 文本输入后的监听 */
fun textChangeWatcher(afterChanged: (s: Editable?) -> Unit): TextWatcher =
    textChangeWatcher(after = { _, s -> afterChanged(s) })
// 判断触摸区域
fun View.touchOnView(x: Int, y: Int): Boolean {
    // The rectangle is the view's screen position plus its width and height, replacing what
    // getDrawingRect filled in, so x and y must be screen coordinates.
    val rect = Rect()
    this.getDrawingRect(rect)
    val location = IntArray(2)
    this.getLocationOnScreen(location)
    rect.left = location[0]
    rect.top = location[1]
    rect.right = location[0] + width
    rect.bottom = location[1] + height
    if (rect.contains(x, y)) {
        return true
    }
    return false
}
/**
 * 遍历查找View中第一个满足条件的View(深度优先，前序遍历)
 */
fun <T: View> View.traverseFindFirstChildView(findViewType: Class<T>): T? {
    // Checks the view before its children and the children in index order, so the first match in
    // preorder is returned, or null when nothing matches.
    if (findViewType.isInstance(this)) {
        // 找到了，结束
        return this as T
    } else {
        // 找到view_group处理children
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                val result = this[i].traverseFindFirstChildView(findViewType)
                if (result != null) {
                    // 找到了，则返回
                    return result
                }
            }
        }
    }
    return null
}
// 根据上下文加载图片，支持uri
fun ImageView.glideLoad(fragment: Fragment?, uri: Uri?, holderId: Int = -1, onException:(()->Unit)? = null, onReady:(()->Unit)? = null) {
    // Follows the same steps as the fallback path of glideLoadById, but a failed load also prints
    // the GlideException stack trace.
    if (fragment == null || uri == null) return
    val builder = Glide.with(fragment).load(uri)
    if (holderId != -1) {
        builder.placeholder(holderId)
    }
    if(onException!=null || onReady!= null){
        builder.listener(object :RequestListener<Drawable>{
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                e?.printStackTrace()
                onException?.invoke()
                return false
            }
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                onReady?.invoke()
                return false
            }
        })
    }
    builder.into(this)
}
/**
 * Strips every space, then puts one space before each new block of four; "1234 56789" becomes
 * "1234 5678 9", and text made only of spaces returns "".
 */
fun formatBankCardText(text: CharSequence): CharSequence {
    val ori = StringBuilder()
    for (c in text) {
        if (c != ' ') {
            ori.append(c)
        }
    }
    val sourceLength = ori.length
    if (sourceLength <= 0) return ""
    val formatted = StringBuilder()
    var index = 0
    for (i in 0 until sourceLength) {
        // 4位空格分组
        if (index == 4) {
            formatted.append(' ')
            index = 0
        }
        // getOrNull never returns null here, since i stays below sourceLength.
        val c = ori.getOrNull(i)
        if (c!= null) {
            formatted.append(c)
            index++
        }
    }
    return formatted.toString()
}
