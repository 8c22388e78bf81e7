/*
 * Shows one pending signature as a card. The holder builds five title/value rows once, in order:
 * type, first name, last name and two generic rows. bindViewHolder fills the fixed rows, then
 * picks labels and values for the two generic rows from the item's type string. It hides the
 * second generic row for some types. The sign button hands the bound SignatureItem back through
 * onSignClicked.
 */
package link.parent_side.signatures_required.models

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.signatures_required.SignatureType
import link.admin_side.signatures_required.view.models.SignatureItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueCard
import link.general.utils.DateTimeFormatter

/**
 * The id goes to AbstractItem. onSignClicked receives this same signatureItem instance when the
 * sign button is tapped.
 */
class SignaturesRequiredOverviewListItem(
  id: String,
  val signatureItem: SignatureItem,
  val onSignClicked: (SignatureItem) -> Unit
) : AbstractItem<SignaturesRequiredOverviewListItem.SignatureItemHolder>(id), IFilterable {

  override fun createViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>): SignatureItemHolder = SignatureItemHolder(view, adapter)
  /**
   * Returns false for every constraint, so these items never match any filter text.
   */
  override fun filter(constraint: String): Boolean = false
  override fun getLayoutRes(): Int = R.layout.layout_signatures_required_overview_item

  override fun bindViewHolder(
    adapter: FlexibleAdapter<*>, holder: SignatureItemHolder,
    position: Int, payloads: MutableList<Any>
  ) {
    // Fallback shown whenever a field used below is null or blank.
    val naText = holder.contentView.resources.getString(R.string.n_a)

    holder.card.setLeftImageDrawable(
      signatureItem.icon,
      holder.contentView.context.resources.getDimensionPixelSize(R.dimen.figma_margin_8)
    )
    // A null or blank heading shows naText; otherwise the first letter is upper-cased, so
    // "accident" becomes "Accident". The incident and existingInjury branches below overwrite this
    // with a fixed string.
    holder.txtType.text = signatureItem.heading.let {
      if (it.isNullOrBlank()) naText else it.capitalize()
    }
    holder.txtFirstName.text = signatureItem.firstName
    holder.txtLastName.text = signatureItem.lastName

    // Each value row's label is the first child of the value's parent
    val detailsParent = (holder.txtDetails.parent as ViewGroup)
    // The cast throws if the row's first child is not a TextView, so the row layout built by
    // TitleValueCard must keep the label first.
    val detailsHeading = detailsParent.getChildAt(0) as TextView
    val moreDetailsParent = (holder.txtMoreDetails.parent as ViewGroup)
    val moreDetailsHeading = moreDetailsParent.getChildAt(0) as TextView

    with(holder) {
      // The type string is compared with each SignatureType apiValue in turn. There is no else
      // branch, so with an unmatched type both generic rows keep the labels, values and visibility
      // the recycled holder last had; after a fresh build these are the empty strings. Each branch
      // sets moreDetailsParent visibility itself for the same reason.
      when {
        // For accidents the type row keeps the heading; the rows show the trimmed title and the
        // datetime converted by getDateConverted, or naText if it is blank.
        signatureItem.type == SignatureType.accident.apiValue -> {
          detailsHeading.setText(R.string.ps_signatures_required_overview_item_title)
          txtDetails.text = signatureItem.title.let { if (it.isNullOrBlank()) naText else it.trim().capitalize() }
          moreDetailsParent.visibility = View.VISIBLE
          moreDetailsHeading.setText(R.string.ps_signatures_required_overview_item_date)
          txtMoreDetails.text = signatureItem.datetime.let { if (it.isNullOrBlank()) naText else DateTimeFormatter.getDateConverted(it) }
        }
        // Incident and existingInjury differ from accident only in replacing the type text with a
        // fixed resource string.
        signatureItem.type == SignatureType.incident.apiValue -> {
          txtType.setText(R.string.ps_signatures_required_overview_item_incident)
          detailsHeading.setText(R.string.ps_signatures_required_overview_item_title)
          txtDetails.text = signatureItem.title.let { if (it.isNullOrBlank()) naText else it.trim().capitalize() }
          moreDetailsParent.visibility = View.VISIBLE
          moreDetailsHeading.setText(R.string.ps_signatures_required_overview_item_date)
          txtMoreDetails.text = signatureItem.datetime.let { if (it.isNullOrBlank()) naText else DateTimeFormatter.getDateConverted(it) }
        }
        signatureItem.type == SignatureType.existingInjury.apiValue -> {
          txtType.setText(R.string.ps_signatures_required_overview_item_injury)
          detailsHeading.setText(R.string.ps_signatures_required_overview_item_title)
          txtDetails.text = signatureItem.title.let { if (it.isNullOrBlank()) naText else it.trim().capitalize() }
          moreDetailsParent.visibility = View.VISIBLE
          moreDetailsHeading.setText(R.string.ps_signatures_required_overview_item_date)
          txtMoreDetails.text = signatureItem.datetime.let { if (it.isNullOrBlank()) naText else DateTimeFormatter.getDateConverted(it) }
        }
        // Contracts show only the date row; the second row is hidden.
        signatureItem.type == SignatureType.contract.apiValue -> {
          detailsHeading.text = holder.contentView.resources.getString(R.string.ps_signatures_required_overview_item_contractDate)
          txtDetails.text = signatureItem.datetime.let { if (it.isNullOrBlank()) naText else DateTimeFormatter.getDateConverted(it) }
          moreDetailsParent.visibility = View.GONE
        }
        signatureItem.type == SignatureType.policy.apiValue -> {
          detailsHeading.text = holder.contentView.resources.getString(R.string.ps_signatures_required_overview_item_policies)
          // Policy and permission values are shown as received, without trimming or capitalising.
          txtDetails.text = signatureItem.value.let { if (it.isNullOrBlank()) naText else it }
          moreDetailsParent.visibility = View.GONE
        }
        signatureItem.type == SignatureType.permission.apiValue -> {
          detailsHeading.text = holder.contentView.resources.getString(R.string.ps_signatures_required_overview_item_permissions)
          txtDetails.text = signatureItem.value.let { if (it.isNullOrBlank()) naText else it }
          moreDetailsParent.visibility = View.GONE
        }
        signatureItem.type == SignatureType.generalSignature.apiValue || signatureItem.type == SignatureType.questionnaire.apiValue -> {
          detailsHeading.text = holder.contentView.resources.getString(R.string.ps_signatures_required_overview_item_title)
          // For these two types the value field, not the title, fills the title row.
          txtDetails.text = signatureItem.value.let { if (it.isNullOrBlank()) naText else it.trim().capitalize() }
          moreDetailsParent.visibility = View.GONE
        }
        // For medication types, value is passed through the date converter, so it has to hold a
        // date string rather than free text.
        signatureItem.type == SignatureType.shortTerm.apiValue || signatureItem.type == SignatureType.longTerm.apiValue -> {
          detailsHeading.text = holder.contentView.resources.getString(R.string.ps_signatures_required_overview_item_medication)
          txtDetails.text = signatureItem.title.let { if (it.isNullOrBlank()) naText else it.trim().capitalize() }
          moreDetailsParent.visibility = View.VISIBLE
          moreDetailsHeading.text = holder.contentView.resources.getString(R.string.ps_signatures_required_overview_item_last)
          txtMoreDetails.text = signatureItem.value.let { if (it.isNullOrBlank()) naText else DateTimeFormatter.getDateConverted(it) }
        }
        // For authorised persons both rows are free text: the title names the person and the value
        // is shown trimmed and capitalised.
        signatureItem.type == SignatureType.authorizedPerson.apiValue -> {
          detailsHeading.text = holder.contentView.resources.getString(R.string.ps_signatures_required_overview_item_person)
          txtDetails.text = signatureItem.title.let { if (it.isNullOrBlank()) naText else it.trim().capitalize() }
          moreDetailsParent.visibility = View.VISIBLE
          moreDetailsHeading.text = holder.contentView.resources.getString(R.string.ps_signatures_required_overview_item_identifyBy)
          txtMoreDetails.text = signatureItem.value.let { if (it.isNullOrBlank()) naText else it.trim().capitalize() }
        }
        signatureItem.type == SignatureType.leavingChild.apiValue -> {
          detailsHeading.text = holder.contentView.resources.getString(R.string.ps_signatures_required_overview_item_date)
          txtDetails.text = signatureItem.datetime.let { if (it.isNullOrBlank()) naText else DateTimeFormatter.getDateConverted(it) }
          moreDetailsParent.visibility = View.GONE
        }
        signatureItem.type == SignatureType.attendanceRegister.apiValue -> {
          detailsHeading.text = holder.contentView.resources.getString(R.string.ps_signatures_required_overview_item_lastRegister)
          // The attendance register is the only type using month-and-year formatting for its date.
          txtDetails.text = signatureItem.datetime.let { if (it.isNullOrBlank()) naText else DateTimeFormatter.getMonthYearDateConverted(it) }
          moreDetailsParent.visibility = View.GONE
        }
      }

      // The listener is set again on every bind, so a recycled holder reports the item it
      // currently shows.
      btnSign.setOnClickListener { onSignClicked(signatureItem) }
    }
  }

  /**
   * The order of the add calls below fixes the row order on the card. Each call adds a row and
   * returns its value TextView for binding.
   */
  class SignatureItemHolder(
    view: View,
    adapter: FlexibleAdapter<*>
  ) : BaseFlexibleViewHolder(view, adapter) {
    val card: TitleValueCard = view.findViewById(R.id.sign_required_overview_item_card)
    val txtType: TextView = card.addTitleForStringValue(R.string.ps_signatures_required_overview_item_type)
    val txtFirstName: TextView = card.addTitleForStringValue(R.string.ps_signatures_required_overview_item_firstName)
    val txtLastName: TextView = card.addTitleForStringValue(R.string.ps_signatures_required_overview_item_lastName)
    /**
     * These two rows start with empty label and value; bindViewHolder fills both per type.
     */
    var txtDetails: TextView = card.addTitleAndValue("", "")
    var txtMoreDetails: TextView = card.addTitleAndValue("", "")
    /**
     * The sign button is the first view of the card's action buttons.
     */
    val btnSign: View = card.actionButtons.button1View
  }
}
