/*
 * An InputCard that uses a currency-specific layout and passes a currency string on to its
 * CurrencyEditText input.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet

import link.babysdays.R
import link.general.ui.CurrencyEditText

class CurrencyInputCard : InputCard {
    override fun getLayoutRes(): Int {
        return R.layout.layout_currency_input_card
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * inputEdt is cast to CurrencyEditText, so the layout must supply that type, or the cast
     * throws ClassCastException.
     */
    fun setCurrency(currency: String) {
        (inputEdt as CurrencyEditText).setCurrency(currency)
    }
}
