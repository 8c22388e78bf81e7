/*
 * Text field that applies the app's average typeface, installs an emoji-excluding input filter and
 * can route one chosen keyboard action to a callback.
 */
package link.general.ui;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import link.general.TotalApp;
import link.general.utils.EmojiExcludeFilter;

public class EditTextExcludeEmoji extends AppCompatEditText
{
    private ImeActionListener imeActionListener;

    public EditTextExcludeEmoji(Context context)
    {
        super(context);
        init(context);
    }

    public EditTextExcludeEmoji(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public EditTextExcludeEmoji(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    void init(Context context)
    {
        //Set here the typeface you want to support.
        setTypeface(TotalApp.typefaceAverage);
        // setFilters replaces the whole filter array, so any length limit or other filter declared
        // in XML is dropped; the cast requires an Activity context.
        setFilters(new InputFilter[]{new EmojiExcludeFilter((Activity) context)});
    }

    public interface ImeActionListener
    {
        void onImeActionClick();
    }

    /**
     * Sets the keyboard action to imeActionDone and consumes only that action, passing it to the
     * listener, which must not be null. Other actions return false, so default handling continues.
     * A later call replaces both the listener and the action.
     */
    public void setImeActionListener(final int imeActionDone, ImeActionListener imeActionListener)
    {
        this.imeActionListener = imeActionListener;

        this.setImeOptions(imeActionDone);
        this.setOnEditorActionListener((v, actionId, event) ->
        {
            if (actionId == imeActionDone)
            {
                this.imeActionListener.onImeActionClick();
                return true;
            }
            else
            {
                return false;
            }
        });
    }
}
