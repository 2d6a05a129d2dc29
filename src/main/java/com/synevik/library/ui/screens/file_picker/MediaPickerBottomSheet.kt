/*
 * Shows a bottom sheet for attaching media, with a horizontal strip of device media files supplied
 * by the view model above a vertical menu of attachment actions. Every selection route ends the
 * same way: a media item tap, a camera capture, a gallery pick or a document pick wraps the
 * resulting Uri in SUri, passes it to the parent fragment's Listener, and dismisses the sheet. The
 * listener is taken from the parent fragment in onCreate and cleared in onDestroyView. The "menu"
 * argument set by createInstance, together with media permissions, decides whether media files are
 * loaded and whether the strip is shown.
 */
package com.synevik.library.ui.screens.file_picker

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.synevik.library.R
import com.synevik.library.databinding.FragmentHcBottomMediaPickerBinding
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.ui.models.PickerManager
import com.synevik.library.ui.models.messages.getAttachmentMenuItems
import com.synevik.library.ui.models.messages.getCameraAttachmentMenuItems
import com.synevik.library.ui.screens.file_picker.adapters.MediaAdapter
import com.synevik.library.ui.screens.file_picker.models.MediaFile
import com.synevik.library.utils.bottom_menu.BottomMenuAdapter
import com.synevik.library.utils.bottom_menu.BottomMenuController.Menu
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem
import com.synevik.library.utils.bottom_menu.BottomMenuDataItem.Action
import com.synevik.library.utils.extensions.createImageUri
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.getContrastTextColorFromLuminance
import com.synevik.library.utils.extensions.hasMediaPermissions
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.getPixelSize
import com.synevik.library.utils.extensions.showToast
import com.synevik.library.utils.getKoin2
import com.synevik.library.utils.theme_controller.ThemeController
import com.synevik.library.utils.uri.SUri
import com.synevik.library.utils.views.divider.MarginItemDecoration
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import top.defaults.drawabletoolbox.DrawableBuilder

internal class MediaPickerBottomSheet : BottomSheetDialogFragment(), KoinComponent {

    /**
     * Implemented by the parent fragment to receive the chosen media and to learn when the sheet
     * closes.
     */
    interface Listener {

        fun onMediaSelected(uri: SUri)
        fun onSheetDismissed()
    }

    /**
     * Koin lookups made by viewModel() and inject() below go through getKoin2() instead of the
     * global Koin context.
     */
    override fun getKoin() = getKoin2()

    private val viewModel: MediaPickerBottomSheetViewModel by viewModel()
    private val themeController: ThemeController by inject()

    private var listener: Listener? = null
    /**
     * Holds the target Uri of the pending camera capture, because the TakePicture result reports
     * only success and the callback has to read the Uri back from here.
     */
    private var capturedUri: Uri? = null

    private var _binding: FragmentHcBottomMediaPickerBinding? = null

    private val mediaAdapter: MediaAdapter by lazy {
        MediaAdapter(
            themeController,
            object : MediaAdapter.Listener {
                override fun onItemClick(item: MediaFile) {
                    // A media item without a Uri is ignored, and the sheet stays open.
                    val uri = item.uri ?: return
                    listener?.onMediaSelected(uri)
                    dismiss()
                }

                override fun onCameraClick() {
                    launchCamera()
                }
            }
        )
    }

