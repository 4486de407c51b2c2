/*
 * Picks a drawable resource for a medicine from its dosage-form string and atc code: the atc
 * code's first letter can override the form icon, otherwise the matching form icon or the UNK icon
 * is used.
 */
package app.prescription

import com.selnovo.dovera.mp.R

enum class MedicineForm(val iconRes: Int) {
    TBL(R.drawable.ic_tbl),
    SIR(R.drawable.icon_sirup),
    GTT(R.drawable.icon_kvapky),
    NAS(R.drawable.icon_sprej_nos),
    SPR(R.drawable.icon_sprej),
    AER(R.drawable.icon_sprej),
    DIS(R.drawable.icon_sprej),
    INF(R.drawable.icon_infuzia),
    INJ(R.drawable.icon_injekcia),
    CRM(R.drawable.icon_mas),
    UNG(R.drawable.icon_mas),
    GEL(R.drawable.icon_mas),
    OPH(R.drawable.icon_mas),
    SUS(R.drawable.icon_mas),
    SUP(R.drawable.icon_capik_45),
    UNK(R.drawable.ic_pill);

    companion object Lookup {
        fun iconFor(form: String?, atc: String?): Int {
            // The name match ignores case, and a null or unknown form gives null.
            val baseIcon = entries.find { form.equals(it.name, true) }?.iconRes
            return when {
                // This check comes first, so an atc code starting with S ignores the form, e.g.
                // TBL with S01 gives icon_dieticke.
                atc?.startsWith('S', ignoreCase = true) == true -> R.drawable.icon_dieticke
                // Any non-blank code not starting with S, C or M gets the alternative icon
                !atc.isNullOrBlank() && atc[0] !in listOf('S', 'C', 'M') -> R.drawable.icon_barla_alt
                else -> baseIcon ?: UNK.iconRes
            }
        }
    }
}
