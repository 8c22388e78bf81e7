/*
 * Static helpers that fill TextViews with coloured yes/no and pending labels and build styled text
 * from plain strings made of newline-separated rows. Most builders treat the text before the first
 * newline as a header and put InfoTypefaceSpan with TotalApp.typefaceMedium on it. Others colour a
 * part marked by <red> or <green> tags, written raw or with the "<" escaped as "&lt;". getHeaders
 * and getColorPart split such tagged text into the part before the opening tag and the part
 * between the tags, and getOneRowForBigInfoWithColor colours the latter. The remaining methods are
 * small string and emptiness checks.
 */
package link.general.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;

public class TextUtils {

    /**
     * Shows the pending label in the orange colour resource; the SpannableString wrapper carries
     * no spans.
     */
    public static void setPendingType(final Context context, final TextView view) {
        final SpannableString typeDetails = new SpannableString(context.getString(R.string.application_item_pending));
        view.setText(typeDetails);
        view.setTextColor(ContextCompat.getColor(context, R.color.orange));
    }
    /**
     * The green and red yes/no variants differ only in the theme attribute for the text colour:
     * the confirm background for green and the decline background for red.
     */
    public static void getGreenYes(final Context context, final TextView view) {
        final SpannableString typeDetails = new SpannableString(context.getString(R.string.word_yes));
        view.setText(typeDetails);
        view.setTextColor(ImageUtils.getThemeColor(view,R.attr._Button_confirm_background));
    }
    public static void getRedYes(final Context context, final TextView view) {
        final SpannableString typeDetails = new SpannableString(context.getString(R.string.word_yes));
        view.setText(typeDetails);
        view.setTextColor(ImageUtils.getThemeColor(view,R.attr._Button_decline_background));
    }
    public static void getGreenNo(final Context context, final TextView view) {
        final SpannableString typeDetails = new SpannableString(context.getString(R.string.word_no));
        view.setText(typeDetails);
        view.setTextColor(ImageUtils.getThemeColor(view,R.attr._Button_confirm_background));
    }
    public static void getRedNo(final Context context, final TextView view) {
        final SpannableString typeDetails = new SpannableString(context.getString(R.string.word_no));
        view.setText(typeDetails);
        view.setTextColor(ImageUtils.getThemeColor(view,R.attr._Button_decline_background));
    }
    /**
     * Applies the medium typeface to the first row, or to the whole text when it has no newline;
     * e.g. "Title\nBody" styles only "Title".
     */
    public static SpannableStringBuilder getOneRowForInfo(final String text) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        int endIndex = text.indexOf("\n");
        if (endIndex == -1) {
            endIndex = text.length();
        }
        sb.setSpan(new InfoTypefaceSpan("", TotalApp.typefaceMedium), 0, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return sb;
    }


