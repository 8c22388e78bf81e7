/*
 * Enumerates four signature states, each constructed with a string resource id.
 */
package link.admin_side.general_signatures.overview.models

import link.babysdays.R

enum class GeneralSignatureStatus(
    stringRes: Int
) {
    Signed(R.string.word_yes),
    Pending(R.string.generalSignatures_overview_item_pending),
    NotSigned(R.string.word_no),
    NA(R.string.n_a)
}
