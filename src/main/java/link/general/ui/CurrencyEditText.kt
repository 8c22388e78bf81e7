/*
 * A text field that keeps a currency prefix in front of the typed amount and rewrites the amount
 * on every edit. Each constructor calls init, which creates a CurrencyTextWatcher and registers it
 * on this field. setCurrency passes the new prefix to the watcher, which rewrites the text as
 * "prefix amount". getAmount strips the prefix back off the current text.
 */
package link.general.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

class CurrencyEditText : EditTextExcludeEmoji
{
    var textWatcher : CurrencyTextWatcher? = null
    var currencyPrefix = ""

    constructor(context: Context) : super(context){
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context)
    }

    override fun init(context: Context){
        super.init(context)
        textWatcher = CurrencyTextWatcher(this)
        addTextChangedListener(textWatcher)
    }

    fun setCurrency(currency: String){
        currencyPrefix = currency
        textWatcher?.updatePrefix(currencyPrefix)
    }

    fun getAmount() : String = editableText.toString().replace(currencyPrefix, "")

    class CurrencyTextWatcher(private val editText: EditText) : TextWatcher{
        private var prefix : String = ""
        private val DOT = "."
        private val COMMA = ","
        // setText inside afterTextChanged fires this watcher again, so this flag makes that nested
        // call return at once instead of recursing.
        private var isInnerChanges = false

        fun updatePrefix(newPrefix: String){
            // The old prefix is stripped before the new one is stored, so the setText below reruns
            // afterTextChanged and adds the new prefix.
            val oldVal = editText.editableText.toString().replace(prefix, "").trim()
            prefix = newPrefix
            editText.setText(oldVal)
        }

        override fun afterTextChanged(editable: Editable) {
            if (isInnerChanges) return
            isInnerChanges = true
            // With prefix "$", the text "$ 1,2345" becomes "1.2345" after the replacements and
            // trim, and is then cut to "$ 1.23".
            var newText = editable.toString().replace(prefix, "").replace(COMMA, DOT)
            newText = newText.trim()
            if (newText.isEmpty()){
                // When no amount is left, only the prefix and a space remain.
                editText.setText("$prefix ")
                editText.setSelection(editText.editableText.length)
                isInnerChanges = false
                return
            }
            var format = newText
            if (newText.contains(DOT)){
                val split = newText.split(DOT)
                // Keep at most two decimal digits
                if (split[1].length > 2)
                    format = split[0] + DOT + split[1].substring(0,2)
                else
                    split[0] + DOT + split[1]
            }
            editText.setText("$prefix $format")
            // The cursor goes to the end after each rewrite.
            editText.setSelection(editText.editableText.length)
            isInnerChanges = false
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Nothing to do
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Nothing to do
        }
    }
}
