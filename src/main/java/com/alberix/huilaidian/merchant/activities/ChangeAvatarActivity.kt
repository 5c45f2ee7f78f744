/*
 * Lets the user pick one avatar from a fixed set of four drawables shown in a grid. The incoming
 * avatar_id extra sets the first selection. Each tap stores the choice in MMKV under AVATAR_ID and
 * redraws the grid, and going back returns the current choice to the caller as a result.
 */
package com.alberix.huilaidian.merchant.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import androidx.core.content.edit
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.activities.base.HDBaseActivity
import com.alberix.huilaidian.merchant.utils.init
import com.alberix.huilaidian.merchant.utils.mmkv

class ChangeAvatarActivity : HDBaseActivity() {
    
    /**
     * Holds a drawable resource id; it stays on the first avatar when the intent carries none.
     */
    private var selectedAvatarId: Int = R.drawable.avatar_image_1

    companion object {

        // 头像资源ID列表
        private val avatarIds = listOf(
            R.drawable.avatar_image_1,
            R.drawable.avatar_image_2,
            R.drawable.avatar_image_3,
            R.drawable.avatar_image_4
        )

        fun getAvatarIds(): List<Int> {
            return avatarIds
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_avatar)
        toolbar?.init {
            title = "头像设置"
        }
        
        // 从Intent中获取传递过来的头像ID
        selectedAvatarId = intent.getIntExtra("avatar_id", R.drawable.avatar_image_1)
        
        // 初始化GridView
        setupAvatarGrid()
    }

    private fun setupAvatarGrid() {
        // Built with resource 0 and no backing items: the count and items come from getAvatarIds,
        // not from the adapter's own storage.
        val adapter = object : ArrayAdapter<Int>(this, 0) {
            override fun getCount(): Int {
                return getAvatarIds().size
            }

            // Inflates a fresh item view for every position and ignores convertView.
            @SuppressLint("ViewHolder")
            override fun getView(position: Int, convertView: android.view.View?, parent: ViewGroup): android.view.View {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_change_avatar_item, parent, false)
                
                val imageView = view.findViewById<ImageView>(R.id.me_changepic_item_iv)
                val chooseIcon = view.findViewById<View>(R.id.iv_changepic_choose)
                // Only the cell whose id equals selectedAvatarId shows the choose icon, so at most
                // one tick is visible.
                val avatarId = getAvatarIds()[position]
                
                // 设置头像图片
                imageView.setImageResource(avatarId)
                
                // 设置选中状态
                chooseIcon.visibility = if (avatarId == selectedAvatarId) View.VISIBLE else View.INVISIBLE
                
                return view
            }
        }

        findViewById<GridView>(R.id.gridView).apply {
            this.adapter = adapter

            setOnItemClickListener { _, _, position, _ ->
                selectedAvatarId = getAvatarIds()[position]
                // 保存选择的头像ID到MMKV
                mmkv()?.edit {
                    putInt("AVATAR_ID", selectedAvatarId)
                }
                // Re-runs getView for every cell so the tick moves to the tapped avatar.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The result is set before super.onBackPressed finishes the activity. If nothing was tapped,
     * the incoming id is what gets sent back.
     */
    override fun onBackPressed() {
        // 返回时将选中的头像ID传回前一个页面
        setResult(Activity.RESULT_OK, Intent().putExtra("avatar_id", selectedAvatarId))
        super.onBackPressed()
    }
}
