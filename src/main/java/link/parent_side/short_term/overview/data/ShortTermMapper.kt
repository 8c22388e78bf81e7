/*
 * Turns the planning response into a list of rooms, each holding one cell for each week of the
 * month.
 */
package link.parent_side.short_term.overview.data

@Suppress("SpellCheckingInspection")
class ShortTermMapper(private val response: ShortTermData?) {
    private val rooms = response?.rooms
    private val month = response?.month

    /**
     * Функция для формирования 2-ух мерного массива с краткосрочными планами.
     * */
    fun transform(): ArrayList<ShortTermDataModel> {
        val result = arrayListOf<ShortTermDataModel>()
        // Missing rooms or a missing month give an empty list. This check also guarantees the
        // month is non-null when getRooms runs.
        if (rooms != null && month != null) {
            for (room in rooms) {
                result.add(ShortTermDataModel(room.id, room.title, room.image,
                        getRooms(room.relationships?.shortTermPlans, room.id, room.title)))
            }
        }
        return result

    }

    fun getRooms(plans: List<ShortTermPlans>?, roomId: Long, roomTitle: String): List<RoomWeeks> {
        val result = arrayListOf<RoomWeeks>()
        // Needs a non-null month, and a number and date range for each week; otherwise it throws.
        for (item in month!!.weeks) {
            var title = ""
            var shortTermPlanId: Long? = null
            plans?.let {

                // Every plan is scanned, so if two plans share a week number the later one wins. A
                // week with no plan keeps title "" and a null id; for example, a plan for week 2
                // fills only that week's cell.
                for (plan in it) {
                    if (plan.week != null) {
                        if (item.number == plan.week.number) {
                            title = plan.title
                            shortTermPlanId = plan.id

                        }
                    }
                }
            }
            result.add(RoomWeeks(
                    roomId,
                    item.number!!,
                    shortTermPlanId,
                    roomTitle,
                    item.dateRange!!.start,
                    item.dateRange.end, title))
        }

        return result
    }
}
