/*
 * Shows a bitmap in a dialog. onCreate styles it and dismisses it when there is no bitmap,
 * onCreateView inflates the layout, and onViewCreated wires the close button and shows the image,
 * turned a quarter turn when asked.
 */
package app.ui2

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.selnovo.dovera.mp.R
import app.res.StyleResIds

/**
 * The defaults give the no-argument constructor that Android uses to recreate the dialog; the
 * bitmap is not kept in the saved state, so a recreated dialog closes.
 */
class ImageDialogFragment(
    private val bitmap: Bitmap? = null,
    private val rotated: Boolean = false
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, StyleResIds.STYLE_SECONDARY)
        if (bitmap == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.image_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The method reference fits View.OnClickListener, and the clicked view it passes is
        // ignored.
        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener(::onCloseClicked)
        requireView().findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
        if (rotated) {
            // Android rotation is in degrees, clockwise around the view's pivot, which is its
            // centre by default.
            requireView().findViewById<ImageView>(R.id.image).rotation = 90F
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }
}
