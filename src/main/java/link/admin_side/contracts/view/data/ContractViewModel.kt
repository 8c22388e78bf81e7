/*
 * Defines the data shapes for viewing one contract, with field names mapped to JSON through Gson
 * annotations. A contract's relationship holds a child with its room, the signatures and a list of
 * spoiler sections. Each section lists typed content items. ContractViewModel exposes the contract
 * read-only.
 */
package link.admin_side.contracts.view.data

import android.widget.LinearLayout
import com.google.gson.annotations.SerializedName
import link.admin_side.contracts.overview.data.ContractsResponse
import link.general.models.BaseChildObject
import link.general.models.BaseRoomObject

class ContractViewModel {
    /**
     * Outside code can read the contract but not replace it, and it stays null until this class
     * assigns it.
     */
    var contract: ContractsResponse.ContractModel<ContractViewRelationship>? = null
        private set


    /**
     * The views list is filled from the JSON key "view", not "views".
     */
    data class ContractViewRelationship(val child: BaseChildObject<RelationshipRoomModel>?,
                                        val signatures: List<ContractsResponse.SignatureModel>?,
                                        @SerializedName("view")
                                        val views: List<SpoilerModel>?)

    data class RelationshipRoomModel(val room: BaseRoomObject?)


    data class SpoilerModel(val type: String? = null,
                            val spoilerType: String? = null,
                            val title: String? = null,
                            val icon: String? = null,
                            val description: String? = null,
                            val logo: String? = null,
                            val items: List<ContractViewType>? = null,
                            @Transient
                            var contentView: LinearLayout? = null)

    data class TextModel(val title: String?, val value: String?)
    data class SessionModel(val title: String?, val start: String?, val end: String?)

    /**
     * ContractViewType.Signature uses this nested model, not ContractsResponse.SignatureModel.
     */
    data class SignatureModel(val id: Long?,
                              val contractId: Long?,
                              val userId: Long?,
                              val isParent: Boolean?,
                              val datetime: String?,
                              val name: String?,
                              val imagePath: String?)

    /**
     * Each constant matches a lowercase JSON string, for example "session" reads as Session.
     */
    enum class ContractStyleType {
        @SerializedName("table")
        Table,
        @SerializedName("text")
        Text,
        @SerializedName("title")
        Title,
        @SerializedName("group")
        Group,
        @SerializedName("session")
        Session,
        @SerializedName("signature")
        Signature
    }


    /**
     * Each subclass passes its own constant to the constructor, so Table always reports
     * ContractStyleType.Table, and a when over the sealed subclasses is exhaustive.
     */
    sealed class ContractViewType(val type: ContractStyleType) {
        data class Group(val title: String? = null, val description: String? = null, val value: String? = null) : ContractViewType(ContractStyleType.Group)

        data class Table(val title: String? = null, val items: List<TextModel>? = null) : ContractViewType(ContractStyleType.Table)

        data class Title(val value: String? = null) : ContractViewType(ContractStyleType.Title)

        data class Text(val items: List<String>? = null) : ContractViewType(ContractStyleType.Text)

        data class Signature(val value: SignatureModel? = null) : ContractViewType(ContractStyleType.Signature)

        data class Session(val title: String? = null, val items: List<SessionModel>? = null) : ContractViewType(ContractStyleType.Session)
    }
}
