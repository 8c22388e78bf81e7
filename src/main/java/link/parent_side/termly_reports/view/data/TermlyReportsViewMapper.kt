/*
 * Builds a TermlyReportViewModel from TermlyReportViewData. It copies the report fields, looks up
 * admin names in the user list, builds one TermlyChildModel, and converts each progress item along
 * with its notes and COEL tags. transform does all of this in one pass and returns null when the
 * data or its report is missing. The child model is built before the progress-item loop because
 * the report and every item share that one instance.
 */
package link.parent_side.termly_reports.view.data

import link.parent_side.termly_reports.view.model.TermlyChildModel
import link.parent_side.termly_reports.view.model.TermlyReportViewModel

import org.apache.commons.lang3.StringUtils

/**
 * The input data is kept as given, so each call to transform builds a fresh view model from the
 * same data.
 */
class TermlyReportsViewMapper(private val data: TermlyReportViewData?) {

    /**
     * Returns null only when data or its termlyReport is null. Otherwise child and progressItems
     * are always set, and progressItems is an empty list when the source has no items.
     */
    fun transform() : TermlyReportViewModel? {

        if (data == null || data.termlyReport == null)
            return null

        val termlyReportViewModel = TermlyReportViewModel()
        val progressItemModelList = arrayListOf<ProgressItem>()
        val termlyReportsEntity = data.termlyReport ?: return null
        val adminList = data.users
        val termlyChildModel: TermlyChildModel

        termlyReportViewModel.id = termlyReportsEntity.id
        termlyReportViewModel.userIdCompletedBy = termlyReportsEntity.userId
        // StringUtils.capitalize raises only the first character, so "autumn term" becomes "Autumn
        // term". A null or empty title becomes "".
        termlyReportViewModel.title = if (!termlyReportsEntity.title.isNullOrEmpty()) StringUtils.capitalize(termlyReportsEntity.title) else ""

        termlyReportViewModel.createdAt = termlyReportsEntity.createdAt
        termlyReportViewModel.isCompleted = termlyReportsEntity.isCompleted
        termlyReportViewModel.completionDate = termlyReportsEntity.completedAt

        termlyReportViewModel.hasSummativeAssessment = termlyReportsEntity.hasSummativeAssessment
        // nextSteps and feedback follow the same rule as the title: null or empty gives "", and
        // otherwise only the first letter is upper-cased.
        termlyReportViewModel.nextSteps = if (!StringUtils.isEmpty(termlyReportsEntity.nextSteps)) StringUtils.capitalize(termlyReportsEntity.nextSteps) else ""
        termlyReportViewModel.feedback = if (!StringUtils.isEmpty(termlyReportsEntity.feedback)) StringUtils.capitalize(termlyReportsEntity.feedback) else ""

        termlyReportViewModel.isParentFeedbackRequired = termlyReportsEntity.isParentFeedbackRequired
        termlyReportViewModel.parentFeedbackCreatedAt = termlyReportsEntity.parentFeedbackCreatedAt

        termlyReportViewModel.isArchivedProgress = termlyReportsEntity.isArchivedProgress

        // The start comes from index 0 and the end from index 1. When the range is null or empty,
        // both fields keep the view model's defaults.
        if (termlyReportsEntity.dateRange != null && termlyReportsEntity.dateRange!!.isNotEmpty()) {
            termlyReportViewModel.dateRangeStart = termlyReportsEntity.dateRange!![0]
            termlyReportViewModel.dateRangeEnd = termlyReportsEntity.dateRange!![1]
        }

        // The first user whose id equals the report's userId supplies the completing admin's name
        // through its toString. If no user matches, the name is left unset.
        if (!adminList.isNullOrEmpty()) {
            for (admin in adminList)
                if (admin.id == termlyReportsEntity.userId) {
                    termlyReportViewModel.completionAdminName = admin.toString()
                    break
                }
        }

        // The room title is reached through the child's relationships, so a child with no room or
        // no relationships gets a null roomTitle.
        if (data.child != null) {
            val room = data.child.relationships?.room
            val roomTitle: String? = room?.title
            termlyChildModel = TermlyChildModel(
                    data.child.id,
                    data.child.firstName,
                    data.child.lastName,
                    data.child.image,
                    data.child.birth,
                    data.child.ageInMonths,
                    data.child.gender,
                    data.child.roomId,
                    roomTitle)
        } else termlyChildModel = TermlyChildModel()

        // The report and every progress item below share this one instance, so a later change to
        // it shows up in all of them.
        termlyReportViewModel.child = termlyChildModel

        // Remarks are copied into a new mutable list only when present. Otherwise the view model's
        // own default value stays.
        if (data.remarks != null && data.remarks.isNotEmpty())
            termlyReportViewModel.remarks = data.remarks.toMutableList()

        val progressItemEntities = data.progressItems
        if (!progressItemEntities.isNullOrEmpty()) {
            for (progressItem in progressItemEntities) {

                // map the progress item entity to its view model
                val progressItemModel = ProgressItem()

                progressItemModel.path = progressItem.path
                progressItemModel.countOfActiveNextSteps = progressItem.countOfActiveNextSteps
                progressItemModel.countOfPhotograps = progressItem.countOfPhotograps
                progressItemModel.countOfVideos = progressItem.countOfVideos
                progressItemModel.child = termlyChildModel

                // The achievement date and flag are filled only when a status exists. The admin
                // name also needs a non-null userId and a user with that id.
                if (progressItem.achievementStatus != null) {
                    progressItemModel.achievementDate = progressItem.achievementStatus!!.date
                    progressItemModel.notAchievedInTime = progressItem.achievementStatus!!.notAchievedInTime

                    if (adminList != null && adminList.isNotEmpty()) {

                        if (progressItem.achievementStatus!!.userId != null) {

                            for (admin in adminList)
                                if (admin.id == progressItem.achievementStatus!!.userId) {
                                    progressItemModel.adminName = admin.toString()
                                    break
                                }
                        }
                    }
                }

                // notes
                val notesList = arrayListOf<ProgressNote>()
                // Notes are converted only when relationships and a non-empty note list are both
                // present.
                if (progressItem.relationships != null && progressItem.relationships!!.notes != null && progressItem.relationships!!.notes!!.isNotEmpty()) {
                    for (note in progressItem.relationships!!.notes!!) {
                        val progressNote = ProgressNote()
                        progressNote.id = note.id
                        progressNote.childId = note.childId
                        progressNote.type = note.type
                        progressNote.isAddedByParent = note.isAddedByParent
                        progressNote.createdAt = note.createdAt
                        progressNote.text = note.text

                        // COEls, stored as "groupId-coelId"
                        val coels = arrayListOf<ProgressCoel>()
                        // An entry such as "4-17" splits into groupId 4 and coelId 17, and each
                        // COEL takes its note's createdAt as its date. A note without COELs leaves
                        // coels unset.
                        if (note.coels != null && note.coels!!.isNotEmpty()) {
                            for (id in note.coels!!) {
                                val ids = id.split("-")
                                val coel = ProgressCoel()
                                coel.groupId = Integer.parseInt(ids[0])
                                coel.coelId = Integer.parseInt(ids[1])
                                coel.date = note.createdAt
                                coels.add(coel)
                            }
                            progressNote.coels = coels
                        }


                        notesList.add(progressNote)
                    }
                }
                // Notes are always assigned, as an empty list when the item had none.
                progressItemModel.notes = notesList
                progressItemModelList.add(progressItemModel)
            }
        }
        termlyReportViewModel.progressItems = progressItemModelList

        return termlyReportViewModel
    }
}
