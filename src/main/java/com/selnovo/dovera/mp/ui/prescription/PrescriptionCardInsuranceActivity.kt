/*
 * Shows the selected insuree's card full-screen with the action bar hidden. When that insuree is a
 * child, the iv_background image is replaced with a child-specific landscape drawable before
 * layout. The card container is then passed to CardLayoutHelper and updated with animation. The
 * close icon simply triggers back navigation.
 */
package com.selnovo.dovera.mp.ui.prescription

import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import cardlayout.CardLayoutHelper
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.model.isChild
import com.selnovo.dovera.mp.core.system.SecuredActivity

class PrescriptionCardInsuranceActivity : SecuredActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_prescription_card_insurance)
        supportActionBar?.hide()
        if (insureeManager.selectedInsuree.isChild) {
            val profilePhotoView = findViewById<ImageView>(R.id.iv_background)
            val backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.bg_card_insurance_child_landscape)
            profilePhotoView.setImageDrawable(backgroundDrawable)
        }
        val helper = CardLayoutHelper(findViewById(R.id.cl_card))
        helper.update(animate = true)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { onBackPressed() }
    }
}
