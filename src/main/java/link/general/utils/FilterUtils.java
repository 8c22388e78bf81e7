/*
 * Filters lists built from nested LinearLayouts by a case-insensitive substring query. Each row is
 * set VISIBLE or GONE by what its text views contain, and a container whose rows are all hidden is
 * hidden too. Rows sit either inside a child with id layoutForFragment or directly in the outer
 * layout. The makeFilters overloads also switch the optional layoutAll view, registered through
 * setLayoutAll before filtering, and end with it VISIBLE when any row is visible. The
 * showHideItems overloads toggle a section and keep a spoiler's expanded flag or an up/down arrow
 * in step, and setTouchListener fires the arrow variant when a touch is released.
 */
package link.general.utils;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.LeftAvatarSpoiler;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.LeftIconSpoilerDropDown;

public class FilterUtils {


    /**
     * Extra view switched by both makeFilters overloads; null means the filters skip it. Each row
     * writes it in turn, so its final state comes from the closing anyRowVisible check or, if
     * nothing matched, from the last row or container written.
     */
    private LinearLayout layoutAll;

    public void setLayoutAll(LinearLayout layoutAll) {
        this.layoutAll = layoutAll;
    }

    /**
     * Filters rows by one text view when textView2ID is 0, or else by a pair of views. Each child
     * of linearLayout is treated as a container: its rows are filtered first, then the container
     * is shown or hidden from its rows. An empty query matches every text, since contains("") is
     * true.
     */
    public void makeFilters(LinearLayout linearLayout, String value, int id, int textView2ID) {
        // once set, stays set for the remaining children
        boolean supRemoveTopMargin = false;
        boolean anyRowVisible = false;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            // A child without its own layoutForFragment makes the outer layout the row list, so
            // its children are filtered directly as rows.
            LinearLayout linearLayoutInside = linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);
            if (linearLayoutInside == null) {
                // This skips the container step below, which would otherwise switch a row that was
                // just filtered out back on because another row is visible.
                supRemoveTopMargin = true;
                linearLayoutInside = linearLayout;
            }
            for (int j = 0; j < linearLayoutInside.getChildCount(); j++) {
                // findViewById also checks the view itself, so the row may be the text view or
                // contain it; it returns null when neither holds.
                TextView textView = linearLayoutInside.getChildAt(j).findViewById(id);

                // With one view, its text is split into the part before the first space and the
                // rest. Text with no space is used whole as the first part.
                if (textView2ID == 0) {
                    if (textView != null) {
                        String subTextToSearch = "";
                        String subText = textView.getText().toString();
                        int spaceIndex = subText.indexOf(" ");
                        subTextToSearch = (spaceIndex < 0 ? subText : subText.substring(0, spaceIndex)).toLowerCase().trim();
                        // With no space, indexOf returns -1 and substring(0) keeps the whole text
                        // here too, so both parts are equal.
                        subText = subText.substring(subText.indexOf(" ") + 1).toLowerCase().trim();
                        // Example: "Anna Smith" gives "anna" and "smith", and the query "SMI" is
                        // lowercased and matches the second part. A query spanning the space, such
                        // as "a s", matches neither part.
                        if (subTextToSearch.contains(value.toLowerCase()) || subText.contains(value.toLowerCase())) {
                            linearLayoutInside.getChildAt(j).setVisibility(VISIBLE);
                            if (layoutAll != null) {
                                layoutAll.setVisibility(VISIBLE);
                            }
                        } else {
                            linearLayoutInside.getChildAt(j).setVisibility(GONE);
                            if (layoutAll != null) {
                                layoutAll.setVisibility(GONE);
                            }
                        }
                    } else {
                        // A row without the text view stays visible only while the query is empty.
                        if (value.toLowerCase().equals("")) {
                            linearLayoutInside.getChildAt(j).setVisibility(VISIBLE);
                            if (layoutAll != null) {
                                layoutAll.setVisibility(VISIBLE);
                            }
                        } else {
                            linearLayoutInside.getChildAt(j).setVisibility(GONE);
                            if (layoutAll != null) {
                                layoutAll.setVisibility(GONE);
                            }
                        }
                    }
                } else {
                    TextView textView2 = linearLayoutInside.getChildAt(j).findViewById(textView2ID);

                    String subTextToSearch1 = textView.getText().toString().toLowerCase();
                    String subTextToSearch2 = textView2.getText().toString().toLowerCase();
                    // The joined form lets a query cross both views: "ann smi" matches "Ann" and
                    // "Smith" through "ann smith", though neither view alone contains it.
                    if (subTextToSearch1.contains(value.toLowerCase()) || subTextToSearch2.contains(value.toLowerCase()) || (subTextToSearch1 + " " + subTextToSearch2).contains(value.toLowerCase())) {
                        linearLayoutInside.getChildAt(j).setVisibility(VISIBLE);
                        if (layoutAll != null) {
                            layoutAll.setVisibility(VISIBLE);
                        }
                    } else {
                        linearLayoutInside.getChildAt(j).setVisibility(GONE);
                        if (layoutAll != null) {
                            layoutAll.setVisibility(GONE);
                        }
                    }
                }
            }
            // Collected across all containers, so a match anywhere keeps layoutAll visible at the
            // end.
            for (int j = 0; j < linearLayoutInside.getChildCount(); j++) {
                if (linearLayoutInside.getChildAt(j).getVisibility() == VISIBLE) {
                    anyRowVisible = true;
                }
            }
            // A container shows when at least one row is visible and hides once the scan reaches
            // its last row without one. A container with no rows keeps its current visibility.
            if (!supRemoveTopMargin) {
                for (int j = 0; j < linearLayoutInside.getChildCount(); j++) {
                    if (linearLayoutInside.getChildAt(j).getVisibility() == VISIBLE) {
                        linearLayout.getChildAt(i).setVisibility(VISIBLE);
                        if (layoutAll != null) {
                            layoutAll.setVisibility(VISIBLE);
                        }
                        break;
                    } else if (j == linearLayoutInside.getChildCount() - 1) {
                        linearLayout.getChildAt(i).setVisibility(GONE);
                        if (layoutAll != null) {
                            layoutAll.setVisibility(GONE);
                        }
                    }

                }
            }
        }
        // Overrides the per-row and per-container writes above, which leave layoutAll in the state
        // of whichever came last.
        if (anyRowVisible && layoutAll != null) {
            layoutAll.setVisibility(VISIBLE);
        }
    }

    /**
     * Variant that leaves layoutAll alone and skips children without a layoutForFragment. Each
     * row's whole text is matched without splitting at a space, and each container is then shown
     * or hidden from its rows.
     */
    public void makeFilter(String value, int id, LinearLayout linearLayout) {

        for (int j = 0; j < linearLayout.getChildCount(); j++) {

            LinearLayout linearLayoutInside = linearLayout.getChildAt(j).findViewById(R.id.layoutForFragment);
            if (linearLayoutInside != null) {
                for (int k = 0; k < linearLayoutInside.getChildCount(); k++) {
                    TextView textView = linearLayoutInside.getChildAt(k).findViewById(id);
                    if (textView != null) {

                        String checkTextView = textView.getText().toString().toLowerCase();
                        if (checkTextView.contains(value.toLowerCase())) {
                            linearLayoutInside.getChildAt(k).setVisibility(VISIBLE);
                        } else {
                            linearLayoutInside.getChildAt(k).setVisibility(GONE);
                        }
                        LogApp.debug("filterUtils", "index " + linearLayoutInside.getChildAt(k).getVisibility() + " / " + textView.getText().toString() + " " + value);
                    } else {
                        // Rows lacking the text view show only for an empty query.
                        if (value.toLowerCase().equals("")) {
                            linearLayoutInside.getChildAt(k).setVisibility(VISIBLE);
                        } else {
                            linearLayoutInside.getChildAt(k).setVisibility(GONE);
                        }
                    }
                }
                for (int l = 0; l < linearLayoutInside.getChildCount(); l++) {
                    if (linearLayoutInside.getChildAt(l).getVisibility() == VISIBLE) {
                        linearLayout.getChildAt(j).setVisibility(VISIBLE);
                        break;
                    } else if (l == linearLayoutInside.getChildCount() - 1) {
                        linearLayout.getChildAt(j).setVisibility(GONE);
                    }
                }
            }
        }

    }

    /**
     * Toggles the section and sets the spoiler's expanded flag to the new state, so the header
     * reflects whether the content is shown.
     */
    public void showHideItems(LeftIconSpoiler leftIconSpoiler, View viewToHide) {
        if (viewToHide.getVisibility() == VISIBLE) {
            viewToHide.setVisibility(GONE);
            leftIconSpoiler.setExpanded(false);
        } else {
            LogApp.debug("group", "showHideItems VISIBLE");
            viewToHide.setVisibility(VISIBLE);
            leftIconSpoiler.setExpanded(true);
        }
    }

    public void showHideItems(LeftIconSpoilerDropDown leftIconSpoilerDropDown, View viewToHide) {
        if (viewToHide.getVisibility() == VISIBLE) {
            viewToHide.setVisibility(GONE);
        } else {
            LogApp.debug("group", "showHideItems VISIBLE");
            viewToHide.setVisibility(VISIBLE);
        }
    }

    public void showHideItems(LeftAvatarSpoiler leftAvatarSpoiler, View viewToHide) {
        if (viewToHide.getVisibility() == VISIBLE) {
            viewToHide.setVisibility(GONE);
            leftAvatarSpoiler.setExpanded(false);
        } else {
            LogApp.debug("group", "showHideItems VISIBLE");
            viewToHide.setVisibility(VISIBLE);
            leftAvatarSpoiler.setExpanded(true);
        }
    }

    /**
     * Only the view's visibility picks the arrow: down after collapsing, up after expanding. The
     * current icon is never read.
     */
    public void showHideItems(Context context, ImageView imageView, View view) {
        if (view.getVisibility() == VISIBLE) {
            view.setVisibility(GONE);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.down));
        } else {
            LogApp.debug("group", "showHideItems VISIBLE");
            view.setVisibility(VISIBLE);
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.up));
        }
    }

    /**
     * As in every overload here, any state other than VISIBLE, INVISIBLE included, turns into
     * VISIBLE.
     */
    public void showHideItems(View view) {
        if (view.getVisibility() == VISIBLE) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * The returned listener toggles viewToHideShow and its arrow once per touch, on release. It
     * returns true for every event, ACTION_DOWN included, which claims the gesture so that Android
     * delivers the later ACTION_UP to it.
     */
    public View.OnTouchListener setTouchListener(Context context, ImageView imageView, LinearLayout viewToHideShow) {
        return (v, event) -> {

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    showHideItems(context, imageView, viewToHideShow);

                    break;
                default:
                    return true;

            }
            return true;
        };
    }

    // for left avatar card
    public void makeFilters(LinearLayout linearLayout, String value, int id) {

        // Matches the first and last names of the ChildCardLeftAvatar found by id. Unlike the
        // four-argument overload, it never hides containers. anyRowVisible is updated after each
        // row and decides layoutAll at the end.
        boolean anyRowVisible = false;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            LinearLayout linearLayoutInside = linearLayout.getChildAt(i).findViewById(R.id.layoutForFragment);
            if (linearLayoutInside == null) {
                linearLayoutInside = linearLayout;
            }
            for (int j = 0; j < linearLayoutInside.getChildCount(); j++) {
                ChildCardLeftAvatar childCardLeftAvatar = linearLayoutInside.getChildAt(j).findViewById(id);

                // An empty query shows the row before the card is read; for any other query the
                // card must be present in the row.
                if (value.toLowerCase().equals("")) {
                    linearLayoutInside.getChildAt(j).setVisibility(VISIBLE);
                    if (layoutAll != null) {
                        layoutAll.setVisibility(VISIBLE);
                    }
                } else {
                    TextView textView1 = childCardLeftAvatar.getFirstNameView();
                    TextView textView2 = childCardLeftAvatar.getLastNameView();

                    // Names are trimmed and matched separately, so "ann smith" matches neither
                    // "Ann" nor "Smith", unlike the joined check in makeFilters.
                    String subTextToSearch1 = textView1.getText().toString().toLowerCase().trim();
                    String subTextToSearch2 = textView2.getText().toString().toLowerCase().trim();
                    if (subTextToSearch1.contains(value.toLowerCase()) || subTextToSearch2.contains(value.toLowerCase())) {
                        linearLayoutInside.getChildAt(j).setVisibility(VISIBLE);
                        if (layoutAll != null) {
                            layoutAll.setVisibility(VISIBLE);
                        }
                    } else {
                        linearLayoutInside.getChildAt(j).setVisibility(GONE);
                        if (layoutAll != null) {
                            layoutAll.setVisibility(GONE);
                        }
                    }
                }
                if (linearLayoutInside.getChildAt(j).getVisibility() == VISIBLE) {
                    anyRowVisible = true;
                }
            }

        }
        if (anyRowVisible && layoutAll != null) {
            layoutAll.setVisibility(VISIBLE);
        }
    }


    public <T> void checkExisting(AbstractItem item) {
    }

}
