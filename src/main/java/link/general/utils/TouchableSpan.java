package link.general.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span that looks pressed while the finger is on it (see LinkTouchMovementMethod):
 * its text and background colours change, and it is drawn without underline.
 */
public abstract class TouchableSpan extends ClickableSpan {

    private final int normalTextColor;
    private final int pressedTextColor;
    private final int pressedBackgroundColor;
    private boolean pressed;

    public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    /**
     * The new state shows the next time the text is drawn.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The parent sets the link colour and underline; the lines below replace both.
        super.updateDrawState(ds);
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        // 0 is transparent, so there is no background when not pressed.
        ds.bgColor = pressed ? pressedBackgroundColor : 0;
        ds.setUnderlineText(false);
    }
}
