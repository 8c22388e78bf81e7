/*
 * Holds one question of a questionnaire: its id, API type string, text, display order, free-text
 * answer and answer options. getQuestionType maps the stored type string onto QuestionType on
 * every call, so a later setType changes its result at once.
 */
package link.parent_side.questionnaires.data;

import java.util.List;

/**
 * A question of a questionnaire; type holds the API value of its QuestionType.
 */
public class Question {

    private long id;
    private String type;
    private String text;
    private int order;
    private String textAnswer;
    private List<QuestionOption> options;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The QuestionType whose API value is type, or null for an unknown type.
     */
    public QuestionType getQuestionType() {
        // The scan returns the first constant whose value equals type. If two constants shared a
        // value, the one declared earlier would win.
        for (QuestionType questionType : QuestionType.values()) {
            if (questionType.getValue().equals(type)) return questionType;
        }
        return null;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }

    public List<QuestionOption> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionOption> options) {
        this.options = options;
    }
}
