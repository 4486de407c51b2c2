/*
 * Defines the Gson-mapped request body sent when saving a dental benefit application. The open
 * primary constructor holds every field under its JSON key, and most fields default to null. Two
 * nested subclasses preset the status code and attachment code, set maxRefund to 0 and set
 * isObtaTec to true. Three secondary constructors fill only the fields each flow needs and pass
 * the rest on as null. They always send declarationOfOath as true, apart from the first two flows
 * through the primary constructor, which leave it for the caller.
 */
package com.selnovo.dovera.mp.core.data

import com.selnovo.dovera.mp.core.model.LegalRepresentative
import com.selnovo.dovera.mp.core.model.MOADocumentType
import com.google.gson.annotations.SerializedName

/**
 * The class is open so the nested ObtaTec requests can subclass it with fixed values. examDate is
 * the only var, so it can be changed after construction.
 */
open class DentalBenefitSaveRequest(
	@SerializedName("applicationToken") val applicationToken: String,
	@SerializedName("subjectID") val subjectId: String,
	@SerializedName("name") val name: String? = null,
	@SerializedName("applicationStatus") val applicationStatus: String,
	@SerializedName("preventiveExaminationDate") var examDate: String? = null,
	@SerializedName("attachmentType") val attachmentType: String? = null,
	@SerializedName("documentTypes") val documentTypes: List<MOADocumentType>? = null,
	@SerializedName("maxRefund") val maxRefund: Int? = null,
	@SerializedName("declarationOfOath") val declarationOfOath: Boolean? = null,
	@SerializedName("legalRepresentative") val legalRepresentative: LegalRepresentative? = null,
	@SerializedName("provider") val provider: MoaDentalBenefitProviderType? = null,
	@SerializedName("payment") val payment: String? = null,
	@SerializedName("dentalcareRealized") val dentalCareRealized: String? = null,
	@SerializedName("isHealthcare") val isHealthCare: Boolean? = null,
	@SerializedName("isOralHygiene") val isOralHygiene: Boolean? = null,
	@SerializedName("isToothSealing") val isToothSealing: Boolean? = null,
	@SerializedName("isCrownBridge") val isCrownBridge: Boolean? = null,
	@SerializedName("bankAccount") val bankAccount: MOABankConnection? = null,
	@SerializedName("receiptDeclarationOfOath") val receiptDeclarationOfOath: Boolean? = null,
	@SerializedName("receipts") val receipt: ReceiptDto? = null,
	@SerializedName("emailAddress") val emailAddress: String? = null,
	@SerializedName("mobileNumber") val mobileNumber: String? = null,
	@SerializedName("isObtaTec") val isObtaTec: Boolean? = null,
	@SerializedName("branchOffice") val branchOffice: ObtaTecBranch? = null
) {
	/**
	 * Uploads exam documents for a dental package application.
	 */
	class ObtaTecExamUploadRequest(
		applicationToken: String,
		subjectId: String,
		name: String?,
		preventiveExaminationDate: String?,
		attachments: List<MOADocumentType>
	) : DentalBenefitSaveRequest(
		applicationToken = applicationToken,
		subjectId = subjectId,
		name = name,
		applicationStatus = "E",
		examDate = preventiveExaminationDate,
		attachmentType = "PP",
		documentTypes = attachments,
		maxRefund = 0,
		isObtaTec = true,
	)

	/**
	 * Saves a dental package application for the chosen branch.
	 */
	class ObtaTecSaveRequest(
		applicationToken: String,
		subjectId: String,
		name: String?,
		branchId: Int,
		legalRepresentative: LegalRepresentative? = null
	) : DentalBenefitSaveRequest(
		applicationToken = applicationToken,
		subjectId = subjectId,
		name = name,
		applicationStatus = "P",
		maxRefund = 0,
		isObtaTec = true,
		branchOffice = ObtaTecBranch(branchId, null, null, null, null, null),
		legalRepresentative = legalRepresentative,
		declarationOfOath = true
	)

	// The parameter order differs from the primary constructor, since name comes before subjectId.
	// Arguments are passed by position up to provider and declarationOfOath is forced to true.
	// Email and mobile are passed by name, so payment, the care flags, bankAccount, receipts and
	// branchOffice stay null.
	constructor(
		applicationToken: String,
		name: String?,
		subjectId: String,
		applicationStatus: String,
		examDate: String?,
		attachmentType: String?,
		documentTypes: List<MOADocumentType>?,
		maxRefund: Int?,
		legalRepresentative: LegalRepresentative?,
		provider: MoaDentalBenefitProviderType?,
		emailAddress: String?,
		mobileNumber: String?,
	) : this(
		applicationToken,
		subjectId,
		name,
		applicationStatus,
		examDate,
		attachmentType,
		documentTypes,
		maxRefund,
		true,
		legalRepresentative,
		provider,
		emailAddress = emailAddress,
		mobileNumber = mobileNumber
	)

	// Delegates to the constructor above, so declarationOfOath also ends up true here. maxRefund
	// comes before applicationStatus in this signature, and legalRepresentative, provider, email
	// and mobile are all null.
	constructor(
		applicationToken: String,
		name: String?,
		subjectId: String,
		maxRefund: Int,
		applicationStatus: String,
		examDate: String?,
		attachmentType: String,
		attachments: List<MOADocumentType>
	) : this(
		applicationToken,
		name,
		subjectId,
		applicationStatus,
		examDate,
		attachmentType,
		attachments,
		maxRefund,
		null,
		null,
		null,
		null
	)

	// Delegates to the primary constructor by name, so argument order does not matter. examDate,
	// legalRepresentative and provider are null, and both oath flags are fixed to true.
	constructor(
		applicationToken: String,
		applicationStatus: String,
		name: String?,
		maxRefund: Int,
		payment: String,
		subjectId: String,
		dentalCareRealized: String,
		isHealthCare: Boolean,
		isOralHygiene: Boolean,
		isToothSealing: Boolean,
		isCrownBridge: Boolean,
		bankAccount: MOABankConnection,
		attachmentType: String,
		attachments: List<MOADocumentType>,
		receipt: ReceiptDto
	) : this(
		applicationToken = applicationToken,
		subjectId = subjectId,
		name = name,
		applicationStatus = applicationStatus,
		examDate = null,
		attachmentType = attachmentType,
		documentTypes = attachments,
		maxRefund = maxRefund,
		declarationOfOath = true,
		legalRepresentative = null,
		provider = null,
		payment = payment,
		dentalCareRealized = dentalCareRealized,
		isHealthCare = isHealthCare,
		isOralHygiene = isOralHygiene,
		isToothSealing = isToothSealing,
		isCrownBridge = isCrownBridge,
		bankAccount = bankAccount,
		receiptDeclarationOfOath = true,
		receipt = receipt
	)
}
