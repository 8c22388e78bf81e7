package link.parent_side.questionnaires.data;

/**
 * Lists the four question kinds, each paired with the string the API uses, returned by getValue.
 */
public enum QuestionType {
    text("single_line"),
    textarea("multiple_lines"),
    radio("single_choice"),
    checkbox("multiple_choices");

    private String apiValue;

    QuestionType(String value) {
        this.apiValue = value;
    }

    public String getValue() {
        return apiValue;
    }
}
