/*
 * Fills the shared tutorial layout for the dental package, setting the image, title and
 * description from resources and blanking the subtitle.
 */
package onboarding

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.selnovo.dovera.mp.R

class ObtaTecTutorialFragment : TutorialFragment() {
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// TutorialFragment.onCreateView has already inflated the tutorial layout by this point, so
		// the requireView() lookups below find their views.
		super.onViewCreated(view, savedInstanceState)

		requireView().findViewById<AppCompatImageView>(R.id.image).setImageResource(R.drawable.ic_tutorial_dental_package)
		requireView().findViewById<TextView>(R.id.title).setText(R.string.tutorial_dental_package_title)
		requireView().findViewById<TextView>(R.id.subtitle).setText("")
		requireView().findViewById<TextView>(R.id.description).setText(R.string.tutorial_dental_package_text)
	}
}
