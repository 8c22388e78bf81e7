/*
 * Holds the Gson-mapped models for one contract's screen. A ContractViewRelationship carries the
 * child, the signatures and a list of SpoilerModel sections, and each section nests typed
 * ContractViewType content blocks. ContractStyleType connects the JSON type strings to those block
 * kinds.
 */
package link.parent_side.contracts.view.data

import com.google.gson.annotations.SerializedName
import link.general.models.BaseChildObject
import link.general.models.BaseRoomObject
import link.parent_side.contracts.overview.data.ContractsResponse

class ContractViewModel {

    /**
     * Only this class can assign it; outside code reads it and must handle null.
     */
    var contract: ContractsResponse.ContractModel<ContractViewRelationship>? = null
        private set

    enum class ContractStyleType {
        @SerializedName("table") Table,
        @SerializedName("text") Text,
        @SerializedName("title") Title,
        @SerializedName("group") Group,
        @SerializedName("session") Session,
        @SerializedName("signature") Signature,
    }

    data class SessionModel(
        val title: String?,
        val start: String?,
        val end: String?
    )

    data class SignatureModel(
        val id: Long?,
        val contractId: Long?,
        val userId: Long?,
        val isParent: Boolean?,
        val datetime: String?,
        val name: String?,
        val imagePath: String?
    )

    data class TextModel(
        val title: String?,
        val value: String?
    )

    /**
     * items nests content blocks, so a section is a header (title, icon, description, logo) over a
     * list of blocks. Every field defaults to null.
     */
    data class SpoilerModel(
            val type: String? = null,
            val spoilerType: String? = null,
            val title: String? = null,
            val icon: String? = null,
            val description: String? = null,
            val logo: String? = null,
            val items: List<ContractViewType>? = null
    )

    /**
     * Each subclass passes its matching ContractStyleType to this constructor, so type always
     * agrees with the subclass; for example, Table always reports ContractStyleType.Table.
     */
    sealed class ContractViewType(val type: ContractStyleType) {

        data class Table(
                val title: String? = null,
                val items: List<TextModel>? = null
        ) : ContractViewType(ContractStyleType.Table)

        data class Text(
                val items: List<String>? = null
        ) : ContractViewType(ContractStyleType.Text)

        data class Title(
                val value: String? = null
        ) : ContractViewType(ContractStyleType.Title)

        data class Group(
                val title: String? = null,
                val description: String? = null,
                val value: String? = null
        ) : ContractViewType(ContractStyleType.Group)

        data class Session(
                val title: String? = null,
                val items: List<SessionModel>? = null
        ) : ContractViewType(ContractStyleType.Session)

        data class Signature(
                val value: SignatureModel? = null
        ) : ContractViewType(ContractStyleType.Signature)
    }

    data class ContractViewRelationship(
            val child: BaseChildObject<RelationshipRoomModel>?,
            val signatures: List<ContractsResponse.SignatureModel>?,
            @SerializedName("view") val views: List<SpoilerModel>?
    )

    /**
     * Used as the type parameter of BaseChildObject for child, giving it a nullable room.
     */
    data class RelationshipRoomModel(val room: BaseRoomObject?)
}