    /**
     * The text must contain a newline. The header is what comes before the first one and gets size
     * 17 plus the medium typeface. Each later row is appended with its own newline, so the result
     * always ends in one, and split drops empty rows at the end.
     */
    public static SpannableStringBuilder getOneRowForInfoWithBigHeader(final String text, Context mContext) {
        int endIndex = text.indexOf("\n");

        final SpannableStringBuilder sb = new SpannableStringBuilder(text.substring(0, endIndex) + "\n");
        String textFix[] = text.split("\n");
        for (int i = 1; i < textFix.length; i++) {
            int minBold = 0;
            SpannableStringBuilder sbBold = new SpannableStringBuilder(textFix[i]);
            // Bold marking is expected at the start of a row: once "<b>" is removed, the index of
            // "</b>" is the bold length. E.g. "<b>Name</b> Bob" becomes "Name Bob" with minBold 4,
            // so "Name" is styled.
            if (textFix[i].contains("<b>")) {
                textFix[i] = textFix[i].replace("<b>", "");
                minBold = textFix[i].indexOf("</b>");
                textFix[i] = textFix[i].replace("</b>", "");
                sbBold = new SpannableStringBuilder(textFix[i]);
            }
            final int len = sb.length();
            sb.append(sbBold + "\n");
            // Rows without the tag keep minBold 0, which gives an empty span.
            sb.setSpan(new InfoTypefaceSpan("", TotalApp.typefaceMedium), len, len + minBold, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // getDimension returns pixels, and dividing by density turns them back into dp for a span
        // in dip units; e.g. 34 px at density 2 gives 17.
        sb.setSpan(new AbsoluteSizeSpan((int) (mContext.getResources().getDimension(R.dimen.figma_text_17) / mContext.getResources().getDisplayMetrics().density), true), 0, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new InfoTypefaceSpan("", TotalApp.typefaceMedium), 0, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * Styles the first and the last row, and the last span starts at the final newline itself.
     * With no newline the first span covers the whole text and the second is empty.
     */
    public static SpannableStringBuilder getOneRowForBigInfo(final String text) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        int endIndexStart = text.indexOf("\n");
        if (endIndexStart == -1) {
            endIndexStart = text.length();
        }
        int endIndexEnd = text.lastIndexOf("\n");
        if (endIndexEnd == -1) {
            endIndexEnd = text.length();
        }
        sb.setSpan(new InfoTypefaceSpan("", TotalApp.typefaceMedium), 0, endIndexStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new InfoTypefaceSpan("", TotalApp.typefaceMedium), endIndexEnd, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }

    /**
     * Returns an empty builder when neither tag is present.
     */
    public static SpannableStringBuilder getOneRowForBigInfoWithColor(final String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        LogApp.debug("color1", text);
        SpannableStringBuilder sbColor = new SpannableStringBuilder();
        // The escaped "&lt;" forms pass this test too, and the tags are then looked up in the
        // form that is present.
        if (text.contains("<red>") || text.contains("&lt;red>")) {
            // Only the text between the tags is kept and coloured. A missing closing tag makes
            // substring throw.
            String threadColor = getColorPart(text);
            sb = new SpannableStringBuilder(threadColor);
            sb.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 0, threadColor.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if (text.contains("<green>") || text.contains("&lt;green>")) {
            // Anything outside the tag pair is left out of the result.
            String threadColor = getColorPart(text);
            LogApp.debug("color1", threadColor);
            sb = new SpannableStringBuilder(threadColor);
            sb.setSpan(new ForegroundColorSpan(Color.rgb(0, 128, 0)), 0, threadColor.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            LogApp.debug("color1", sbColor + "");
        }
        return sb;
    }

    /**
     * Red is checked before green, and the raw tag is preferred over the escaped one when both
     * occur. E.g. "Status: <red>Late</red>" gives "Status: ", and untagged text gives "".
     */
    public static String getHeaders(String text) {
        String header = "";
        if (text.contains("<red>") || text.contains("&lt;red>")) {
            int endIndexStart = text.contains("<red>") ? text.indexOf("<red>") : text.indexOf("&lt;red>");
            header = text.substring(0, endIndexStart);
        } else if (text.contains("<green>") || text.contains("&lt;green>")) {
            int endIndexStart = text.contains("<green>") ? text.indexOf("<green>") : text.indexOf("&lt;green>");
            header = text.substring(0, endIndexStart);
        }
        return header;
    }

    public static String getColorPart(String text) {
        String header = "";
        if (text.contains("<red>") || text.contains("&lt;red>")) {
            // The added offsets are the lengths of the opening tags: 5 for "<red>" and 8 for
            // "&lt;red>", or 7 and 10 for the green forms. For "Status: <red>Late</red>" the start
            // is 8 + 5 = 13 and "</red>" is at 17, giving "Late".
            int endIndexStart = text.contains("<red>") ? text.indexOf("<red>") + 5 : text.indexOf("&lt;red>") + 8;
            // The closing tag form is chosen apart from the opening one, so a raw opening tag may
            // pair with an escaped closing tag.
            header = text.substring(endIndexStart, text.contains("</red>") ? text.indexOf("</red>") : text.indexOf("&lt;/red>"));

        } else if (text.contains("<green>") || text.contains("&lt;green>")) {
            int endIndexStart = text.contains("<green>") ? text.indexOf("<green>") + 7 : text.indexOf("&lt;green>") + 10;
            header = text.substring(endIndexStart, text.contains("</green>") ? text.indexOf("</green>") : text.indexOf("&lt;/green>"));


        }
        return header;

    }

    /**
     * The text must contain a newline, since the first row's span ends at it.
     */
    public static SpannableStringBuilder getOneRowForInfoWithBoldHeaders(final String text) {
        final SpannableStringBuilder sb = new SpannableStringBuilder(text);
        String txtFix[] = text.split("\n");
        int endIndexStart = text.indexOf("\n");
        sb.setSpan(new InfoTypefaceSpan("", TotalApp.typefaceMedium), 0, endIndexStart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        for (int i = 1; i < txtFix.length; i++) {
            if (txtFix[i].contains(":")) {
                // Only the part before the first colon of each later row is styled, e.g. "Age: 3"
                // styles "Age".
                int endIndex = txtFix[i].indexOf(":");
                String boldText = txtFix[i].substring(0, endIndex);
                // The label is found by searching the whole text from its start, so the span goes
                // on its first occurrence, which may lie in an earlier row.
                sb.setSpan(new InfoTypefaceSpan("", TotalApp.typefaceMedium), text.indexOf(boldText), text.indexOf(boldText) + boldText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }

        }
        return sb;
    }


    /**
     * Turns newlines into HTML line breaks for text that is later parsed as HTML.
     */
    public static String replaceParagraphCharacter(final String text) {
        String str;
        str = text.replace("\n", "<br/>");
        return str;
    }

    public static String getDataToAlert(List<String> list) {
        String allText = "";
        for (String text : list) {
            allText = allText + (text + "\n");

        }
        // Drops the final newline. The list must not be empty: an empty result gives an end index
        // of -1 and substring throws.
        allText = allText.substring(0, allText.length() - 1);
        return allText;

    }

    public static SpannableStringBuilder getRedHeader(final String text) {

        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        String txtFix;
        if (text.contains(" ")) {
            // Makes the first two words red, e.g. "Dr John Smith" colours "Dr John". With only one
            // space the whole text is made red.
            txtFix = text.substring(text.indexOf(" ")).trim();
            LogApp.debug("StringSig1", txtFix);
            txtFix = text.substring(0, text.indexOf(" ")) + " " + (txtFix.contains(" ") ? txtFix.substring(0, txtFix.indexOf(" ")) : txtFix);
            LogApp.debug("StringSig1", txtFix);

            sb.setSpan(new ForegroundColorSpan(Color.rgb(183, 28, 28)), 0, txtFix.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return sb;
    }

    /**
     * Cuts everything from the last colon, e.g. "10:30:00" becomes "10:30". Null is returned
     * unchanged, and non-null input needs a colon.
     */
    public static String getShortTime(String txt) {
        String shortTime = txt;
        if (txt != null)
            shortTime = txt.substring(0, txt.lastIndexOf(":"));
        return shortTime;
    }


    /**
     * A zero or negative count gives an empty string.
     */
    public static String getEmptySpaces(int lenth) {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < lenth; i++) spaces.append(" ");

        return spaces.toString();
    }

    public static boolean isTooLarge(TextView text, String newText) {
        float textWidth = text.getPaint().measureText(newText);
        LogApp.debug("ChildSelector", "textWidth " + textWidth + " / " + text.getMeasuredWidth());

        // getMeasuredWidth is 0 before the view has been measured, so any text, even empty, then
        // counts as too large.
        return (textWidth >= text.getMeasuredWidth());
    }

    public static Spanned fromHtml(String html) {
        // Html.fromHtml collapses newlines like other whitespace, so they are turned into <br/>
        // first.
        html = html.replace("\n", "<br/>");
        return Html.fromHtml(html);
    }

    public static boolean isEmpty(String str) {
        return android.text.TextUtils.isEmpty(str);
    }

    public static boolean isEmptyOrZero(String str) {
        // Only the exact string "0" counts as zero; "00" or " 0" do not.
        return android.text.TextUtils.isEmpty(str) || android.text.TextUtils.equals("0", str);
    }
    public static boolean isDigitsOnly(String str) {
        // android.text.TextUtils.isDigitsOnly returns true for an empty string and throws on null,
        // so emptiness is ruled out first.
        return !android.text.TextUtils.isEmpty(str) && android.text.TextUtils.isDigitsOnly(str);

    }




}
