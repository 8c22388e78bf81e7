/*
 * Maps the four API likelihood strings to enum values, each carrying a display string resource and
 * an index from 1 to 4 that rises with the likelihood.
 */
package link.admin_side.risk_assessments.manage.models

import link.babysdays.R

enum class LikelihoodOfInjury(val apiValue: String,
                              val stringRes: Int,
                              val index: Int) {
    VeryUnlikely("very_unlikely", R.string.riskAssessments_helper_likelihood_1, 1),
    Unlikely("unlikely", R.string.riskAssessments_helper_likelihood_2, 2),
    Likely("likely", R.string.riskAssessments_helper_likelihood_3, 3),
    VeryLikely("very_likely", R.string.riskAssessments_helper_likelihood_4, 4);

    companion object {
        /**
         * Compares the input exactly, with case, against each apiValue: "likely" gives Likely,
         * while "Likely", null or any other string gives null.
         */
        fun getLikelyhoodByApiValue(value: String?): LikelihoodOfInjury? {
            return when (value) {
                VeryUnlikely.apiValue -> VeryUnlikely
                Unlikely.apiValue -> Unlikely
                Likely.apiValue -> Likely
                VeryLikely.apiValue -> VeryLikely
                else -> null
            }
        }
    }
}
