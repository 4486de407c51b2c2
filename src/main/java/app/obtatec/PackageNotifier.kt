package app.obtatec

/**
 * Navigation and notifications of the dental package (ObtaTec) flow.
 */
interface PackageNotifier {
    fun close()

    fun goToNextStep()

    fun goToObtaTecSaveSuccess()

    fun goToObtaTecSaveError()

    fun goToObtaTecExamUploadSuccess()

    fun goToObtaTecExamUploadError()

    fun openParentDebt()

    fun openUncoveredPeriod()

    fun onObtaTecSaved()

    fun onHiddenDentistExamSaved()

    fun notifyChanged()

    /** Shows the dental package tutorial (first visit). */
    fun openTutorial()
}
