/*
 * Pairs a display label with the value sent to the API, and builds lists of such pairs from
 * Android string-array resources, from a plain label list, as a two-entry true/false choice, or as
 * the days 1 to 31. toString yields the label, so list widgets show userValue. equals and hashCode
 * look only at apiValue, so lookups and comparisons match on the API value.
 */
package link.general.models

import android.content.Context
import link.babysdays.R
import java.util.Objects

class ApiKeyValue(val userValue: String, val apiValue: String) {
    override fun toString(): String {
        return userValue
    }

    /**
     * Two entries with different labels but the same apiValue count as equal; hashCode below
     * hashes that same single field, keeping equals and hashCode consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiKeyValue) return false
        return apiValue == other.apiValue
    }

    override fun hashCode(): Int {
        return Objects.hash(apiValue)
    }

    companion object {
        // generate a list with ApiKeyValue-Elements
        // MUST use same array size and order for both!
        fun generateList(context: Context, userValuesArray: Int, apiValuesArray: Int): List<ApiKeyValue> {
            val keyValueArray = mutableListOf<ApiKeyValue>()
            val userValues = context.resources.getStringArray(userValuesArray)
            val apiValues = context.resources.getStringArray(apiValuesArray)
            // The loop runs over the label indices, so extra API values are ignored; label i pairs
            // with API value i.
            for (i in userValues.indices) {
                val userValue = userValues[i]
                val apiValue = apiValues[i]
                keyValueArray.add(ApiKeyValue(userValue, apiValue))
            }
            return keyValueArray
        }

        // generate a list with ApiKeyValue-Elements
        // MUST use same array size and order for both!
        fun generateList(context: Context, userValuesList: List<String>, apiValuesArray: Int): List<ApiKeyValue> {
            val keyValueArray = mutableListOf<ApiKeyValue>()
            val apiValues = context.resources.getStringArray(apiValuesArray)
            // Labels come from a runtime list instead of a resource; pairing by index works the
            // same way.
            for (i in userValuesList.indices) {
                val userValue = userValuesList[i]
                val apiValue = apiValues[i]
                keyValueArray.add(ApiKeyValue(userValue, apiValue))
            }
            return keyValueArray
        }

        // generate a list with ApiKeyValue-Elements (for boolean values)
        fun generateBooleanList(context: Context, userValuesArray: Int): List<ApiKeyValue> {
            val userValues = context.resources.getStringArray(userValuesArray)
            return generateBooleanList(userValues.toList())
        }

        // generate a list with ApiKeyValue-Elements (for boolean values)
        fun generateBooleanList(userValuesList: List<String>): List<ApiKeyValue> {
            // The result always holds two entries whose API values are the strings "true" and
            // "false"; any labels past index 1 are ignored.
            return listOf(
                ApiKeyValue(userValuesList[0], true.toString()),   // index 0 == "yes"
                ApiKeyValue(userValuesList[1], false.toString())   // index 1 == "no"
            )
        }

        // generate a list of days
        fun generateMonthList(context: Context): List<ApiKeyValue> {
            val monthList = mutableListOf<ApiKeyValue>()

            for (i in 1..31) {
                // The day picks the suffix format: 22 gives the nd format, while 11, 12 and 13
                // fall to the else branch and get th.
                val monthString: String = when (i) {
                    1, 21, 31 -> {      // 1st, 21st, 31st day
                        context.resources.getString(R.string.contracts_addEditCopy_helper_monthFormat_st_android, i)
                    }
                    2, 22 -> {          // 2nd, 22nd day
                        context.resources.getString(R.string.contracts_addEditCopy_helper_monthFormat_nd_android, i)
                    }
                    3, 23 -> {          // 3rd, 23rd day
                        context.resources.getString(R.string.contracts_addEditCopy_helper_monthFormat_rd_android, i)
                    }
                    else -> {           // 4th-20th, 24th-30th day
                        context.resources.getString(R.string.contracts_addEditCopy_helper_monthFormat_th_android, i)
                    }
                }
                // The API value is the bare day number, such as "22", whatever the label says.
                val entry = ApiKeyValue(monthString, "$i")
                monthList.add(entry)
            }

            return monthList
        }

        fun getObjectByApiValue(apiVal: String) {

        }
    }

}
