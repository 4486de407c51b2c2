package onboarding

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.resources2.ViewIds
import com.selnovo.dovera.mp.R

class ObtaTecTutorialFragment : TutorialFragment() {
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The image, title, subtitle and description views come from the layout TutorialFragment
		// inflates.
		requireView().findViewById<AppCompatImageView>(ViewIds.image).setImageResource(R.drawable.ic_tutorial_dental_package)
		requireView().findViewById<TextView>(ViewIds.title).setText(R.string.tutorial_dental_package_title)
		// Clearing the subtitle keeps any text set in the layout from showing.
		requireView().findViewById<TextView>(ViewIds.subtitle).setText("")
		requireView().findViewById<TextView>(ViewIds.description).setText(R.string.tutorial_dental_package_text)
	}
}
