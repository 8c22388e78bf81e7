/*
 * Holds one outcome selection as three strings, type, tab and item, fixed at construction and
 * exposed only through getters; DuplicateMedia's list methods fill it.
 */
package link.admin_side.galleries;

public class DuplicateModel {
    private String type;
    private String tab;
    private String item;

    public DuplicateModel(String type, String tab, String item) {
        this.type = type;
        this.tab = tab;
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public String getTab() {
        return tab;
    }

    public String getItem() {
        return item;
    }
}
