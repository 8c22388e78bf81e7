/*
 * Builds the header shown above the checkpoint items, holding title and notes inputs. The holder
 * is built in createViewHolder, and bindViewHolder later casts back to it. Admins get focus
 * listeners that save the typed title through setTitle and the typed notes into notes. For
 * everyone else all four title and notes views are hidden, so notes stays null.
 */
package link.admin_side.progress.checkpoints.view.models

import android.view.View
import android.widget.EditText
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.progress.progress_new.manage.models.ProgressManageHead
import link.babysdays.R
import link.general.SearchBinder
import link.general.TotalApp
import link.general.progress_aol.ProgressTabSwitcher
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.view.BaseFlexibleHeader

class CheckpointsViewHead(
    searchBinder: SearchBinder?, progressTabSwitcher: ProgressTabSwitcher, aolObject: AOLObject,
    aolModel: AOLModel
) : ProgressManageHead(searchBinder, progressTabSwitcher, aolObject, aolModel) {
    /**
     * Written only by the notes focus listener and readable from outside. It stays null until the
     * notes field first gains or loses focus in admin mode.
     */
    var notes: String? = null
        private set

    /**
     * Returning true keeps the header in the list for every search constraint, the empty one
     * included.
     */
    override fun filter(constraint: String): Boolean {
        return true;
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ): ProgressManageVH {
        // Building this subclass is what lets bindViewHolder cast the holder back. initViewHolder
        // runs before the holder is handed to the adapter.
        val vh: CheckpointsViewHeadVH = CheckpointsViewHeadVH(
            view,
            adapter,
            progressTabSwitcher,
            aolObject,
            aolModel
        )
        initViewHolder(vh)
        return vh
    }


    override fun bindViewHolder(
        adapter: FlexibleAdapter<*>,
        holder: BaseFlexibleHeader.BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // The cast only succeeds for holders made by createViewHolder above. Any other holder type
        // would throw ClassCastException.
        val vh: CheckpointsViewHeadVH = holder as CheckpointsViewHeadVH
        if (TotalApp.isAdmin()) {
            // keep the entered values whenever the fields gain or lose focus
            vh.edtTitle.setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(exitText: View, hasFocus: Boolean) {
                    // The listener is attached to an EditText, a TextView subclass, so the cast
                    // holds. The title is overwritten with the field's current text each time
                    // focus changes.
                    setTitle((exitText as TextView).getText().toString())
                }
            })
            vh.edtNotes.setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(exitText: View, hasFocus: Boolean) {
                    notes = (exitText as TextView).getText().toString()
                }
            })
        } else {
            // Labels and inputs are both hidden, so non-admins see neither title nor notes.
            // Nothing here writes title or notes for them.
            vh.txtTitle.setVisibility(View.GONE)
            vh.edtTitle.setVisibility(View.GONE)
            vh.txtNotes.setVisibility(View.GONE)
            vh.edtNotes.setVisibility(View.GONE)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_checpoints_view_head
    }


    /**
     * Looks up the four title and notes views once by id, so each bind reuses them without
     * searching the layout again.
     */
    class CheckpointsViewHeadVH(
        view: View,
        adapter: FlexibleAdapter<*>?,
        progressTabSwitcher: ProgressTabSwitcher?,
        aolObj: AOLObject?,
        aolModel: AOLModel?
    ) : ProgressManageVH(view, adapter, progressTabSwitcher, aolObj, aolModel) {
        val txtTitle: TextView

        val edtTitle: EditText

        val txtNotes: TextView

        val edtNotes: EditText

        init {
            txtTitle =
                view.findViewById<TextView>(R.id.layout_checpoints_view_head_title_txt)
            edtTitle =
                view.findViewById<EditText>(R.id.layout_checpoints_view_head_title_edit)
            txtNotes =
                view.findViewById<TextView>(R.id.layout_checpoints_view_head_notes_txt)
            edtNotes =
                view.findViewById<EditText>(R.id.layout_checpoints_view_head_notes_edit)
        }
    }
}