    /**
     * Launchers are registered as property initializers so they exist before the fragment is
     * created, as the Activity Result API requires; registering later, such as inside a click
     * handler, throws.
     */
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        val uri = capturedUri
        // success is false when the user cancels the camera, and in that case the sheet simply
        // stays open.
        if (success && uri != null) {
            val context = context ?: return@registerForActivityResult
            val sUri = SUri(context, uri)
            listener?.onMediaSelected(sUri)
            dismiss()
        }
    }

    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            val uri = it.data?.data ?: return@registerForActivityResult
            // The context is null once the fragment is detached, and the result is then dropped.
            val context = context ?: return@registerForActivityResult
            val sUri = SUri(context, uri)
            listener?.onMediaSelected(sUri)
            dismiss()
        }
    }

    private val openDocumentLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) {
        // The Uri is null when the user backs out of the document picker.
        it ?: return@registerForActivityResult
        val context = context ?: return@registerForActivityResult
        val sUri = SUri(context, it)
        listener?.onMediaSelected(sUri)
        dismiss()
    }

    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // If the user grants the camera permission, the capture is retried; a denial does nothing.
        if (it) launchCamera()
    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding: FragmentHcBottomMediaPickerBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.HcBottomDialogStyle)

        val parent = parentFragment
        // Callbacks are delivered only when the parent fragment implements Listener; a sheet shown
        // directly by an activity reports nothing.
        if (parent is Listener) { listener = parent }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener { di -> styleDialog(di) }

            // With skipCollapsed set and the state expanded, the sheet opens at full height and a
            // swipe down hides it instead of stopping at a peek height.
            behavior.apply {
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including the dismiss() calls made after a selection.
        listener?.onSheetDismissed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
    = FragmentHcBottomMediaPickerBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null

        // After this point, results from the launchers still call listener?.onMediaSelected, but
        // nothing is notified.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        // Observing starts before loadMediaFiles so that the Loading state reaches the
        // placeholder.
        viewModel.getMediaFiles().observe(viewLifecycleOwner) {
            onLoadingStateChanged(it)
        }

        val context = context ?: return

        // Files load only when both conditions hold; for example, with permissions granted and
        // "menu" true the flag is false and loading proceeds, while a missing argument makes it
        // true and the method returns.
        val loadFilesDirectly = !context.hasMediaPermissions() ||
                arguments?.getBoolean("menu", false) != true

        if (loadFilesDirectly) return

        viewModel.loadMediaFiles()
    }

    private fun setupViews() {
        val binding = binding
        val context = context ?: return

        // The top corners are rounded, and they stay visible because styleDialog makes the sheet's
        // own background transparent.
        val boundsRadius = context.dpToPx(12)

        binding.mediaPlaceholder.colorizeViews(themeController)
        binding.container.background = DrawableBuilder()
            .rectangle()
            .solidColor(themeController.getColor("messageArea.messageMenuBackgroundColor"))
            .topLeftRadius(boundsRadius)
            .topRightRadius(boundsRadius)
            .build()

        // The title colour is derived from the luminance of the menu background so that it
        // contrasts with it.
        binding.title.setTextColor(
            themeController.getColor("messageArea.messageMenuBackgroundColor")
                .getContrastTextColorFromLuminance()
        )

        val hasMediaPermissions = context.hasMediaPermissions()
        val menu = arguments?.getBoolean("menu", false) ?: false

        // This is the same condition that gates loading in onViewCreated, so the strip is visible
        // only when files are actually requested.
        val showMediaList = hasMediaPermissions && menu

        binding.mediaList.apply {
            isVisible = showMediaList

            layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            adapter = mediaAdapter
            addItemDecoration(
                MarginItemDecoration(
                    object : MarginItemDecoration.Listener {
                        override fun getSpacing(position: Int) = 0

                        // Each item gets a 12dp left margin, and only the last item also gets a
                        // 12dp right margin; with 3 items, position 2 gets both.
                        override fun getLeftMargin(position: Int): Int {
                            return this@apply.context.dpToPx(12)
                        }

                        override fun getRightMargin(position: Int): Int {
                            return if (position == mediaAdapter.itemCount - 1) {
                                this@apply.context.dpToPx(12)
                            } else {
                                0
                            }
                        }
                    }
                )
            )
        }

        val iconColor: Int
        // When a custom main colour is in use, icons take the text colour computed for the menu
        // background instead of the theme's icon colour.
        if (themeController.isUsesCustomMainColor) {
            iconColor = themeController.getTextColorFor(
                themeController.getColor("messageArea.messageMenuBackgroundColor")
            )
        } else {
            // User hasn't set a custom color
            iconColor = themeController.getColor("messageArea.messageMenuIconColor")
        }

        // When the media strip is hidden, the camera-only menu item set is used instead of the
        // full attachment set.
        val menuItems = if (showMediaList) {
            getAttachmentMenuItems()
        } else {
            getCameraAttachmentMenuItems()
        }

        val menuArg = arguments?.getParcelable<Menu>("menu")
        // When no Menu parcelable is found under "menu", orEmpty() contributes no extra items.
        val additionalMenuItems = (menuArg as? Menu)?.menuList.orEmpty()

        // The built-in items come first, followed by any extra items.
        val dataItems = menuItems + additionalMenuItems

        binding.menuList.apply {
            isVisible = true

            if (!isVisible) return@apply

            layoutManager = LinearLayoutManager(this.context)
            adapter = BottomMenuAdapter(
                iconColor,
                themeController.getColor("messageArea.messageMenuTextColor"),
                this.context?.loadFont(R.font.hc_font_regular),
                object : BottomMenuAdapter.Listener {
                    override fun onItemSelected(item: BottomMenuDataItem) {
                        // Actions other than these three are ignored by this sheet.
                        when (item.action) {
                            Action.OPEN_CAMERA -> launchCamera()
                            Action.OPEN_FILE_PICKER -> launchFilePicker()
                            Action.OPEN_IMAGE_PICKER -> launchImagePicker()
                            else -> Unit
                        }
                    }
                }
            ).also { adapter ->
                adapter.updateItems(dataItems)
            }
        }
    }

    private fun styleDialog(dialogInterface: DialogInterface) {
        val context = context ?: return

        val dialog = dialogInterface as BottomSheetDialog
        // Material's internal sheet container; styling is skipped if it cannot be found.
        val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        // The transparency lets the rounded drawable on binding.container define the visible
        // shape.
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)
        // Override the navigation bar color
        val navigationBarColor = themeController.getColor("messageArea.messageMenuBackgroundColor")
        // The navigation bar colour matches the menu background so that the sheet appears to
        // continue to the screen edge.
        dialog.window?.navigationBarColor = navigationBarColor
        // Update the container height
        val bottomSheetLayoutParams = bottomSheet.layoutParams
        // The sheet height wraps its content instead of filling the window.
        bottomSheetLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val dialogWidth = context.getPixelSize(R.dimen.hc_bottom_dialog_width)
        // A non-positive dimension leaves the default width in place.
        if (dialogWidth > 0) {
            bottomSheetLayoutParams.width = dialogWidth
        }
        bottomSheet.layoutParams = bottomSheetLayoutParams
    }

    private fun onLoadingStateChanged(loadingState: LoadingState<List<MediaFile>>) {
        val isLoading = loadingState is LoadingState.Loading

        // The placeholder is hidden for both Error and Loaded, so an error shows an empty strip
        // with no placeholder.
        if (!isLoading) {
            binding.mediaPlaceholder.hidePlaceholder()
        }

        when (loadingState) {
            is LoadingState.Error -> {
                mediaAdapter.replaceItems(emptyList())
            }
            is LoadingState.Loading -> {
                binding.mediaPlaceholder.setLoading()
            }
            is LoadingState.Loaded -> mediaAdapter.replaceItems(loadingState.getData())
        }
    }

    private fun launchCamera() {
        // A null pickerValue leaves capturedUri null, which ends in the error toast below.
        val pickerValue = PickerManager.pickerValue
        capturedUri = if (pickerValue != null) {
            context?.createImageUri(pickerValue)
        } else {
            null
        }

        val uri = capturedUri
        if (uri == null) {
            Log.e("HCLog", "Can't create a temp file for image capturing")
            context?.showToast(R.string.hc_error_handler_unknown)
            return
        }
        try {
            takePictureLauncher.launch(uri)
        } catch (e: SecurityException) {
            requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        } catch (e: Exception) {
            context?.showToast(R.string.hc_error_handler_unknown)
        }
    }

    private fun launchFilePicker() {
        try {
            // The document picker is filtered by the MIME types from the chats config options.
            openDocumentLauncher.launch(viewModel.getChatsConfig().options.fileMimeTypes?.toTypedArray())
        } catch (e: ActivityNotFoundException) {
            // Thrown when no activity can handle the open-document request.
            Toast.makeText(context, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun launchImagePicker() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        ).apply { type = "image/*" }
        pickImageLauncher.launch(intent)
    }

    companion object {

        /**
         * Sets "menu" to true, which enables media loading and the media strip when permissions
         * are granted.
         */
        fun createInstance(): MediaPickerBottomSheet {
            return MediaPickerBottomSheet().apply {
                arguments = Bundle().apply { putBoolean("menu", true) }
            }
        }

    }

}
