/*
 * Adds up per-rating counts from rating/count entities into one HazardRatingStatistics with four
 * totals.
 */
package link.admin_side.risk_assessments.data

class HazardRatingMapper(private val hazardRatingStatistics: List<HazardRatingEntity>){

    fun map() : HazardRatingStatistics{

        var min = 0
        var low= 0
        var mid = 0
        var high = 0

        hazardRatingStatistics.forEach {

            val rating = it.component1()
            val count = it.component2()

            // Only these four exact lowercase ratings count, and others are dropped; repeats add
            // up, so two "low" rows of 3 and 4 give low = 7.
            when(rating){
                "minimal" -> min += count
                "low" -> low += count
                "medium" -> mid += count
                "high" -> high += count
            }

        }

        return HazardRatingStatistics(min,low,mid,high)
    }

}
