/*
 * Callback for the item at a list position being checked or unchecked.
 */
package link.parent_side.diary;

public interface ElementChanger {
    public void elementChecked(boolean isChecked, int position);

}
