/*
 * Gson response model whose branch list is read from the moaBranchOfficesTypes JSON key and may be
 * null.
 */
package obtatec.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.selnovo.dovera.mp.core.data.ObtaTecBranch
import com.google.gson.annotations.SerializedName

data class BranchListResponse(
        @SerializedName("moaBranchOfficesTypes") val branchList: List<ObtaTecBranch>?
): BaseResponse()
