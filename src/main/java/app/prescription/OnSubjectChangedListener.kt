/*
 * Declares a single callback that receives a subject id when the subject changes.
 */
package app.prescription

interface OnSubjectChangedListener {
    fun onSubjectChanged(subjectId: String)
}
