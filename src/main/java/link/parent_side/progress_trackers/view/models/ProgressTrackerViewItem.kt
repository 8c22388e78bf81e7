/*
 * A list item that draws a progress grid of learning areas against age bands. Age bands come from
 * currentAndSnapshotData and set the columns, and tubsList sets the rows, each opened by an icon
 * cell. oneTable supplies the status shown where a row's tab key and a column's start and end all
 * match. Binding rebuilds the whole grid from these three inputs each time.
 */
package link.parent_side.progress_trackers.view.models

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.ImageUtils
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData
import link.parent_side.progress_trackers.view.data.DataList

class ProgressTrackerViewItem(private val context: Context, id: String, private val oneTable: ArrayList<DataList>,
                              private val currentAndSnapshotData: CurrentAndSnapshotData?,
                              private val tubsList: List<AOLModel.AOLTabModel>
                              ) : AbstractItem<ProgressTrackerViewItem.ProgressTrackerViewHolder>(id),
        ISectionable<ProgressTrackerViewItem.ProgressTrackerViewHolder, IHeader<*>> {

    /**
     * Resolved once when the item is built, and shown in every cell that has no matching entry.
     */
    private val noInfo = context.getString(R.string.n_a)
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>) {
        this.header = header
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<*>): ProgressTrackerViewHolder {
        return ProgressTrackerViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ProgressTrackerViewHolder, position: Int, payloads: List<Any?>) {
        var ageFromMs: Int?
        var ageToMs: Int?
        val list = getAgeValues()
        val rowLP = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f)
        // Holders are reused, so old rows are cleared first; without this each rebind would stack
        // another grid.
        holder.tableRoot.removeAllViews()
        // HEADER FILL
        run {
            val tRow = getTableRow()
            // An empty tab cell fills the corner above the area titles, so header columns line up
            // with content columns.
            val fstCell = ProgressTabCell(context)
            tRow.addView(fstCell)
            for (item in list) {
                val cell = ProgressTableCell(context)
                cell.setText(item.ageOnView)
                // The shared weight of 1 spreads the row's spare width over the age columns.
                cell.layoutParams = rowLP
                tRow.addView(cell)
            }
            holder.tableRoot.addView(tRow)
        }
        // CONTENT FILL
        for (tub in tubsList) {
            val tRow = getTableRow()
            val firstCell = ProgressTabCell(context)
            firstCell.setText(tub.title)
            ImageUtils.setIcon(firstCell.cellIcon, tub.icon)
            tRow.addView(firstCell)
            for (item in list) {
                val cell = ProgressTableCell(context)
                var isIncluded = false
                ageFromMs = item.start
                ageToMs = item.end
                // every matching entry is applied, so the last match wins
                for (activeModel in oneTable) {
                    // Bounds compare as Int?, so a null ageRange or null bounds match a band whose
                    // start and end are null too.
                    if (tub.key == activeModel.progressItemPath?.tab
                            && ageFromMs == activeModel.ageRange?.start
                            && ageToMs == activeModel.ageRange?.end
                    ) {
                        // An "empty" status shows blank text and, not being a known status, a gray
                        // background.
                        cell.setText(if (activeModel.status == "empty") "" else activeModel.status)
                        cell.setCellBg(activeModel.status)
                        cell.layoutParams = rowLP
                        isIncluded = true
                    }
                }
                if (isIncluded.not()) {
                    // The no-info text also goes through the status color lookup.
                    cell.setText(noInfo)
                    cell.setCellBg(noInfo)
                    cell.layoutParams = rowLP
                }
                tRow.addView(cell)
            }
            holder.tableRoot.addView(tRow)
        }
    }

    private fun getTableRow(): LinearLayout {
        // Inflated with a null parent, so the layout's root layout_ attributes are not applied;
        // the row gets default params when added to tableRoot.
        return LayoutInflater.from(context).inflate(R.layout.layout_progress_tracker_table_row, null) as LinearLayout
    }

    private fun getAgeValues(): ArrayList<ProgressAge> {
        val out = ArrayList<ProgressAge>()
        // A null data object or age list yields no bands, leaving only the first-column cells.
        currentAndSnapshotData?.progressAges?.forEach {
            // An open start or end keeps its column; the label reads e.g. "0 - 11 Months".
            out.add(ProgressAge("${it.start} - ${it.end} Months", it.start, it.end))
        }
        return out
    }

    override fun getLayoutRes(): Int = R.layout.layout_progress_tracker_view_item

    class ProgressTrackerViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {
        val tableView: TableLayout = view.findViewById(R.id.trackerTableView)
        /**
         * All rows are added here by bindViewHolder.
         */
        val tableRoot: LinearLayout = view.findViewById(R.id.trackerTableRoot)
    }

}
