/*
 * Shows each child as an expandable section listing that child's questionnaires, and reloads the
 * data every time the screen resumes. onCreate builds the RecyclerView and its scrollable header
 * once. onResume asks the presenter to load, and the presenter answers through showProgress,
 * hideProgress, showError and showResult. showResult replaces the adapter's whole data set, while
 * the header's in-progress flag follows the request.
 */
package link.parent_side.questionnaires.overview

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.utils.CroutonUtils
import link.general.utils.FlexibleAdapterUtils
import link.parent_side.questionnaires.data.Child
import link.parent_side.questionnaires.overview.model.QuestionnaireOverviewExpandableItem
import link.parent_side.questionnaires.overview.model.QuestionnairesOverviewHeader
import link.parent_side.questionnaires.overview.model.QuestionnairesOverviewItem
import moxy.presenter.InjectPresenter

class QuestionnairesOverviewActivity : ActivityNavigateMoxy(), QuestionnairesOverviewContract {

    /**
     * Set from outside this class by the presenter binder's bind method, which is why it cannot be
     * private.
     */
    @InjectPresenter
    internal lateinit var presenter: QuestionnairesOverviewPresenter
    private lateinit var rvList: RecyclerView

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    private lateinit var listHeader: QuestionnairesOverviewHeader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When super.onCreate has already finished the activity, layout, toolbar text and adapter
        // setup are skipped.
        if (isFinishing) return
        setContentView(R.layout.layout_base_list)
        setTextToActionBar(getString(R.string.questionnaires_overview_toolbar))

        initUI()

    }

    /**
     * The list is requested on every resume, not only on creation, so it is fetched again each
     * time the screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun initUI() {
        rvList = findViewById(com.sysiq.brambleschildcare.R.id.rvList)

        flexibleAdapter = BaseFlexibleAdapter(ArrayList<AbstractFlexibleItem<*>>(), this)
        listHeader = QuestionnairesOverviewHeader()
        // The header is added only once, here; the progress and error callbacks later switch its
        // in-progress flag on and off.
        flexibleAdapter.addScrollableHeader(listHeader)
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
    }

    private fun getData() {
        presenter.getQuestionnairesList()
    }

    override fun showProgress() {
        showProgressDialog()
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    /**
     * Unlike hideProgress, this also calls updateItem so the header is rebound and redrawn with
     * the cleared flag.
     */
    override fun showError(error: String) {
        CroutonUtils.showMsgFailure(this, error)
        listHeader.setRequestInProgress(false)
        flexibleAdapter.updateItem(listHeader)
    }

    override fun showResult(childrenList: List<Child>) {
        setAdapter(childrenList)
    }

    private fun setAdapter(childrenList: List<Child>) {
        flexibleAdapter.updateDataSet(createFlexibleList(childrenList))
    }

    /**
     * Builds one expandable section per child, with ids taken from list positions. For example, a
     * child at index 1 with two questionnaires gives the section id
     * "QuestionnaireOverviewExpandableItem1" and the sub-items
     * "1_QuestionnairesOverviewListItem_0" and "1_QuestionnairesOverviewListItem_1". An empty
     * input returns an empty list, which clears the adapter.
     */
    private fun createFlexibleList(list: List<Child>): List<AbstractFlexibleItem<*>> {
        val listItem = ArrayList<AbstractFlexibleItem<*>>()

        if (list.isEmpty()) return listItem

        for (index in list.indices) {
            val child = list[index]
            val questionnairesSection =
                QuestionnaireOverviewExpandableItem("QuestionnaireOverviewExpandableItem" + index, child)
            questionnairesSection.setTitle("")

            val questionnaires = child.getQuestionnaires()
            // A child with null or empty questionnaires still gets a section, but it is disabled
            // and has no sub-items.
            if (questionnaires == null || questionnaires.isEmpty()) {
                questionnairesSection.setItemEnabled(false)
            } else {
                questionnairesSection.setItemEnabled(true)
                for (i in questionnaires.indices) {
                    val model = QuestionnairesOverviewItem(this, questionnaires[i])
                    model.setId(index.toString() + "_QuestionnairesOverviewListItem_" + i)
                    model.setHeader(questionnairesSection)
                    questionnairesSection.addSubItem(model)
                }
            }
            listItem.add(questionnairesSection)
        }
        return listItem
    }
}
