/*
 * Builds a read-only view of one progress note. It inflates a layout into this FrameLayout and
 * fills the achieved date and observation text from the NSNote. It then walks the app-wide AOL
 * model level by level (stage, type, tab, group, divider, item) to find the keys named by the
 * ProgressItemPath. Each matched level fills its own strip, and every strip uses the matched
 * type's color. isShowSection decides which levels show their strip, using the stage key that the
 * walk records before any check.
 */
package link.parent_side.short_term.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.babysdays.R
import link.general.TotalApp
import link.general.utils.ImageUtils
import link.general.utils.TextUtils
import link.parent_side.short_term.getDateFormatMMMdd
import link.parent_side.short_term.view.data.NSNote
import link.parent_side.short_term.view.data.ProgressItemPath

/**
 * note may be null, in which case only the path strips are filled.
 */
class AOLShortTermView(context: Context, private val note: NSNote?, private val progressItemPath: ProgressItemPath) : FrameLayout(context) {

    /**
     * Key of the matched stage, read by isShowSection; it has to be assigned before any
     * isShowSection call in the walk.
     */
    private var stage: String

    init {
        onCreateView()
        stage = ""
    }

    /**
     * Runs from init during construction; because attachToRoot is true, inflate adds the layout to
     * this view and returns this view itself as the result.
     */
    fun onCreateView(): View {

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.short_term_view_aol, this, true)
        val stageLinerL: LinearLayout = view.findViewById(R.id.stage_liner_l)
        val stageImage: ImageView = view.findViewById(R.id.stage_image)
        val stageText: TextView = view.findViewById(R.id.stage_text)
        val stageTextShort: TextView = view.findViewById(R.id.stage_text_short)

        val tabLinerL: LinearLayout = view.findViewById(R.id.tab_liner_l)
        val tabImage: ImageView = view.findViewById(R.id.tab_image)
        val tabText: TextView = view.findViewById(R.id.tab_text)

        val itemLinerL: LinearLayout = view.findViewById(R.id.item_liner_l)
        val itemText: TextView = view.findViewById(R.id.item_text)
        val achievedDateLinerL: LinearLayout = view.findViewById(R.id.achieved_date_liner_l)


        // The achieved-date row is shown whenever a note exists; only its text depends on
        // completion.
        if (note != null){
            achievedDateLinerL.visibility = View.VISIBLE
            if(note.isCompleted && note.completedAt.isNotEmpty())
            {
                // completedAt is expected as year-month-day; there is no catch here, so a
                // ParseException from a malformed value ends view construction.
                val date: Date = SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(note.completedAt);
                val calendar = Calendar.getInstance()
                calendar.time = date
                val textDate: TextView = view.findViewById(R.id.achieved_date_text)
                // Writes the month-day text from getDateFormatMMMdd, a space, and then the
                // calendar year of the same date.
                textDate.text = getDateFormatMMMdd(calendar.time.time)+" "+calendar.get(Calendar.YEAR)

            }else{
                val textDate: TextView = view.findViewById(R.id.achieved_date_text)
                // A completed note with an empty completedAt also lands here and is shown as not
                // achieved, in red.
                textDate.text = context.resources.getText(R.string.short_term_view_not_achieved)
                view.findViewById<TextView>(R.id.achieved_date_text).setTextColor(ContextCompat.getColor(context, R.color.short_term_text_red))
            }
            // The observation row appears only for non-null, non-empty text.
            if(!(note.text).isNullOrEmpty()){
                val observationLinerL: LinearLayout = view.findViewById(R.id.observation_liner_l)
                observationLinerL.visibility = View.VISIBLE
                val textDate: TextView = view.findViewById(R.id.observation_date_text)
                textDate.text = note.text?.capitalize()
            }
        }

        // A negative attribute id matches when that state is absent, so the first row covers not
        // pressed and the second covers pressed; both map to the same theme color, so the tab icon
        // tint does not change on press.
        val states = arrayOf(intArrayOf(-android.R.attr.state_pressed), // not pressed
            intArrayOf(android.R.attr.state_pressed) // pressed
        )

        val colors = intArrayOf(
            ImageUtils.getThemeColor(this, R.attr._Text_pole_text),
            ImageUtils.getThemeColor(this, R.attr._Text_pole_text)
        )

        val myList = ColorStateList(states, colors)
        // Keys are compared with == at each level, so every element with an equal key is visited,
        // and a later match overwrites an earlier one in the same strip.
        if(TotalApp.getAolModel() != null) {
            for (aolStage in TotalApp.getAolModel().structures) {
                if (aolStage.key == progressItemPath.stage) {
                    // Recorded here because the isShowSection calls below compare the visible
                    // types against this stage.
                    stage = aolStage.key
                    for (aolType in aolStage.elements) {
                        if (aolType.key == progressItemPath.type) {
                            if (isShowSection(aolType.type)) {
                                // Color.parseColor throws IllegalArgumentException if
                                // aolType.color is not a recognised color string.
                                stageLinerL.setBackgroundColor(Color.parseColor(aolType.color))
                                stageLinerL.visibility = View.VISIBLE
                                ImageUtils.setIcon(stageImage, aolType.icon)
                                stageTextShort.text = aolType.titleShort
                                stageText.text = " - " + aolType.title
                            }
                            for (aolTab in aolType.elements) {
                                if (aolTab.key == progressItemPath.tab) {
                                    if (isShowSection(aolTab.type)) {
                                        tabLinerL.setBackgroundColor(Color.parseColor(aolType.color))
                                        // An alpha of 127 out of 255 draws the tab strip at about
                                        // half opacity of the type color; the item strip below
                                        // does the same.
                                        tabLinerL.background.setAlpha(127)
                                        tabLinerL.visibility = View.VISIBLE
                                        ImageUtils.setIconWithTint(tabImage, aolTab.icon, myList)
                                        tabText.text = aolTab.title
                                    }

                                    for (aolElement in aolTab.elements) {
                                        if (aolElement.key == progressItemPath.group) {
                                            // When the group type is visible, its title is wrapped
                                            // in bold tags inside parentheses for the HTML
                                            // rendering below. Otherwise it is empty, and the item
                                            // text then starts with a space.
                                            val text =  if (isShowSection(aolElement.type)) "(" + "<b>" + aolElement.title + "</b>" + ")" else ""
                                            for (aolTopic in aolElement.elements) {
                                                if (aolTopic.key == progressItemPath.divider) {
                                                    for (aolItem in aolTopic.elements) {
                                                        if (aolItem.key == progressItemPath.item) {
                                                            if (aolElement.key == progressItemPath.group) {
                                                                itemLinerL.setBackgroundColor(Color.parseColor(aolType.color))
                                                                itemLinerL.background.setAlpha(127)
                                                                itemLinerL.visibility = View.VISIBLE
                                                                // fromHtml renders the bold tags; the item title is
                                                                // inserted unescaped, so any markup in it is
                                                                // rendered as well.
                                                                itemText.text = TextUtils.fromHtml("$text ${aolItem.title}")
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }


                                }
                            }

                        }
                    }
                }
            }
        }else{
            // Only logs the problem; every strip keeps the visibility it has in the layout.
            FirebaseCrashlytics.getInstance().log("TotalApp.getAolModel() is null")
        }

        return view
    }

    /**
     * Returns true when any visible-structure entry for the current stage lists sectionType, and
     * false otherwise, including when stage matches no entry.
     */
    private fun isShowSection(sectionType: String): Boolean {
        for (s in TotalApp.getAolModel().visibleStructureTypes) {
            if (stage == s.stage) {
                for (type in s.types) {
                    if (type == sectionType) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
