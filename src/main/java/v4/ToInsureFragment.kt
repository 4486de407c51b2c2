package v4

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitOfficeSearchActivity

/**
 * Shown to a person who is not insured here: the offer to become insured at a branch office, whose
 * button opens the branch search (DentalBenefitOfficeSearchActivity).
 */
class ToInsureFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.frg_to_insure, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.toInsureButton).setOnClickListener {
            startActivity(Intent(requireContext(), DentalBenefitOfficeSearchActivity::class.java))
        }
    }
}
