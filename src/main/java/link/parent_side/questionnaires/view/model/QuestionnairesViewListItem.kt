/*
 * List item that draws one questionnaire into a ViewCard. It shows the description as the title.
 * Then, for each question, it adds a bold numbered heading, a bold answer label, and either the
 * trimmed text answer or the selected options. For checkbox questions, each selected option is
 * shown as a bullet row that uses a drawable when one is available and a text bullet otherwise.
 * The header field supports ISectionable, so the adapter can group the item under a header.
 */
package link.parent_side.questionnaires.view.model

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ViewCard
import link.parent_side.questionnaires.data.QuestionType
import link.parent_side.questionnaires.data.Questionnaire

class QuestionnairesViewListItem(var context: Context,
                          id: String,
                          val questionnaire: Questionnaire
) : AbstractItem<QuestionnairesViewListItem.QuestionnairesViewHolder>(id), ISectionable<QuestionnairesViewListItem.QuestionnairesViewHolder, IHeader<*>> {

    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_questionnaires_view_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ): QuestionnairesViewHolder {
        return QuestionnairesViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: QuestionnairesViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        // The holder may be reused, so earlier rows are removed before new ones are added.
        holder.card.clearCard()
        holder.card.addSpannedTitle(questionnaire.description, false)
        for (question in questionnaire.questions) {
            // order starts at zero, so order 0 is shown as question 1.
            val questionNo = question.order + 1
            val questionFormat = context.getString(R.string.questionnaire_view_item_question_format, questionNo)
            // The bold span stops one character short of the end of the prefix. For example, a
            // 4-character prefix bolds indexes 0 to 2, while its last character and the appended
            // question text stay plain.
            val index = questionFormat.length - 1
            var questionStr = SpannableStringBuilder(questionFormat)
                .append(question.text)
            questionStr.setSpan(StyleSpan(Typeface.BOLD), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.card.addSpannedColoredTitle(questionStr, true)
            questionStr = SpannableStringBuilder(context.getString(R.string.questionnaire_view_item_answer_format))
            // The same rule applies to the answer label: every character except the last is bold.
            questionStr.setSpan(StyleSpan(Typeface.BOLD), 0, questionStr.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.card.addSpannedTitle(questionStr)
            val textAnswer = question.textAnswer
            val options = question.options
            // A non-empty text answer takes priority, and options are listed only when the text
            // answer is null or empty.
            if (!TextUtils.isEmpty(textAnswer)) {
                holder.card.addSpannedText(textAnswer.trim())
            } else {
                if (options != null && options.size > 0) {
                    // Only checkbox questions get bullets. For any other type, each selected
                    // option is added as plain text.
                    val isCheckBox = question.questionType === QuestionType.checkbox
                    // false for the first bullet row and true for every later one.
                    var needNextRow = false
                    for (option in options) {
                        if (option.isSelected) {
                            if (isCheckBox) {
                                val bullet = ContextCompat.getDrawable(context, R.drawable.questionnaires_bullet)
                                if (bullet != null) {
                                    // Two leading spaces: the ImageSpan draws the bullet over the
                                    // first one, and the second separates the bullet from the
                                    // title.
                                    val spannableString = SpannableString("  " + option.title)
                                    // The drawable needs bounds before ImageSpan can draw it, so
                                    // it is sized to its intrinsic width and height.
                                    bullet.setBounds(0, 0, bullet.intrinsicWidth, bullet.intrinsicHeight)
                                    spannableString.setSpan(ImageSpan(bullet, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                    holder.card.addSpannedText(spannableString, needNextRow)
                                } else
                                    holder.card.addSpannedText(String.format("• %s", option.title), needNextRow)
                                needNextRow = true
                            } else
                                holder.card.addSpannedText(option.title)
                        }
                    }
                }
            }
        }
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    override fun toString(): String {
        return "QuestionnairesViewListItem[${super.toString()}]"
    }

    class QuestionnairesViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        /**
         * The root of the item layout must be a ViewCard, or this cast throws.
         */
        val card = view as ViewCard
    }

}
