/*
 * Row holder exposing the radio button that AddChildAnswerAdapter fills with answer text and
 * checked state.
 */
package profile

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R

public class RadioAnswerViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

    public val radioButton: RadioButton = itemView.findViewById(R.id.doctorName)
}
