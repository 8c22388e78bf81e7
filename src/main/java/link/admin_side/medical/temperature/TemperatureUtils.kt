package link.admin_side.medical.temperature

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.TotalApp

object TemperatureUtils {
    /**
     * Returns a span of the given text colored according to the given temperature grade
     */
    fun getColoredValue(
        context: Context,
        text: Spanned,
        temperatureGrade: TemperatureGrade
    ): SpannableString {
        val valueColor = getGradeColor(context, temperatureGrade)

        return SpannableString(text).apply {
            // Span covers the whole text, 0 until length; an empty text yields an empty, uncolored
            // span.
            setSpan(ForegroundColorSpan(valueColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Returns a temperature value according to user preferred scale, celsium or fahrenheit
     */
    fun getConvertedValue(temperature: Float): Float =
        if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT) {
            (temperature.times(9).div(5)).plus(32)
        } else {
            temperature
        }

    /**
     * Returns a formatted String with the value according to user preferred scale, celsium or fahrenheit.
     */
    fun getConvertedStringValue(context: Context, temperature: Float): String =
        if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT) {
            // The Fahrenheit format string receives the converted value, while the Celsius branch
            // passes the raw input unchanged.
            context.getString(
                R.string.temperature_overview_item_value_fahrenheit,
                getConvertedValue(temperature)
            )
        } else {
            context.getString(R.string.temperature_overview_item_value_celsium, temperature)
        }

    /**
     * Returns a color according to the temperature grade.
     */
    fun getGradeColor(context: Context, temperatureGrade: TemperatureGrade): Int =
        when (temperatureGrade) {
            TemperatureGrade.cool -> {
                ContextCompat.getColor(context, R.color.body_temp_cool)
            }
            TemperatureGrade.normal -> {
                ContextCompat.getColor(context, R.color.body_temp_normal)
            }
            TemperatureGrade.high -> {
                ContextCompat.getColor(context, R.color.body_temp_high)
            }
            TemperatureGrade.fever -> {
                ContextCompat.getColor(context, R.color.body_temp_fever)
            }
        }

    /**
     * Returns the chart legend label for the temperature grade in the preferred scale, celsium or fahrenheit
     */
    fun getGradeChartLegendLabel(context: Context, temperatureGrade: TemperatureGrade): String =
        if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT) {
            // Legend strings are separate per scale, so each grade needs both an f and a c
            // resource.
            when (temperatureGrade) {
                TemperatureGrade.cool -> {
                    context.getString(R.string.temperature_calendar_charts_legend_f_cool)
                }
                TemperatureGrade.normal -> {
                    context.getString(R.string.temperature_calendar_charts_legend_f_normal)
                }
                TemperatureGrade.high -> {
                    context.getString(R.string.temperature_calendar_charts_legend_f_high)
                }
                TemperatureGrade.fever -> {
                    context.getString(R.string.temperature_calendar_charts_legend_f_fever)
                }
            }
        } else {
            when (temperatureGrade) {
                TemperatureGrade.cool -> {
                    context.getString(R.string.temperature_calendar_charts_legend_c_cool)
                }
                TemperatureGrade.normal -> {
                    context.getString(R.string.temperature_calendar_charts_legend_c_normal)
                }
                TemperatureGrade.high -> {
                    context.getString(R.string.temperature_calendar_charts_legend_c_high)
                }
                TemperatureGrade.fever -> {
                    context.getString(R.string.temperature_calendar_charts_legend_c_fever)
                }
            }
        }

    /**
     * Returns a list of possible temperature values. Values are generated according to the preferred temperature scale.
     */
    fun getPossibleValuesList(context: Context): ArrayList<String> =
        arrayListOf<String>().apply {
            if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT) {
                // Tenths of a degree: 950..1076 gives 95.0 to 107.6 °F, 127 entries, matching the
                // chart range 95..107.
                for (i in 950..1076) {
                    val value = context.getString(
                        R.string.temperature_add_dialog_value_fahrenheit,
                        i.toFloat().div(10)
                    )
                    add(value)
                }
            } else {
                // Tenths of a degree: 350..420 gives 35.0 to 42.0 °C, 71 entries, matching the
                // chart range 35..42.
                for (i in 350..420) {
                    val value = context.getString(
                        R.string.temperature_add_dialog_value_celsium,
                        i.toFloat().div(10)
                    )
                    add(value)
                }
            }
        }

    /**
     * Returns the index of the default temperature in the list of possible values, according to the preferred temperature scale.
     */
    fun getDefaultValueIndex(): Int = if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT) {
        // Index into the Fahrenheit list from getPossibleValuesList: 950 + 29 = 979, so 97.9 °F is
        // preselected. Must change together with that loop's start.
        29
    } else {
        // Index into the Celsius list: 350 + 16 = 366, so 36.6 °C is preselected. Must change
        // together with that loop's start.
        16
    }

    /**
     * Returns the given temperature, in the preferred scale, converted to Celsius.
     */
    fun getCelsiusValue(temperature: Float): Float {
        return if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT) {
            // Inverse of getConvertedValue, e.g. 98.6 °F -> (98.6 - 32) * 5 / 9 = 37.0 °C. Values
            // are stored in Celsius, so picker input passes through here.
            temperature.minus(32).times(5).div(9)
        } else {
            temperature
        }
    }

    /**
     * Returns a maximal value of temperature scale in charts. The maximal value is expressed in user preferred temperature scale.
     */
    fun getMaxValueForChart(): Float = if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT) {
        // Upper chart bound per scale; keep it in line with the picker range upper end.
        107f
    } else {
        42f
    }

    /**
     * Returns a minimal value of temperature scale in charts. The minimal value is expressed in user preferred temperature scale.
     */
    fun getMinValueForChart(): Float = if (TotalApp.IS_TEMPERATURE_SCALE_FAHRENHEIT) {
        // Lower chart bound per scale; keep it in line with the picker range lower end.
        95f
    } else {
        35f
    }
}
