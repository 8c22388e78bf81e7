package link.parent_side.next_step_old.model;

/**
 * One coloured next-step row: its area (type), the outcome text pair, the age band, the date and
 * the item key it came from.
 */
public class NsItemData {

    /**
     * Every field is a string and stays null until its setter runs.
     */
    private String type;
    private String typeText;
    private String age;
    private String text;
    private String date;
    private String item;

    public String getType() {
        return type;
    }

    /**
     * Nothing is checked or trimmed; any string, null included, is stored as given.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The value can be set here, but the class has no getter for it.
     */
    public void setItem(String item) {
        this.item = item;
    }
}
