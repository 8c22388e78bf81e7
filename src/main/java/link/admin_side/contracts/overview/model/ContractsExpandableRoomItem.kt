package link.admin_side.contracts.overview.model

import eu.davidea.flexibleadapter.items.IFilterable

import link.general.ui.adapter.ExpandableRoomItem

/**
 * Das Raum-Item für die Vertragsübersicht.
 *
 * Das Interface [IFilterable] wurde für das reine Filtern auf den Titel hinzugefügt.
 *
 * @param id ID des Items
 * @param roomTitle Der Titel. Das ist der Name der Räume.
 * @param image Der Name des Bildes für den Raum.
 * @param roomId ID des Raumes
 */
class ContractsExpandableRoomItem(id: String,
                                  val roomTitle: String,
                                  image: String?,
                                  roomId: Long) :
        ExpandableRoomItem(id, image, roomId), IFilterable {


    /**
     * Für die Suche. Es wird einfach nach "contains" auf den Titel gefiltert
     *
     */
    override fun filter(constraint: String): Boolean {
        // Constraints shorter than 2 characters match every room, the same threshold that
        // ContractItem uses.
        if (constraint.length < 2) return true
        // Filters on the inherited title, not on roomTitle. The constraint itself is not
        // lower-cased here.
        val title = this.title.toLowerCase()
        return title.contains(constraint)
    }
}
