package link.parent_side.questionnaires.data;

/**
 * One answer option of a choice question; selected marks the parent's choice.
 */
public class QuestionOption {

    private String title;
    /**
     * title has no setter; selected is the only field code can change afterwards.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
