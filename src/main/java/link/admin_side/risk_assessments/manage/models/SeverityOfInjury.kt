/*
 * Maps the four API severity strings to enum values, each with a display string resource and an
 * index from 1 for minor to 4 for major.
 */
package link.admin_side.risk_assessments.manage.models

import link.babysdays.R

enum class SeverityOfInjury(val apiValue: String,
                            val stringRes: Int,
                            val index: Int) {
    minor("minor", R.string.riskAssessments_helper_severity_1, 1),
    slight("slight", R.string.riskAssessments_helper_severity_2, 2),
    serious("serious", R.string.riskAssessments_helper_severity_3, 3),
    major("major", R.string.riskAssessments_helper_severity_4, 4);

    companion object {
        /**
         * Matches apiValue exactly: "serious" gives serious, with index 3, and null or any unknown
         * string gives null.
         */
        fun getSeverityByApiValue(value: String?): SeverityOfInjury? {
            return when (value) {
                minor.apiValue -> minor
                slight.apiValue -> slight
                serious.apiValue -> serious
                major.apiValue -> major
                else -> null
            }
        }
    }
}
