package link.parent_side.short_term

import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Returns "" for null. Example: 2 March gives "2nd Mar". Days 21 to 23 and 31 get "th", because
 * only 1, 2 and 3 are special-cased. The month name comes from the default locale and is cut to at
 * most three characters.
 */
fun getDateFormatMMMdd(dateTime: Long?): String {
    if (dateTime == null) return ""
    val date = Calendar.getInstance()
    date.timeInMillis = dateTime
    val month = date.get(Calendar.MONTH)
    val monthName = DateFormatSymbols().months[month]
    val shortMonth = monthName.take(3)
    val day = date.get(Calendar.DATE)

    return when {
        day == 1 -> day.toString() + "st" + " " + shortMonth
        day == 2 -> day.toString() + "nd" + " " + shortMonth
        day == 3 -> day.toString() + "rd" + " " + shortMonth
        else -> day.toString() + "th" + " " + shortMonth
    }
}

/**
 * Expects "yyyy-MM-dd". Returns null when parsing fails, after printing the stack trace.
 */
fun getDateFormatyyyyMMMdd(date: String?): Date? {
    val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
    var parsedDate: Date? = null
    try {
        parsedDate = formatter.parse(date)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return parsedDate
}
