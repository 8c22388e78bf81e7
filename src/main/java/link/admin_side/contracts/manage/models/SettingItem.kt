/*
 * A flexible-adapter list item that shows and edits the setting part of a contract: meals, meal
 * charges, meal notes, equipment, parents' items, pets, groups and keyworker. Each bind fills the
 * cards from the shared JSON contract through populate and picks labels by whether a child name is
 * present. The two meal selectors open a popup through the showSelectorPopup callback, and
 * keyworker clicks go to keyworkerClicked. Text cards report focus to the activity, which must
 * implement View.OnFocusChangeListener or the cast at bind time throws.
 */
package link.admin_side.contracts.manage.models

import android.text.Spanned
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.google.gson.JsonObject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.contracts.manage.ContractManageActivity
import link.admin_side.contracts.manage.data.AdminEntity
import link.admin_side.contracts.populate
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.ApiKeyValue
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InputCard
import link.general.utils.TextUtils

/**
 * Contract Manage Item: Setting > [SettingItem]
 * region what is in the contract or not
 */
class SettingItem(
        id: String,
        private val activity: ContractManageActivity,
        private val jsonContract: JsonObject,
        private val childName: String?,
        private val adminsList: List<AdminEntity>,
        private val keyworkerClicked: (InputCard) -> Unit,
        private val showSelectorPopup: (List<ApiKeyValue>?, titleId: Int, View, item: AbstractItem<*>?) -> Unit
) : AbstractItem<SettingItem.BehaviourViewHolder>(id), ISectionable<SettingItem.BehaviourViewHolder, IHeader<*>> {
    /**
     * Assigned by the adapter through setHeader, and stays null until the item is placed in a
     * section.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? = header

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    @LayoutRes
    override fun getLayoutRes(): Int =
        R.layout.layout_contract_manage_setting_item

    //<editor-fold desc="Setting View Holder">
    class BehaviourViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * Looks up the eight cards once per holder, so every id must exist in
         * layout_contract_manage_setting_item.
         */
        val mealsSelector: InputCard = view.findViewById(R.id.setting_setting_meals_selector)
        val mealsChargesSelector: InputCard = view.findViewById(R.id.setting_setting_meals_charges_selector)
        val mealsNotesEdt: InputCard = view.findViewById(R.id.setting_setting_meals_notes_edt)
        val equipmentEdt: InputCard = view.findViewById(R.id.setting_setting_equipment_edt)
        val parentsItemsEdt: InputCard = view.findViewById(R.id.setting_setting_parents_items_edt)
        val petsEdt: InputCard = view.findViewById(R.id.setting_setting_pets_edt)
        val groupsEdt: InputCard = view.findViewById(R.id.setting_setting_groups_edt)
        val keyworkerSelector: InputCard = view.findViewById(R.id.setting_setting_keyworker_selector)
    }
    //</editor-fold>

    //<editor-fold desc="Init Data">
    private val mealsOptions: List<ApiKeyValue >
            = ApiKeyValue.generateBooleanList(activity, R.array.settingMealsOptions)

    /**
     * Built once per item and shared by populate and the popup, so the list shown on bind is the
     * same list offered for choosing. The display labels and API values come from two parallel
     * arrays.
     */
    private val mealsChargesOptions: List<ApiKeyValue >
            = ApiKeyValue.generateList(
            activity,
            R.array.settingMealsChargesOptions,
            R.array.settingMealsChargesApiValues)
    //</editor-fold>

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): BehaviourViewHolder? {
        return BehaviourViewHolder(view, adapter)
    }
    //<editor-fold desc="Bind View Models">
    override fun bindViewHolder(
            adapter: FlexibleAdapter<*>,
            holder: BehaviourViewHolder,
            position: Int,
            payloads: List<Any?>
    ) {

        //* Populate data
        jsonContract.populate(holder.mealsSelector, mealsOptions)
        // The selector cards get their option list along with the card, while the text cards pass
        // only the card.
        jsonContract.populate(holder.mealsChargesSelector, mealsChargesOptions)
        jsonContract.populate(holder.mealsNotesEdt)
        jsonContract.populate(holder.equipmentEdt)
        jsonContract.populate(holder.parentsItemsEdt)
        jsonContract.populate(holder.petsEdt)
        jsonContract.populate(holder.groupsEdt)
        // The keyworker card is not populated directly, because the contract holds an admin id
        // that setAdminName turns into a display name.
        setAdminName(holder.keyworkerSelector)

        //* Set up label text
        if (childName.isNullOrBlank()) {
            // A null or blank child name picks the default strings, and any other value picks the
            // child-specific ones. The notes and pets cards are not relabelled in either branch.
            holder.mealsSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_meals_default_android)
            holder.mealsChargesSelector.label =
                    getHtmlFormattedText(R.string.contracts_addEditCopy_item_mealCharges_default_android)
            holder.equipmentEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_equipment_default_android)
            holder.parentsItemsEdt.label =
                    getHtmlFormattedText(R.string.contracts_addEditCopy_item_parentsItems_default_android)
            holder.groupsEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_groups_default_android)
            holder.keyworkerSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_keyworker_default_android)
        } else {
            holder.mealsSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_meals_android)
            holder.mealsChargesSelector.label =
                    getHtmlFormattedText(R.string.contracts_addEditCopy_item_mealCharges_android)
            holder.equipmentEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_equipment_android)
            holder.parentsItemsEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_parentsItems_android)
            holder.groupsEdt.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_groups_android)
            holder.keyworkerSelector.label = getHtmlFormattedText(R.string.contracts_addEditCopy_item_keyworker_android)
        }


        //* Input Card Listener
        holder.mealsSelector.setListener(mealsClicked)
        // The three selector cards get click handlers, while the text cards below get the focus
        // listener instead.
        holder.mealsChargesSelector.setListener(mealsChargesClicked)
        holder.keyworkerSelector.setListener(keyworkerClicked)

        //* Focus the edit text
        val listener = this.activity as View.OnFocusChangeListener
        // The same activity-cast listener is shared by all five text cards.
        holder.mealsNotesEdt.setFocusListener(listener)
        holder.equipmentEdt.setFocusListener(listener)
        holder.parentsItemsEdt.setFocusListener(listener)
        holder.petsEdt.setFocusListener(listener)
        holder.groupsEdt.setFocusListener(listener)
    }

    @Suppress("PotentiallyNonIdempotentApiCall")
    private fun setAdminName(card: InputCard) {
        // With no admins there is nothing to match, so the card is cleared rather than left with a
        // stale value from a reused holder.
        if (adminsList.isNullOrEmpty()) {
            card.text = ""
            return
        }

        // The card's property names its key in the contract, and both a missing key and an
        // explicit JSON null clear the card.
        val keyElement = jsonContract[card.property]
        if (keyElement == null || keyElement.isJsonNull) {
            card.text = ""
            return
        }

        // asString also turns a JSON number into text, so a stored 7 becomes "7" and matches an
        // admin whose id.toString() is "7".
        val adminId = keyElement.asString

        // A linear scan where the first admin with a matching id wins, and that admin's toString()
        // is what the card shows.
        for (i in 0 until adminsList.size) {
            if (adminsList[i].id.toString() == adminId) {
                card.text = adminsList[i].toString()
                return
            }
        }

        // Reached when the stored id matches no admin, so the card is blanked.
        card.text = ""
    }
    //</editor-fold>

    //<editor-fold desc="Get Text">
    @Suppress("SameParameterValue")
    private fun getHtmlFormattedText(@StringRes stringRes: Int): Spanned {
        // childName is passed as the format argument, and paragraph characters are replaced before
        // the HTML is parsed into a Spanned label.
        return TextUtils.fromHtml(
                TextUtils.replaceParagraphCharacter(activity.getString(stringRes, childName)))
    }
    //</editor-fold>

    //<editor-fold desc="Behaviour Listeners">
    /**
     * Handle the scenario to choose meals or not. By calling popup
     */
    private val mealsClicked = fun(inputCard: InputCard) {
        // Passes null for the item and offers the same mealsOptions list that populate used on
        // bind.
        showSelectorPopup(mealsOptions, R.string.contracts_addEditCopy_editText_yesNo, inputCard, null)
    }

    /**
     * Handle the scenario to decide meal charges applies. By calling popup
     */
    private val mealsChargesClicked = fun(inputCard: InputCard) {
        // Offers mealsChargesOptions under a different title string from the meals popup, again
        // with a null item.
        showSelectorPopup(mealsChargesOptions, R.string.contracts_addEditCopy_editText_yesNoNA, inputCard, null)
    }
    //</editor-fold>
}
