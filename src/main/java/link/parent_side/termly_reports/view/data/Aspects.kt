package link.parent_side.termly_reports.view.data

import java.io.Serializable

/**
 * One aspect of an area of learning in the termly report's asset: its name and description.
 */
class Aspects : Serializable {
    /**
     * Either field may be null when the asset leaves it out.
     */
    var name: String? = null
    var desc: String? = null
}
