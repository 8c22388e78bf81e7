package link.admin_side.manage.profilesection.data;

import java.io.Serializable;

/**
 * A child profile section: its title, type ("0" text area, "1" text field, "2" pick-list whose
 * choices are in content) and ordering. In a child's record, helpertitle is the section's name and
 * title the child's value.
 */
public class Profile implements Serializable {

    private String id;
    private String idname;
    private String title;
    private String helpertitle;
    /**
     * One of the codes "0", "1" or "2" listed in the class comment; any other value has no shown
     * meaning.
     */
    private String type;
    private String content;
    /**
     * Kept as text, so compare it as a number: as strings "10" sorts before "9".
     */
    private String ordering;

    public String getId() {
        return id;
    }

    public String getIdname() {
        return idname;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only title and helpertitle can be set, which is what a child's record fills in.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getHelperTitle() {
        return helpertitle;
    }

    public void setHelperTitle(String helperTitle) {
        this.helpertitle = helperTitle;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getOrdering() {
        return ordering;
    }
}
