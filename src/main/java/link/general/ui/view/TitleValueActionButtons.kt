/*
 * Builds a horizontal strip of six child buttons from an inflated layout, with a theme background
 * colour and vertical dividers between the children. Every constructor calls init, which inflates
 * the layout, looks up the six buttons by id and, only when XML attributes are given, reads an
 * icon resource id and a label for each button. It then passes these values to initByAttributes.
 * That method forwards each pair to its button and decides whether to show the strip and which
 * buttons to hide. enableButtons and disableButtons apply the same call to all six buttons.
 */
package link.general.ui.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.utils.ImageUtils

class TitleValueActionButtons : LinearLayout {
    /**
     * These six fields are set in init, and every constructor calls init, so they are assigned
     * once construction ends; reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var button1View:TitleValueActionButton private set
    lateinit var button2View:TitleValueActionButton private set
    lateinit var button3View:TitleValueActionButton private set
    lateinit var button4View:TitleValueActionButton private set
    lateinit var button5View:TitleValueActionButton private set
    lateinit var button6View:TitleValueActionButton private set

    constructor(context: Context): super(context) {
        init(context, null, 0,0)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context, attrs, 0,0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:Int):
            super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    /**
     * LinearLayout's four-argument super constructor needs API level 21 or higher.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:Int, defStyleRes:Int):
            super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle:Int, defStyleRes:Int) {
        // Inflating into this view attaches the layout's children here; the findViewById lookups
        // below depend on this having run first.
        inflate(context, R.layout.layout_title_value_action_buttons, this)
                orientation = HORIZONTAL
                setBackgroundColor(ImageUtils.getThemeColor(this,R.attr._Button_Background))
                dividerDrawable =
                        ContextCompat.getDrawable(context, R.drawable.divider_vertical)
                // Dividers are drawn only between children, not before the first or after the
                // last.
                showDividers=SHOW_DIVIDER_MIDDLE
                isBaselineAligned = false
                button1View = findViewById(R.id.tvab_btn1)
                button2View = findViewById(R.id.tvab_btn2)
                button3View = findViewById(R.id.tvab_btn3)
                button4View = findViewById(R.id.tvab_btn4)
                button5View = findViewById(R.id.tvab_btn5)
                button6View = findViewById(R.id.tvab_btn6)
                // When the view is created from code with no attributes, initByAttributes is not
                // called, so visibility stays at its default until a caller invokes it.
                if (attrs != null) {
                    val array: TypedArray =
                        context.obtainStyledAttributes(attrs, R.styleable.TitleValueActionButtons,
                            defStyle, defStyleRes)
                    // getResourceId returns 0 when the attribute is absent, and initByAttributes
                    // treats 0 as "no icon".
                    var resid1 =
                        array.getResourceId(R.styleable.TitleValueActionButtons_button1_drawableLeftCompat,0)
                    var resid2 =
                        array.getResourceId(R.styleable.TitleValueActionButtons_button2_drawableLeftCompat,0)
                    var resid3 =
                        array.getResourceId(R.styleable.TitleValueActionButtons_button3_drawableLeftCompat,0)
                    var resid4 =
                        array.getResourceId(R.styleable.TitleValueActionButtons_button4_drawableLeftCompat,0)
                    var resid5 =
                        array.getResourceId(R.styleable.TitleValueActionButtons_button5_drawableLeftCompat,0)
                    var resid6 =
                        array.getResourceId(R.styleable.TitleValueActionButtons_button6_drawableLeftCompat,0)
                    // getString returns null when the attribute is absent, which initByAttributes
                    // treats the same as no label.
                    var text1 =
                        array.getString(R.styleable.TitleValueActionButtons_button1_text)
                    var text2 =
                        array.getString(R.styleable.TitleValueActionButtons_button2_text)
                    var text3 =
                        array.getString(R.styleable.TitleValueActionButtons_button3_text)
                    var text4 =
                        array.getString(R.styleable.TitleValueActionButtons_button4_text)
                    var text5 =
                        array.getString(R.styleable.TitleValueActionButtons_button5_text)
                    var text6 =
                        array.getString(R.styleable.TitleValueActionButtons_button6_text)
                    // All values are read before recycle, because the TypedArray must not be used
                    // after it is recycled.
                    array.recycle()
                    initByAttributes(resid1, text1, resid2, text2, resid3, text3,
                        resid4, text4, resid5, text5, resid6, text6)
                }
        }

    /**
     * Calls enable() on each of the six buttons. This class keeps no enabled state of its own.
     */
    fun enableButtons() {
        button1View.enable()
        button2View.enable()
        button3View.enable()
        button4View.enable()
        button5View.enable()
        button6View.enable()
    }

    fun disableButtons() {
        button1View.disable()
        button2View.disable()
        button3View.disable()
        button4View.disable()
        button5View.disable()
        button6View.disable()
    }

    /**
     * This is public, so code can call it directly with ids and labels. The init path calls it
     * only when attributes exist.
     */
    fun initByAttributes(btn1DrawableId:Int, btn1Label:String?,
                         btn2DrawableId:Int, btn2Label:String?,
                         btn3DrawableId:Int, btn3Label:String?,
                         btn4DrawableId:Int, btn4Label:String?,
                         btn5DrawableId:Int, btn5Label:String?,
                         btn6DrawableId:Int, btn6Label:String?) {
        button1View.initByAttributes(btn1DrawableId, btn1Label)
        button2View.initByAttributes(btn2DrawableId, btn2Label)
        button3View.initByAttributes(btn3DrawableId, btn3Label)
        button4View.initByAttributes(btn4DrawableId, btn4Label)
        button5View.initByAttributes(btn5DrawableId, btn5Label)
        button6View.initByAttributes(btn6DrawableId, btn6Label)
        // The whole strip goes GONE only when all ids are 0 and all labels are null. An empty
        // label is not null, so it keeps the strip VISIBLE. For example, if only button3 has label
        // "" and there are no icons, the strip stays VISIBLE, but every button is hidden below.
        if (btn1DrawableId==0 && btn2DrawableId==0 && btn3DrawableId==0 && btn4DrawableId==0
            && btn5DrawableId==0 && btn6DrawableId==0
            &&
            btn1Label==null && btn2Label==null && btn3Label==null && btn4Label==null &&
            btn5Label==null && btn6Label==null) {
                visibility=GONE
        } else {
            visibility=VISIBLE
            // hide each button that has neither an icon nor a label
            if (btn1DrawableId==0) {
                // Blank means empty or whitespace only. A button with a nonzero icon id is never
                // hidden here, whatever its label.
                if (btn1Label==null || btn1Label.isBlank()) button1View.hide()
            }
            if (btn2DrawableId==0) {
                if (btn2Label==null || btn2Label.isBlank()) button2View.hide()
            }
            if (btn3DrawableId==0) {
                if (btn3Label==null || btn3Label.isBlank()) button3View.hide()
            }
            if (btn4DrawableId==0) {
                if (btn4Label==null || btn4Label.isBlank()) button4View.hide()
            }
            if (btn5DrawableId==0) {
                if (btn5Label==null || btn5Label.isBlank()) button5View.hide()
            }
            if (btn6DrawableId==0) {
                if (btn6Label==null || btn6Label.isBlank()) button6View.hide()
            }
        }
    }
}
