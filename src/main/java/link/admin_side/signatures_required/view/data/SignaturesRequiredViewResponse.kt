package link.admin_side.signatures_required.view.data

/**
 * Wraps the signature view data under a single nullable data field.
 */
data class SignaturesRequiredViewResponse (
    val data: SignaturesRequiredViewData?
)
