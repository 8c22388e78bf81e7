/*
 * Turns a possibly null view response into a GeneralSignatureViewModel. A default model comes back
 * when the response or its form is missing. Otherwise it copies the form fields, attaches the
 * child with its room title, and appends the form's signatures. It also sets the parent and admin
 * signed flags from those signatures.
 */
package link.admin_side.general_signatures.view.data

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel

class GeneralSignaturesViewMapper(val data: GeneralSignaturesViewResponse?) {
    fun transform() : GeneralSignatureViewModel {

        val emptyData = GeneralSignatureViewModel()

        if(data == null || data.generalSignatureForm == null)
            return emptyData

        val temp: GeneralSignatureEntity = data.generalSignatureForm!!
        val dataToReturn = GeneralSignatureViewModel(
            temp.id,
            temp.type,
            temp.title,
            temp.description,
            temp.datetime,
            temp.childId,
            temp.userId
        )

        if(data.child != null) {
            dataToReturn.child = data.child
            // Lifts the room title from the child's relationships onto the child itself; it stays
            // null when there is no room.
            dataToReturn.child?.roomTitle = data.child!!.relationships?.room?.title
        }

        // With no signatures, the signature list and both signed flags keep the model's defaults.
        if(temp.relationships == null ||
           temp.relationships.signatures == null ||
           temp.relationships.signatures.isEmpty())
            return dataToReturn

        dataToReturn.signatures.addAll(temp.relationships.signatures)

        // Each entry overwrites its side's flag, so the last parent or non-parent entry decides,
        // and a non-empty datetime counts as signed.
        temp.relationships.signatures.forEach { item ->
            if(item.isParent)
                dataToReturn.isParentSigned = !item.datetime.isNullOrEmpty()
            else
                dataToReturn.isAdminSigned = !item.datetime.isNullOrEmpty()
        }

        return dataToReturn
    }
}
