/*
 * Looks up the username and password boxes, submit button and scroll view in the fragment's view
 * anew on every read.
 */
package kotlinx.android.synthetic.main.registration_credentials

import android.view.View
import android.widget.Button
import android.widget.ScrollView
import com.selnovo.dovera.mp.ui.view.FormEditBox
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R

val Fragment.username: FormEditBox get() = requireView().findViewById(R.id.username)!!
val Fragment.password: FormEditBox get() = requireView().findViewById(R.id.password)!!
val Fragment.submit: Button get() = requireView().findViewById(R.id.submit)!!
/**
 * Typed as ScrollView; a NestedScrollView under this id would fail the cast.
 */
val Fragment.scrollView: ScrollView get() = requireView().findViewById(R.id.scrollView)!!
