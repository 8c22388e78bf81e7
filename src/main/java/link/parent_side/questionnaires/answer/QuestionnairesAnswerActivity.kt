/*
 * Shows a questionnaire for a parent to answer and sends the answers back through the presenter.
 * getData picks a source from the intent extras or the push model and asks the presenter to load.
 * showResult(questionnaire) then closes the screen, hands over to the read-only view screen, or
 * builds the list. The loaded object and a JSON snapshot of it are kept in fields and survive
 * recreation; the snapshot is the baseline for deciding whether a save is needed. Saving goes from
 * the footer button through the change check and QuestionnaireAnswerMapper to the presenter, whose
 * success call closes the screen.
 */
package link.parent_side.questionnaires.answer

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import link.babysdays.R
import link.general.utils.CroutonUtils
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseOverviewFooter
import link.parent_side.questionnaires.answer.data.QuestionnaireAnswerMapper
import link.parent_side.questionnaires.answer.models.QuestionnaireAnswerExpandableItem
import link.parent_side.questionnaires.answer.models.QuestionnairesAnswerCompletionItem
import link.parent_side.questionnaires.answer.models.QuestionnairesAnswerHeader
import link.parent_side.questionnaires.answer.models.QuestionnairesAnswerListItem
import link.parent_side.questionnaires.data.Question
import link.parent_side.questionnaires.data.Questionnaire
import link.parent_side.questionnaires.data.QuestionnaireStatus
import link.parent_side.questionnaires.view.QuestionnairesViewActivity
import moxy.presenter.InjectPresenter

