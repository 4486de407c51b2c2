/*
 * Builds one row for a previous-exam attachment. While the document's fileContent is null, only
 * the loading panel shows; once content is present, the file name is filled in. The remove button
 * reports the file name, which may be null, to the listener. The document is read only in init and
 * is not kept, so a later change to it is not reflected and a new view has to be built.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import app.ui2.setVisible
import app.util.NullChecks
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.model.MOADocumentType

class PrevExamFileView(
        document: MOADocumentType,
        onRemoveClickListener: OnRemoveClickListener,
        context: Context
) : FrameLayout(context) {

    init {
        val view = LayoutInflater.from(context).inflate(
                R.layout.list_dental_benefit_prev_exam_file,
                this,
                true)

        val fileLoadingPanel = view.findViewById<View>(R.id.fileLoadingPanel)
        fileLoadingPanel.setVisible(NullChecks.isNull(document.fileContent))

        view.findViewById<ImageButton>(R.id.removeFileButton).setOnClickListener {
            onRemoveClickListener.onRemoveClicked(document.fileName)
        }

        if (NullChecks.isNotNull(document.fileContent)) {
            view.findViewById<TextView>(R.id.fileNameText).text = document.fileName
        }
    }

    interface OnRemoveClickListener {
        fun onRemoveClicked(fileName: String?)
    }
}
