/*
 * Shows one questionnaire to a parent as expandable sections: the questionnaire itself and, once
 * it is completed, one section per signature, with the current user's section last. The
 * questionnaire comes from QuestionnaireViewPresenter, which is asked using the intent extras or
 * the push model. The first result is kept in questionnaireToView, which is saved as JSON with the
 * instance state. Signing opens MedSignActivity for a result, and the drawn image is mapped into a
 * signed questionnaire and sent to the presenter. When parent access is blocked, leaving for the
 * main screen first asks SignaturesRequiredCheckPresenter whether signatures are still needed.
 */
package link.parent_side.questionnaires.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.medical.overview.view.add_med.MedSignActivity
import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.ui.activity.BaseOverviewActivity
import link.parent_side.questionnaires.answer.models.QuestionnaireAnswerExpandableItem
import link.parent_side.questionnaires.data.Questionnaire
import link.parent_side.questionnaires.data.QuestionnaireStatus
import link.parent_side.questionnaires.data.Signature
import link.parent_side.questionnaires.view.data.QuestionnaireSignMapper
import link.parent_side.questionnaires.view.model.QuestionnairesViewHeader
import link.parent_side.questionnaires.view.model.QuestionnairesViewListItem
import link.parent_side.questionnaires.view.model.QuestionnairesViewSecureSignedItem
import link.parent_side.questionnaires.view.model.QuestionnairesViewSignItem
import link.parent_side.questionnaires.view.model.QuestionnairesViewSignedItem
import link.parent_side.signatures_required.SignaturesRequiredCheckContract
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter

import moxy.presenter.InjectPresenter

