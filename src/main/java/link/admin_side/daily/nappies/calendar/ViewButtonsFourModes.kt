/*
 * A compound view shows four toggle labels, and all four start selected. Clicking a label flips
 * its own Boolean flag and copies the flag into the label's isSelected state. It then reports the
 * new value through the optional IButtonsCallback. Each constructor runs init, which inflates the
 * layout and binds the lateinit labels, so the label setters and onClick depend on init having
 * completed.
 */
package link.admin_side.daily.nappies.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import link.babysdays.R

class ViewButtonsFourModes : ConstraintLayout, View.OnClickListener
{
	private lateinit var txtLeftTopLabel: TextView
	private lateinit var txtLeftBottomLabel: TextView
	private lateinit var txtRightTopLabel: TextView
	private lateinit var txtRightBottomLabel: TextView
	// These flags match the selected state that init gives the labels. Assigning a flag directly
	// does not change the label's isSelected and does not fire the callback.
	var isLeftTopSelected = true
	var isLeftBottomSelected = true
	var isRightTopSelected = true
	var isRightBottomSelected = true
	private var buttonsCallback: IButtonsCallback? = null

	// Each method receives the value after the toggle, so true means the label has just become
	// selected.
	interface IButtonsCallback
	{
		fun onSelectLeftTop(isSelected: Boolean)
		fun onSelectLeftBottom(isSelected: Boolean)
		fun onSelectRightTop(isSelected: Boolean)
		fun onSelectRightBottom(isSelected: Boolean)
	}

	constructor(context: Context) : super(context)
	{
		init(context)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	{
		init(context)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context,
		attrs,
		defStyleAttr)
	{
		init(context)
	}

	private fun init(context: Context)
	{
		inflate(context, R.layout.layout_four_buttons_widget, this)
		minHeight = resources.getDimensionPixelSize(R.dimen.figma_four_buttons_height)

		txtLeftTopLabel = findViewById(R.id.txt_four_buttons_left_top)
		txtLeftBottomLabel = findViewById(R.id.txt_four_buttons_left_bottom)
		txtRightTopLabel = findViewById(R.id.txt_four_buttons_right_top)
		txtRightBottomLabel = findViewById(R.id.txt_four_buttons_right_bottom)

		txtLeftTopLabel.isSelected = true
		txtLeftBottomLabel.isSelected = true
		txtRightTopLabel.isSelected = true
		txtRightBottomLabel.isSelected = true

		// A single listener serves all four labels, and onClick tells them apart by comparing view
		// identity.
		txtLeftTopLabel.setOnClickListener(this)
		txtLeftBottomLabel.setOnClickListener(this)
		txtRightTopLabel.setOnClickListener(this)
		txtRightBottomLabel.setOnClickListener(this)
	}

	fun setLeftTopLabel(@StringRes label: Int)
	{
		txtLeftTopLabel.text = context.getString(label)
	}

	fun setLeftBottomLabel(@StringRes label: Int)
	{
		txtLeftBottomLabel.text = context.getString(label)
	}

	fun setRightTopLabel(@StringRes label: Int)
	{
		txtRightTopLabel.text = context.getString(label)
	}

	fun setRightBottomLabel(@StringRes label: Int)
	{
		txtRightBottomLabel.text = context.getString(label)
	}

	// Passing null stops notifications, but clicks still toggle the flags and the labels' selected
	// state.
	fun setButtonsCallback(buttonsCallback: IButtonsCallback?)
	{
		this.buttonsCallback = buttonsCallback
	}

	// Clicks from any other view match no branch and are ignored. For example, clicking a selected
	// left-top label sets isLeftTopSelected to false, deselects the label and calls
	// onSelectLeftTop(false). A second click restores true.
	override fun onClick(clickedView: View)
	{
		if (clickedView == txtLeftTopLabel)
		{
			isLeftTopSelected = !isLeftTopSelected
			txtLeftTopLabel.isSelected = isLeftTopSelected
			if (buttonsCallback != null)
			{
				buttonsCallback!!.onSelectLeftTop(isLeftTopSelected)
			}
		}
		else if (clickedView == txtLeftBottomLabel)
		{
			isLeftBottomSelected = !isLeftBottomSelected
			txtLeftBottomLabel.isSelected = isLeftBottomSelected
			if (buttonsCallback != null)
			{
				buttonsCallback!!.onSelectLeftBottom(isLeftBottomSelected)
			}
		}
		else if (clickedView == txtRightTopLabel)
		{
			isRightTopSelected = !isRightTopSelected
			txtRightTopLabel.isSelected = isRightTopSelected
			if (buttonsCallback != null)
			{
				buttonsCallback!!.onSelectRightTop(isRightTopSelected)
			}
		}
		else if (clickedView == txtRightBottomLabel)
		{
			isRightBottomSelected = !isRightBottomSelected
			txtRightBottomLabel.isSelected = isRightBottomSelected
			if (buttonsCallback != null)
			{
				buttonsCallback!!.onSelectRightBottom(isRightBottomSelected)
			}
		}
	}
}