class QuestionnairesAnswerActivity : BaseOverviewActivity(),
    QuestionnairesAnswerContract {

    /**
     * Attached by Moxy, which keeps the same presenter instance across configuration changes.
     */
    @InjectPresenter
    internal lateinit var presenter: QuestionnaireAnswerPresenter

    /**
     * Stays null until a result arrives or is restored; while it is null the footer button does
     * nothing.
     */
    private var questionnaire: Questionnaire? = null
    /**
     * Gson JSON of the questionnaire when it arrived; hasChangesAndInform compares against it.
     */
    private var initialQuestionnaireState: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips all setup when the base class has already decided to close the screen in
        // super.onCreate.
        if (isFinishing)
            return
        setTextToActionBar(getString(R.string.questionnaire_answer_toolbar_title))
        initUI()
        // On recreation the presenter's view state replays the loaded result, so data is only
        // requested on the first creation (or in onRestoreInstanceState when nothing was replayed).
        if (savedInstanceState == null)
            getData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved as JSON so a restarted process can rebuild the list without loading again.
        questionnaire?.let { outState.putString(QUESTIONNAIRE_ANSWER_EXTRAS_KEY, gson.toJson(it)) }

        // A null or empty snapshot is not written, so restore then leaves the field untouched.
        if (!TextUtils.isEmpty(initialQuestionnaireState))
            outState.putString(QUESTIONNAIRE_ANSWER_INITIAL_STATE_KEY, initialQuestionnaireState)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // A questionnaire replayed by the kept presenter is the one the rows edit, so it stays; a new
        // presenter (the process was restarted) replays none, so the saved one is shown instead.
        if (questionnaire == null && savedInstanceState.containsKey(QUESTIONNAIRE_ANSWER_EXTRAS_KEY)) {
            val string = savedInstanceState.getString(QUESTIONNAIRE_ANSWER_EXTRAS_KEY)
            if (!TextUtils.isEmpty(string)) {
                questionnaire = gson.fromJson(string, Questionnaire::class.java)
                setAdapter(questionnaire!!)
            }
        }
        // Neither a replayed nor a saved questionnaire is available, so it is loaded again from
        // the intent.
        if (questionnaire == null)
            getData()
        // Runs after any replayed showResult has set the snapshot, so the value saved before
        // recreation replaces it.
        if (savedInstanceState.containsKey(QUESTIONNAIRE_ANSWER_INITIAL_STATE_KEY))
            initialQuestionnaireState = savedInstanceState.getString(QUESTIONNAIRE_ANSWER_INITIAL_STATE_KEY)
    }

    private fun initUI() {
        initAdapter()
    }

    /**
     * Sources are tried in order: ids, then the response data string, then the push model. An
     * intent carrying both ids and response data therefore loads by id.
     */
    private fun getData() {
        val bundle = intent.extras
        when {
            bundle == null -> showError("No data")
            // If the child id extra is missing, Bundle.getLong returns 0.
            bundle.containsKey("extrasQuestionnaireId") -> presenter.getQuestionnaire(bundle.getLong(
                "extrasQuestionnaireId"),
                bundle.getLong(
                    "extrasQuestionnaireChildId"))
            bundle.containsKey(QUESTIONNAIRE_ANSWER_RESPONSE_DATA) -> presenter.getQuestionnaire(bundle.getString(
                QUESTIONNAIRE_ANSWER_RESPONSE_DATA))
            // Opened from a push notification
            pushModel != null -> {
                if (pushModel!!.option == null)
                    showError("No data")
                else
                    presenter.getQuestionnaire(pushModel!!.option!!.id.toLong(),
                        pushModel!!.option!!.childId.toLong())
            }
            else -> showError("No data")
        }
    }

    override fun showResult() {
        CroutonUtils.showMsgSuccess(this,
            getString(R.string.questionnaire_view_item_empty_questionnaire_save_completed))
        // The screen closes 1500 ms after the success message appears.
        Handler().postDelayed({ finish() }, 1500)
    }

    override fun showResult(questionnaire: Questionnaire?) {
        this.questionnaire = questionnaire
        // The snapshot is taken before the branches, so it is set even when the screen then closes
        // or hands over.
        initialQuestionnaireState = gson.toJson(questionnaire)
        if (questionnaire == null)
            finish()
        // Questionnaires that are no longer in the initial state open read-only
        else if (questionnaire.status != QuestionnaireStatus.initial.value) {
            val intent = Intent(this, QuestionnairesViewActivity::class.java)
            val bundle = this.intent.extras
            // The view screen gets the same source this screen used: the response string under its
            // own key, or else the loaded ids.
            if (bundle != null && bundle.containsKey(QUESTIONNAIRE_ANSWER_RESPONSE_DATA))
                intent.putExtra("questionnaireViewResponseData", bundle.getString(QUESTIONNAIRE_ANSWER_RESPONSE_DATA))
            else {
                intent.putExtra("extrasQuestionnaireId", questionnaire.id)
                intent.putExtra("extrasQuestionnaireChildId", questionnaire.childId)
            }
            startActivity(intent)
            finish()
        } else
            setAdapter(questionnaire)
    }

    private fun setAdapter(questionnaire: Questionnaire) {
        listHeader = QuestionnairesAnswerHeader(questionnaire.child)
        // The child header is added here, not in initAdapter, because it needs the loaded
        // questionnaire.
        flexibleAdapter.addScrollableHeader(listHeader!!)

        // Only stored here; manageFooter is what attaches it to the adapter.
        listFooter = BaseOverviewFooter(getString(R.string.questionnaire_answer_save_button), this)
        updateAdapter(createFlexibleList(questionnaire))
    }

    private fun createFlexibleList(questionnaire: Questionnaire): MutableList<AbstractFlexibleItem<*>> {
        val list = ArrayList<AbstractFlexibleItem<*>>()

        // The suffixes 0 and 1 keep the ids of the two sections distinct.
        val headerQuestionnaire = QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem" + 0)
        headerQuestionnaire.title = if (TextUtils.isEmpty(questionnaire.title)) "" else questionnaire.title

        val questions: MutableList<Question> = questionnaire.questions
        // Sorts the questionnaire's own list in place, ascending by order, so the mapper and the
        // snapshot comparison see that order too.
        if (questions.size > 1)
            questions.sortBy { it.order }
        val questionsSize = questions.size

        for (j in 0 until questionsSize) {
            // The third argument is true only for the last row: with 3 questions only j = 2 gets
            // true.
            val questionsAnswerListItem =
                QuestionnairesAnswerListItem(this,
                    questions[j],
                    j == questionsSize - 1)
            // Ids follow the section index and position, e.g. "0_QuestionnairesAnswerListItem_2"
            // for the third question.
            questionsAnswerListItem.id = "0_QuestionnairesAnswerListItem_$j"
            questionsAnswerListItem.setHeader(headerQuestionnaire)
            headerQuestionnaire.addSubItem(questionsAnswerListItem)
        }
        // The questions section is left out when there are no questions; the completion section
        // below is always added.
        if (!headerQuestionnaire.subItems.isNullOrEmpty())
            list.add(headerQuestionnaire)

        val headerCompleteQuestionnaire: QuestionnaireAnswerExpandableItem =
            QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem" + 1)
        headerCompleteQuestionnaire.title = getString(R.string.questionnaire_answer_complete_questionnaire)

        val questionnaireCompletionItem: QuestionnairesAnswerCompletionItem =
            QuestionnairesAnswerCompletionItem(this, questionnaire)
        questionnaireCompletionItem.id = "1_QuestionnairesAnswerCompletionItem_0"
        questionnaireCompletionItem.setHeader(headerCompleteQuestionnaire)
        headerCompleteQuestionnaire.addSubItem(questionnaireCompletionItem)
        list.add(headerCompleteQuestionnaire)

        return list
    }

    /**
     * Nothing is sent unless a questionnaire is loaded, its JSON differs from the snapshot and the
     * mapper returns a non-null result.
     */
    override fun onFooterButtonClick() {
        if (this.currentFocus != null) currentFocus?.clearFocus()
        if (questionnaire != null) {
            if (hasChangesAndInform()) {
                val answered = QuestionnaireAnswerMapper(questionnaire!!).transform()
                if (answered != null)
                    presenter.saveQuestionnaire(answered)
            }
        }
    }

    /**
     * Only edits made to the object held in questionnaire count. If its JSON equals the snapshot,
     * a dialog is shown and false is returned. TextUtils.equals also treats two nulls as equal.
     */
    private fun hasChangesAndInform(): Boolean {
        val current = gson.toJson(questionnaire)
        return if (TextUtils.equals(initialQuestionnaireState, current)) {
            showAlertDialog("No changes to save")
            false
        } else
            true
    }

    override fun manageFooter() {
        // listFooter is null until setAdapter runs, so no footer is added before the data is
        // shown.
        listFooter?.let { flexibleAdapter.addScrollableFooter(it) }
    }

    companion object {
        const val QUESTIONNAIRE_ANSWER_EXTRAS_KEY = "questionnaireAnswerExtrasKey"
        const val QUESTIONNAIRE_ANSWER_RESPONSE_DATA = "questionnaireAnswerResponseData"
        const val QUESTIONNAIRE_ANSWER_INITIAL_STATE_KEY = "questionnaireAnswerInitialStateKey"
    }
}
