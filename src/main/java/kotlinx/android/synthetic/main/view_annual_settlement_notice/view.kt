/*
 * Finds the open-form button inside the given view on every read.
 */
package kotlinx.android.synthetic.main.view_annual_settlement_notice.view

import android.view.View
import android.widget.Button
import com.selnovo.dovera.mp.R

val View.openFormButton: Button get() = findViewById(R.id.openFormButton)!!
