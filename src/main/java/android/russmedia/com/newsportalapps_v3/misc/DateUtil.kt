/*
 * Converts API timestamps from "yyyy-MM-dd HH:mm:ss" to "dd.MM.yyyy HH:mm" using default-locale
 * formatters, and returns an empty string for empty or unparseable input.
 */
package android.russmedia.com.newsportalapps_v3.misc

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateUtil {
    private fun changeDateFormat(currentFormat:String, requiredFormat:String, dateString:String ): String {
        if(dateString.isEmpty()){
            return ""
        }
        var result = ""
        val formatterCurrent =
            SimpleDateFormat(currentFormat, Locale.getDefault())
        val formatterRequired =
            SimpleDateFormat(requiredFormat, Locale.getDefault())

        var date: Date? = null
        try {
            // On a ParseException the stack trace is printed and date stays null, so no exception
            // reaches the caller.
            date = formatterCurrent.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Unparseable input yields an empty string
        if(date != null){
            result = formatterRequired.format(date)
        }
        return result
    }

    fun formatApiDate(dateString:String): String {
        // Seconds are dropped and the day moves to the front, with dots as separators.
        return changeDateFormat("yyyy-MM-dd HH:mm:ss","dd.MM.yyyy HH:mm", dateString)
    }
}
