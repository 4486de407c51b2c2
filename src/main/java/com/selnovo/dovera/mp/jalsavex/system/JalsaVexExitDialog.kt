/*
 * Confirmation dialog for leaving the flow. The cancel text only dismisses the dialog, while the
 * exit button finishes the hosting activity and then starts a new JalsaVexActivity.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment

internal class JalsaVexExitDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because DialogFragment applies the style when it builds its dialog,
        // which happens after onCreate; the dialog has no title and uses the given theme.
        setStyle(STYLE_NO_TITLE, R.style.headerTextId)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the DialogFragment places the returned view into its
        // dialog itself.
        return inflater.inflate(R.layout.dialog_eye_benefit_exit, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.exitButton).setOnClickListener {
            // The current activity is finished and a new JalsaVexActivity is started, so the
            // flow begins again from a fresh instance.
            activity?.finish()
            startActivity(Intent(context, JalsaVexActivity::class.java))
        }
    }
}
