/*
 * Drives the prescription attachment step. The file list and state come from the inherited
 * DocumentFileHandler, whose fileChanges stream of (file count, state) pairs is mapped into view
 * values: the name, the type and size text, and the state flags. savePrescription copies the first
 * attached file into the stored application and moves on to the aid type step.
 */
package jalsavex.ui

import attachments.DocumentFileHandler
import attachments.FileAttachmentController
import jalsavex.JalsaVexApplicationRepository
import jalsavex.NavigationController
import io.reactivex.Observable

class PrescriptionFileModel(
    private val applicationRepository: JalsaVexApplicationRepository,
    private val navigationController: NavigationController,
) : DocumentFileHandler() {

    /**
     * Expects both a stored application and at least one attached file. Only the first file is
     * kept, even if more are attached.
     */
    fun savePrescription() {
        val application = applicationRepository.latestValue()!!
        application.prescription = getFiles()[0]
        applicationRepository.store(application)
        navigationController.navigateToAidType()
    }

    fun navigateBack(){
        navigationController.goBack()
    }

    fun showExample() = navigationController.showPrescriptionExample()

    fun observeIsFileEmpty(): Observable<Boolean> =
        fileChanges().map(::isEmptyFileState)

    fun observeIsFileStateOk(): Observable<Boolean> =
        fileChanges().map(::isFileStateOk)

    fun observeFileInfo(): Observable<String> =
        fileChanges().map(::buildFileInfo)

    fun observeIsFileStateTooBig(): Observable<Boolean> =
        fileChanges().map(::isFileStateTooBig)

    fun observeFileName(): Observable<String> =
        fileChanges().map(::buildFileName)

    /**
     * Returns the first file's name with its extension stripped. It is empty when the count is
     * zero or the name is null.
     */
    private fun buildFileName(fileChange: Pair<Int, FileAttachmentController.FileState>): String {
        val (numberFiles, _) = fileChange
        val fileName = if (numberFiles > 0) {
            getFiles()[0].fileName ?: ""
        } else ""
        return stripExtension(fileName)
    }

    private fun isEmptyFileState(fileChange: Pair<Int, FileAttachmentController.FileState>): Boolean {
        val (_, state) = fileChange
        return state.isEmptyState()
    }

    private fun isFileStateOk(fileChange: Pair<Int, FileAttachmentController.FileState>): Boolean {
        val (_, state) = fileChange
        return state == FileAttachmentController.FileState.FILE_STATE_OK
    }

    /**
     * Builds text such as "type • size" from the first file's name and content length. Returns an
     * empty string when no file is attached.
     */
    private fun buildFileInfo(fileChange: Pair<Int, FileAttachmentController.FileState>): String {
        val (numberFiles, _) = fileChange
        return if(numberFiles > 0){
            val fileType = fileTypeLabel(getFiles()[0].fileName)
            val fileSize = fileSizeLabel(getFiles()[0].fileContent)
            "$fileType • $fileSize"
        }else ""
    }

    private fun isFileStateTooBig(fileChange: Pair<Int, FileAttachmentController.FileState>): Boolean {
        val (_, state) = fileChange
        return state == FileAttachmentController.FileState.FILE_STATE_TOO_BIG
    }
}
