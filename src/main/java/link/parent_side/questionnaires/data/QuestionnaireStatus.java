package link.parent_side.questionnaires.data;

/**
 * Lists questionnaire states with their API strings; note that initial maps to "incomplete".
 */
public enum QuestionnaireStatus {
    initial("incomplete"),
    pending("pending"),
    completed("completed");

    private String apiValue;

    QuestionnaireStatus(String value) {
        this.apiValue = value;
    }

    public String getValue() {
        return apiValue;
    }
}