class QuestionnairesViewActivity : BaseOverviewActivity(),
        QuestionnaireViewContract, QuestionnaireSigner, SignaturesRequiredCheckContract {
    /**
     * Set by the presenters binder in this package; used to load the questionnaire and to send the
     * signed copy.
     */
    @InjectPresenter
    internal lateinit var presenter: QuestionnaireViewPresenter

    /**
     * Set by SignaturePresenterBinder and asked only from navigateToMain; its answer comes back
     * through showSignaturesResult or showSignaturesError.
     */
    @InjectPresenter
    internal lateinit var signaturePresenter: SignaturesRequiredCheckPresenter

    /**
     * The questionnaire on screen, null until the first result or a restore; later results only
     * replace its signatures.
     */
    private var questionnaireToView: Questionnaire? = null

    override fun onSaveInstanceState(outState: Bundle) {
        if (questionnaireToView != null) {
            // Written with the activity's gson, and skipped when nothing has loaded yet.
            outState.putString(QUESTIONNAIRE_EXTRAS_KEY, gson.toJson(questionnaireToView))
        }
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Android calls this after onStart, so getData has already run from onCreate by the time
        // this restore happens.
        if (savedInstanceState.containsKey(QUESTIONNAIRE_EXTRAS_KEY)) {
            val jsonEventData = savedInstanceState.getString(QUESTIONNAIRE_EXTRAS_KEY)
            if (!TextUtils.isEmpty(jsonEventData)) {
                questionnaireToView = gson.fromJson(jsonEventData, Questionnaire::class.java)
            }
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base onCreate may already have finished the activity, and then nothing else is set
        // up.
        if (isFinishing) return
        setTextToActionBar(getString(R.string.questionnaire_view_toolbar_title))
        initUI()
        getData()
    }

    private fun initUI() {
        // setAdapter casts listHeader back to QuestionnairesViewHeader to set the child, so it
        // must stay this type.
        listHeader = QuestionnairesViewHeader(null)
        initAdapter()
    }

    private fun getData() {
        // Read before the extras checks so navigateToMain sees it even when no questionnaire data
        // arrives.
        isBlockingParentAccess = intent.getBooleanExtra("isBlockingParentAccess", false)
        val extras = intent.extras
        if (extras == null) {
            showError("No data")
        } else {
            // Sources are tried in order: an id with a child id, then a response string, then the
            // push model option; getLong gives 0 for a missing child id.
            if (extras.containsKey(QUESTIONNAIRES_VIEW_EXTRAS_ID)) {
                presenter.getQuestionnaire(extras.getLong(QUESTIONNAIRES_VIEW_EXTRAS_ID), extras.getLong(QUESTIONNAIRES_VIEW_EXTRAS_CHILD_ID))
            } else {
                if (extras.containsKey(QUESTIONNAIRE_VIEW_RESPONSE_DATA)) {
                    presenter.getQuestionnaire(extras.getString(QUESTIONNAIRE_VIEW_RESPONSE_DATA))
                } else {
                    if (pushModel?.option == null) {
                        showError("No data")
                    } else {
                        val option = pushModel!!.option
                        presenter.getQuestionnaire(option.id.toLong(), option.childId.toLong())
                    }
                }
            }
        }
    }

    override fun showResult(questionnaire: Questionnaire) {
        if (questionnaire == null) {
            showError(getString(R.string.questionnaire_view_item_empty_questionnaire_message))
            if (listHeader != null) {
                listHeader!!.setRequestInProgress(false)
                flexibleAdapter.updateItem(listHeader!!)
            }
        } else {
            // The first result becomes the shown questionnaire. Later results, such as the one
            // after signing, only swap in their signature list, and only when that list is
            // non-empty and the stored list is non-null; otherwise the screen stays as it is.
            if (questionnaireToView == null) {
                questionnaireToView = questionnaire
                setAdapter(questionnaireToView!!)
            } else {
                val signaturesList = questionnaire.signatures
                if (!signaturesList.isNullOrEmpty() && questionnaireToView!!.signatures != null) {
                    // The stored list is cleared and refilled in place, so the stored
                    // questionnaire object is kept.
                    questionnaireToView!!.signatures.clear()
                    val signatures = questionnaireToView!!.signatures
                    signatures.addAll(questionnaire.signatures)
                    setAdapter(questionnaireToView!!)
                }
            }
        }
    }

    /**
     * Relies on initUI having set a QuestionnairesViewHeader before any result arrives.
     */
    private fun setAdapter(questionnaire: Questionnaire) {
        (listHeader as QuestionnairesViewHeader).child = questionnaire.child
        updateAdapter(createFlexibleList(questionnaire))
    }

    /**
     * Builds a flat list of expandable headers, each holding one sub item. Ids are built from
     * counter, which grows by one for each signature section. For example, two other signatures
     * plus the user's own give sections titled 1, 2 and 3, with ids starting 1_, 2_ and 3_.
     */
    private fun createFlexibleList(questionnaire: Questionnaire): List<AbstractFlexibleItem<*>> {
        val list = arrayListOf<AbstractFlexibleItem<*>>()
        var counter = 0
        val guardian = StringBuilder()
        if (!TextUtils.isEmpty(TotalApp.FirstName)) {
            guardian.append(TotalApp.FirstName)
        }
        if (!TextUtils.isEmpty(TotalApp.LastName)) {
            guardian.append(" ").append(TotalApp.LastName)
        }
        // trim drops the leading space when only the last name is set, so an empty first name and
        // "Smith" give "Smith".
        val parentOrGuardianName = guardian.toString().trim()

        val headerQuestionnaireItem = QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem$counter")
        headerQuestionnaireItem.setTitle(if (TextUtils.isEmpty(questionnaire.title)) "" else questionnaire.title)
        val questionnaireItem = QuestionnairesViewListItem(this, "${counter}_QuestionnairesViewListItem_1", questionnaire)
        questionnaireItem.header = headerQuestionnaireItem
        headerQuestionnaireItem.addSubItem(questionnaireItem)
        if (!headerQuestionnaireItem.subItems.isNullOrEmpty()) list.add(headerQuestionnaireItem)

        // A questionnaire that is not completed shows only its content, with no signature
        // sections.
        if (questionnaire.getStatus() != QuestionnaireStatus.completed.value) {
            return list
        }


        // With no signatures yet, a single Signature section holds a sign form for the current
        // user.
        if (questionnaire.getSignatures().isNullOrEmpty()) {
            val signHeaderItem = QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem1")
            signHeaderItem.setTitle(getString(R.string.questionnaire_view_item_signature))
            counter++
            val signQuestionnaireViewSignItem = QuestionnairesViewSignItem(this, questionnaire, this, parentOrGuardianName)
            signQuestionnaireViewSignItem.id = "${counter}_QuestionnairesViewSignItem_0"
            signQuestionnaireViewSignItem.header = signHeaderItem
            signHeaderItem.addSubItem(signQuestionnaireViewSignItem)
            list.add(signHeaderItem)
        } else {
            // The current user's own signature is taken out of the list and shown last
            var mySign: Signature? = null
            // This is the questionnaire's own list, which from setAdapter is questionnaireToView's
            // list, so the removal below also edits the stored questionnaire.
            val signaturesList: MutableList<Signature> = questionnaire.signatures
            for (item in signaturesList) {
                if (item != null) {
                    // A signature matches when its user id, as text, equals TotalApp.AID; the loop
                    // stops at the first match.
                    if (item.getUserId().toString() == TotalApp.AID) {
                        mySign = item
                        break
                    }
                }
            }
            if (mySign != null) {
                signaturesList.remove(mySign)
            }
            var i = 0
            var subIndexCount = 0
            // Each other signature gets a numbered Parent/Guardian section shown with
            // QuestionnairesViewSecureSignedItem.
            while (i < signaturesList.size) {
                counter++
                val header = QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem$counter")
                subIndexCount++
                header.setTitle(getString(R.string.questionnaire_view_item_parent_guardian_format, subIndexCount))
                val itemQuestionnairesViewSignedItem = QuestionnairesViewSecureSignedItem(this,
                        signaturesList[i], questionnaireToView!!.child.firstName, questionnaireToView!!.child.lastName)
                itemQuestionnairesViewSignedItem.id = "${counter}_QuestionnairesViewSecureSignedItem_$i"
                itemQuestionnairesViewSignedItem.header = header
                header.addSubItem(itemQuestionnairesViewSignedItem)
                list.add(header)
                i++
            }
            // Both counters advance even when there are no other signatures, so the user's section
            // takes the next number, 1 in that case.
            counter++
            subIndexCount++

            if (mySign != null) {
                // The user's own signature is shown with QuestionnairesViewSignedItem instead of
                // the secure item.
                val header = QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem$counter")
                header.setTitle(getString(R.string.questionnaire_view_item_parent_guardian_format, subIndexCount))
                val itemQuestionnairesViewSignedItem = QuestionnairesViewSignedItem(this, mySign, questionnaireToView!!.child.firstName, questionnaireToView!!.child.lastName)
                itemQuestionnairesViewSignedItem.id = "${counter}_QuestionnairesViewSignedItem_0"
                itemQuestionnairesViewSignedItem.header = header
                header.addSubItem(itemQuestionnairesViewSignedItem)
                list.add(header)
            } else {
                // Others have signed but the user has not, so the last section is a sign form.
                val header = QuestionnaireAnswerExpandableItem("QuestionnaireAnswerExpandableItem" + counter)
                header.setTitle(getString(R.string.questionnaire_view_item_parent_guardian_format, subIndexCount))
                val signQuestionnaireViewSignItem = QuestionnairesViewSignItem(this, questionnaire, this, parentOrGuardianName)
                signQuestionnaireViewSignItem.id = "${counter}_QuestionnairesViewSignItem_0"
                signQuestionnaireViewSignItem.header = header
                header.addSubItem(signQuestionnaireViewSignItem)
                list.add(header)
            }
        }
        return list
    }

    override fun showSignWarning() {
        showAlertDialog(getString(R.string.questionnaire_view_item_sign_empty_name_message))
    }

    /**
     * The sign items receive this activity as their QuestionnaireSigner; the drawn signature is
     * read in onActivityResult.
     */
    override fun prepareToSignQuestionnaire() {
        val i = Intent(this, MedSignActivity::class.java)
        startActivityForResult(i, QUESTIONNAIRES_VIEW_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == QUESTIONNAIRES_VIEW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The image is read from a static field on MedSignActivity, not from the result
            // intent; nothing is sent when it is empty or no questionnaire is loaded.
            val imageString = MedSignActivity.img64
            if (TextUtils.isEmpty(imageString) || questionnaireToView == null) {
                return
            }
            LogApp.debug("Tag", "Bitmap to string " + imageString.length)
            // The mapper takes the stored questionnaire, the image string and the name from
            // getNameToSign; when transform returns null, nothing is sent.
            val signedQuestionnaire = QuestionnaireSignMapper(questionnaireToView!!, imageString, questionnaireToView!!.getNameToSign()).transform()
            if (signedQuestionnaire != null) {
                presenter.signQuestionnaire(signedQuestionnaire)
            }
        }
    }

    override fun showSignaturesError(error: String) {
        onBackPressed()
    }

    override fun showSignaturesResult(signaturesData: ChildSignaturesData?) {
        if (signaturesData != null) {
            // The global flag changes only when data arrives; with null data its previous value
            // decides.
            TotalApp.areSignaturesRequired = signaturesData.amountFromParents > 0
        }

        if (TotalApp.areSignaturesRequired) {
            onBackPressed()
        } else {
            // Calls the base version directly, because this class's navigateToMain would start the
            // check again.
            super.navigateToMain()
        }
    }

    override fun navigateToMain() {
        // With parent access blocked, the main screen is reached only after showSignaturesResult
        // finds that no signatures are required.
        if (isBlockingParentAccess) {
            signaturePresenter.areRequiredSignatures()
        } else {
            super.navigateToMain()
        }
    }

    companion object {
        const val QUESTIONNAIRES_VIEW_EXTRAS_ID = "extrasQuestionnaireId"
        const val QUESTIONNAIRES_VIEW_EXTRAS_CHILD_ID = "extrasQuestionnaireChildId"
        const val QUESTIONNAIRE_EXTRAS_KEY = "questionnaireExtrasKey"
        const val QUESTIONNAIRE_VIEW_RESPONSE_DATA = "questionnaireViewResponseData"
        /**
         * Matched in onActivityResult against the result coming back from MedSignActivity.
         */
        const val QUESTIONNAIRES_VIEW_REQUEST_CODE = 1029
    }
}
