/*
 * Holds a serializable, flattened snapshot of one item and where it sits in the stage, type, tab,
 * group and divider hierarchy: each level's index, plus its key, title and colour copied from an
 * optional model. The primary constructor copies from model objects and leaves a level's fields
 * null when its model is null. The secondary constructor starts from an AOLObject: it passes null
 * for every parent model, so only the keys it assigns after init are filled, and the item's title
 * is empty. equals and hashCode define identity as the indices plus the type, tab, group, divider
 * and item keys. Titles, colours, stageKey and the boolean flags do not count, so toggling
 * isChecked never changes whether two instances are equal.
 */
package link.admin_side.progress.outcomes_new.ui

import java.io.Serializable
import java.util.Objects

import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject

class AOLInteractItemModel(
    stageModel: AOLModel.AOLStageModel?,
    stageIndex: Int,
    typeModel: AOLModel.AOLTypeModel?,
    typeIndex: Int,
    tabModel: AOLModel.AOLTabModel?,
    tabIndex: Int,
    groupModel: AOLModel.AOLGroupModel?,
    groupIndex: Int,
    dividerModel: AOLModel.AOLDividerModel?,
    dividerIndex: Int,
    itemModel: AOLModel.AOLItemModel,
    itemIndex: Int
) : Serializable {
    var stageIndex: Int = stageIndex
    var typeIndex: Int = typeIndex
    var tabIndex: Int = tabIndex
    var groupIndex: Int = groupIndex
    var dividerIndex: Int = dividerIndex
    var itemModel: AOLModel.AOLItemModel = itemModel
    var itemIndex: Int = itemIndex
    /**
     * These three start empty, but the init block always overwrites them from itemModel, so after
     * construction they hold the item model's values.
     */
    var itemKey = ""
    var itemColor = ""
    var itemTitle = ""
    /**
     * The stage, type, tab, group and divider fields stay null unless the matching model was
     * non-null or the AOLObject constructor sets the key.
     */
    var stageKey: String? = null
    var stageTitle: String? = null
    var stageColor: String? = null
    var typeIcon: String? = null
    var typeKey: String? = null
    var typeTitle: String? = null
    var typeColor: String? = null
    var tabKey: String? = null
    var tabTitle: String? = null
    var tabColor: String? = null
    var groupKey: String? = null
    var groupTitle: String? = null
    var groupColor: String? = null
    var dividerKey: String? = null
    var dividerTitle: String? = null
    var dividerColor: String? = null
    var sampleNextStep: String? = null
    var hasPhoto = false
    var hasVideo = false
    var achievedDate: String? = null
    /**
     * Neither constructor sets isChecked, isAchieved or isCheckPoint, so they start false until a
     * caller changes them.
     */
    var isChecked = false
    var isAchieved = false
    var isCheckPoint = false

    init {
        if (stageModel != null) {
            stageKey = stageModel.key
            stageTitle = stageModel.title
            stageColor = stageModel.color
        }
        if (typeModel != null) {
            typeIcon = typeModel.icon
            typeKey = typeModel.key
            typeTitle = typeModel.title
            typeColor = typeModel.color
        }
        if (tabModel != null) {
            tabKey = tabModel.key
            tabTitle = tabModel.title
            tabColor = tabModel.color
        }
        if (groupModel != null) {
            groupKey = groupModel.key
            groupTitle = groupModel.title
            groupColor = groupModel.color
        }
        if (dividerModel != null) {
            dividerKey = dividerModel.key
            dividerTitle = dividerModel.title
            dividerColor = dividerModel.color
        }
        itemKey = this.itemModel.key
        itemTitle = this.itemModel.title
        itemColor = this.itemModel.color
    }

    /**
     * Builds the item model from itemKey and itemColor with an empty title, so itemTitle ends up
     * "" and every parent title and colour, plus typeIcon, stays null.
     */
    constructor(aolObject: AOLObject) : this(
        null,
        aolObject.stageNum,
        null,
        aolObject.typeNum,
        null,
        aolObject.tabNum,
        null,
        aolObject.groupNum,
        null,
        aolObject.dividerNum,
        AOLModel.AOLItemModel(aolObject.itemKey, "", aolObject.itemColor),
        aolObject.itemNum
    ) {
        stageKey = aolObject.stageKey
        typeKey = aolObject.typeKey
        tabKey = aolObject.tabKey
        groupKey = aolObject.groupKey
        dividerKey = aolObject.dividerKey
        sampleNextStep = aolObject.sampleNextStep
        hasPhoto = aolObject.isHasPhoto
        hasVideo = aolObject.isHasVideo
        achievedDate = aolObject.achievedDate
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass, rather than using an is check, means an instance of a subclass
        // never equals an instance of this class.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as AOLInteractItemModel
        // Two items with indices 0,1,2,3,4,5 and keys t, tb, g, d, i are equal even if their
        // titles, colours or stageKey differ; changing just itemIndex to 6 makes them unequal.
        return stageIndex == that.stageIndex && typeIndex == that.typeIndex && tabIndex == that.tabIndex && groupIndex == that.groupIndex && dividerIndex == that.dividerIndex && itemIndex == that.itemIndex && typeKey == that.typeKey && tabKey == that.tabKey && groupKey == that.groupKey && dividerKey == that.dividerKey && itemKey == that.itemKey
    }

    override fun hashCode(): Int {
        // This hashes itemKey, matching the fields that equals compares.
        return Objects.hash(
            stageIndex,
            typeIndex,
            typeKey,
            tabIndex,
            tabKey,
            groupIndex,
            groupKey,
            dividerIndex,
            dividerKey,
            itemIndex,
            itemKey
        )
    }
}
