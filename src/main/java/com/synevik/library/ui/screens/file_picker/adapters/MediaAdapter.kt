/*
 * Backs a media picker grid where position 0 is a camera tile and every later position shows an
 * image or video thumbnail. replaceItems clears the list and puts an empty MediaFile placeholder
 * first, so real data starts at index 1. getItemViewType then routes index 0 to CameraHolder and
 * every other index to Holder. Both holders report taps through the shared Listener, either with
 * the tapped MediaFile or as a camera request. CameraHolder reads its colors from ThemeController
 * on each bind.
 */
package com.synevik.library.ui.screens.file_picker.adapters

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.synevik.library.R
import com.synevik.library.databinding.ItemHcMediaCameraLayoutBinding
import com.synevik.library.databinding.ItemHcMediaLayoutBinding
import com.synevik.library.ui.screens.file_picker.models.MediaFile
import com.synevik.library.ui.screens.file_picker.models.VideoFile
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getColorCompat
import com.synevik.library.utils.extensions.getContrastTextColor
import com.synevik.library.utils.extensions.withAlphaFraction
import com.synevik.library.utils.theme_controller.ThemeController
import top.defaults.drawabletoolbox.DrawableBuilder

class MediaAdapter(
    private val themeController: ThemeController,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for all positions; after replaceItems, index 0 holds the camera placeholder.
     */
    private val items = mutableListOf<MediaFile>()

    fun addItems(data: List<MediaFile>) {
        // The old count is read before appending so the insert range starts at the first new
        // index; for example, 5 items plus 3 new ones reports positions 5 to 7. No placeholder is
        // added here, so whatever sits at index 0 is drawn as the camera tile.
        val size = itemCount
        items.addAll(data)
        notifyItemRangeInserted(size, data.size)
    }

    fun replaceItems(data: List<MediaFile>) {
        // Clearing first sends its own removal notice, so the following insert starts again from
        // index 0.
        clearItems()
        // The first item is an empty placeholder rendered as the camera tile
        val photos = listOf(MediaFile()) + data
        addItems(photos)
    }

    override fun getItemCount(): Int =
        items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // CameraHolder never reads the item, so the placeholder's null uri is never loaded.
        when (holder) {
            is Holder -> holder.bind(items[position], listener)
            is CameraHolder -> holder.bind(themeController, listener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> {
                CameraHolder(ItemHcMediaCameraLayoutBinding.inflate(
                    inflater, parent, false))
            }
            else -> {
                Holder(ItemHcMediaLayoutBinding.inflate(
                    inflater, parent, false))
            }
        }
    }

    fun clearItems() {
        // The count is taken before clearing because itemCount is 0 afterwards and nothing would
        // be reported removed.
        val size = itemCount
        items.clear()
        notifyItemRangeRemoved(0, size)
    }

    /**
     * Each position is its own view type: 0 selects the camera tile, and every other value falls
     * to the media tile in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = position

    class Holder(private val binding: ItemHcMediaLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MediaFile, listener: Listener) {
            // Videos load their stored thumbnail bitmap, which may be null; all other files load
            // the underlying uri of their SUri.
            val isVideo = item is VideoFile
            when {
                isVideo -> {
                    val imageView = binding.ivPhoto
                    Coil.imageLoader(imageView.context).enqueue(
                        ImageRequest.Builder(imageView.context)
                            .data((item as VideoFile).thumbnail)
                            .target(imageView)
                            .build()
                    )
                }
                else -> {
                    val imageView = binding.ivPhoto
                    Coil.imageLoader(imageView.context).enqueue(
                        ImageRequest.Builder(imageView.context)
                            .data(item.uri?.uri)
                            .target(imageView)
                            .build()
                    )
                }
            }

            binding.duration.apply {
                // Visibility is set on every bind, so a view that earlier showed a video hides the
                // label when it shows an image.
                visibility = if (isVideo) View.VISIBLE else View.GONE
                if (visibility == View.VISIBLE) {
                    text = (item as VideoFile).duration

                    // Rounded 8dp backdrop in hc_main_dark at half alpha behind the duration text.
                    background = DrawableBuilder()
                        .rectangle()
                        .cornerRadius(binding.root.context.dpToPx(8))
                        .solidColor(binding.root.context.getColorCompat(R.color.hc_main_dark)
                            .withAlphaFraction(0.5f))
                        .build()
                }
            }


            // The listener captures this bind's item, so a rebound view reports its current file.
            binding.root.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }

    class CameraHolder(private val binding: ItemHcMediaCameraLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(themeController: ThemeController, listener: Listener) {
            val mainColor = themeController.getColor("mainColor")
            val menuBackgroundColor =
                themeController.getColor("messageArea.messageMenuBackgroundColor")
                    .getContrastTextColor()

            binding.ivCamera.apply {
                // A custom main color gives a filled tile with a contrasting ripple. Otherwise the
                // tile gets a 1dp outline and ripple in the contrast color derived from the
                // message menu background.
                background = if (themeController.isUsesCustomMainColor) {
                    DrawableBuilder()
                        .rectangle()
                        .solidColor(mainColor)
                        .rippleColor(mainColor.getContrastTextColor())
                        .cornerRadius(binding.root.context.dpToPx(12))
                        .build()
                } else {
                    DrawableBuilder()
                        .rectangle()
                        .strokeColor(menuBackgroundColor)
                        .rippleColor(menuBackgroundColor)
                        .strokeWidth(binding.root.context.dpToPx(1))
                        .cornerRadius(binding.root.context.dpToPx(12))
                        .build()
                }

                val tintColor = if (themeController.isUsesCustomMainColor) {
                    mainColor.getContrastTextColor()
                } else {
                    menuBackgroundColor
                }
                // SRC_IN recolors the icon's opaque pixels with the tint and keeps the icon's
                // shape.
                colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            }

            binding.root.setOnClickListener {
                listener.onCameraClick()
            }
        }
    }

    companion object

    /**
     * Receives taps: onItemClick for media tiles with the bound file, and onCameraClick for the
     * tile at position 0.
     */
    interface Listener {
        fun onItemClick(item: MediaFile)
        fun onCameraClick()
    }
}
