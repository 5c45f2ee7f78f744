package com.alberix.huilaidian.merchant.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alberix.huilaidian.merchant.R
import com.bumptech.glide.Glide

/**
 * Grid of additional files (images or videos). An entry without a file (no uri, no key) is the
 * blank "add" slot: a click on it goes to the item click listener. A filled entry shows its picture
 * (a video its first frame) and a delete button that goes to the delete listener.
 */
class AdditionalAdapter<T : UploadFileInfo>(
    private val data: List<T>,
    private val fragment: Fragment
) : RecyclerView.Adapter<AdditionalAdapter.ItemViewHolder>() {
    private var onItemClickListener: (T) -> Unit = {}
    private var onItemDeleteListener: (T) -> Unit = {}

    fun setOnItemClickListener(listener: (T) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnItemDeleteListener(listener: (T) -> Unit) {
        onItemDeleteListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_additional_file, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = data[position]
        val isBlank = item.fileUri == null && item.fileKey.isNullOrEmpty()
        val isVideo = item.isVideo()
        holder.delete?.visibility = if (isBlank) View.GONE else View.VISIBLE
        holder.play?.visibility = if (!isBlank && isVideo) View.VISIBLE else View.GONE
        holder.image?.let { image ->
            if (isBlank) {
                Glide.with(fragment).clear(image)
                image.scaleType = ImageView.ScaleType.CENTER
                image.setImageResource(android.R.drawable.ic_input_add)
            } else {
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                val source: Any? = if (isVideo) item.cropUri ?: item.fileTag else item.fileUri ?: item.fileKey
                Glide.with(fragment).load(source).into(image)
            }
        }
        holder.itemView.setOnClickListener { if (isBlank) onItemClickListener(item) }
        holder.delete?.setOnClickListener { onItemDeleteListener(item) }
    }

    override fun getItemCount(): Int = data.size

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView? = itemView.findViewById(R.id.iv_image)
        val play: View? = itemView.findViewById(R.id.iv_play)
        val delete: View? = itemView.findViewById(R.id.iv_delete)
    }
}
