/*
 * Builds overview room items from a general-signatures response, nesting children under rooms by
 * roomId and forms under children by childId. transformSignature adds parsed millis and parent and
 * admin signed flags to each form. transformChild reads data with !!, so it expects a non-null
 * response.
 */
package link.admin_side.general_signatures.overview.data

import link.admin_side.general_signatures.overview.models.ChildItem
import link.admin_side.general_signatures.overview.models.GeneralSignatureOverviewItem
import link.admin_side.general_signatures.overview.models.RoomItem
import link.general.models.BaseChildObject
import link.general.utils.DateTimeFormatter

class GeneralSignaturesMapper(val data: GeneralSignaturesResponse?) {

    fun transform(): List<RoomItem> {
        val response = arrayListOf<RoomItem>()

        data?.run {
            // If either list is null or empty the result is empty, so no rooms are returned when
            // there are no children at all.
            if (rooms.isNullOrEmpty() || children.isNullOrEmpty()) return@run

            rooms?.forEach { r ->
                val room = RoomItem(r.id, r.title, r.image, arrayListOf())
                // Every room rescans the full children list, so a child whose roomId matches no
                // room never appears.
                data.children?.forEach {
                    if (r.id == it.roomId) {
                        room.children.add(transformChild(it))
                    }
                }
                response.add(room)
            }
        }

        return response
    }

    fun transformChild(child: BaseChildObject<*>): ChildItem =
        ChildItem(child.id, child.firstName, child.lastName, child.image).apply {
            // A null generalSignatureForms leaves the child with no forms;
            // forms are matched by childId.
            data!!.generalSignatureForms?.forEach {
                if (it.childId == child.id) {
                    signatureForms.add(transformSignature(it))
                }
            }
        }

    /**
     * A null or blank datetime gives dateMillis 0 without calling the parser.
     */
    fun transformSignature(signature: GeneralSignatureEntity): GeneralSignatureOverviewItem =
        GeneralSignatureOverviewItem(
            id = signature.id,
            type = signature.type,
            title = signature.title,
            description = signature.description,
            datetime = signature.datetime,
            childId = signature.childId,
            userId = signature.userId,
            signatures = signature.relationships.signatures.orEmpty(),
            dateMillis = if (signature.datetime.isNullOrBlank())
                0 else DateTimeFormatter.getMillis(signature.datetime!!)
        ).apply {
            if (!signature.relationships.signatures.isNullOrEmpty()) {
                signature.relationships.signatures!!.forEach {
                    // Signatures are applied in list order, so a later entry of the same role
                    // overwrites the flag. For example, a signed parent entry followed by an
                    // unsigned one leaves isParentSigned false.
                    when (it.isParent) {
                        true -> isParentSigned = !it.datetime.isNullOrEmpty()
                        else -> isAdminSigned = !it.datetime.isNullOrEmpty()
                    }
                }
            }
        }

}
