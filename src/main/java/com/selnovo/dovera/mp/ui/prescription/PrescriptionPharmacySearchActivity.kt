/*
 * Hosts the point-of-interest search fragment, used here for pharmacies, inside the container of
 * the act_drug_refund layout.
 */
package com.selnovo.dovera.mp.ui.prescription

import android.os.Bundle
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.ui.poi.PoiSearchFragment

class PrescriptionPharmacySearchActivity : PermissionAwareActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.act_drug_refund)

		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores the existing one.
		if (savedInstanceState == null) {
			supportFragmentManager
				.beginTransaction()
				.replace(R.id.container, PoiSearchFragment.newInstance())
				.commit()
		}
	}
}
