/*
 * Shows one general note read-only. onCreate takes the note item from the launching Intent, extra
 * key GeneralNotesOverviewFragment.GNOTES_EDIT, and stores it in generalNotesItem. init then fills
 * an info cell and a card with the note's name, admin name, formatted date and notes.
 */
package link.admin_side.settings.generalnotes.view

import android.os.Bundle
import android.text.Html

import link.admin_side.settings.generalnotes.data.GeneralNotesModel
import link.admin_side.settings.generalnotes.overview.GeneralNotesOverviewFragment
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.view.InfocellView
import link.general.ui.view.ViewCard
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class GeneralNotesViewActivity : ActivityNavigateMoxy() {

    /**
     * Set in onCreate from the Intent before init runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var generalNotesItem: GeneralNotesModel.GeneralNotesItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing once super.onCreate returns, the layout and item
        // are never set up, so init is skipped as well.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_gnotes_view)
        setTextToActionBar(getString(R.string.settings_gnotes_view_toolbar))
        // A missing extra yields null, and the cast to a non-null type then throws, so the caller
        // must put the item under this key.
        generalNotesItem = intent.getSerializableExtra(GeneralNotesOverviewFragment.GNOTES_EDIT) as GeneralNotesModel.GeneralNotesItem
        init()
    }

    fun init() {
        findViewById<InfocellView>(R.id.textViewBody).setText(
                Html.fromHtml(
                        resources.getString(
                                R.string.settings_gnotes_view_infocell_android,
                                generalNotesItem.name
                        )
                )
        )

        findViewById<ViewCard>(R.id.gnotes_view_card).apply {
            addTitleAndValue(
                    R.string.settings_gnotes_view_item_title,
                    generalNotesItem.name
            )
            addTitleAndValue(
                    R.string.settings_gnotes_view_item_admin,
                    generalNotesItem.admin_name
            )
            addTitleAndValue(
                    R.string.settings_gnotes_view_item_date,
                    DateFormat(DateUtils.getRightDate(generalNotesItem.date_added)).currentDateFormat
            )
            addSpannedTitle(
                    R.string.settings_gnotes_view_item_description
            )
            addSpannedText(
                    generalNotesItem.notes
            )
        }
    }
}
