/*
 * Holds a questionnaire sent about a child: its identity, its child (both as childId and as a
 * Child object), title, description, status text, signed flag, date, questions and signatures. It
 * also stores readyForComplete and nameToSign, which this class only keeps and returns. Every
 * field is a getter and setter pair with no checks, so callers must keep childId and child.getId()
 * consistent.
 */
package link.parent_side.questionnaires.data;

import java.util.List;

/**
 * A questionnaire sent to a child's parents, with its questions, signatures and the parent's
 * answering state (readyForComplete, nameToSign).
 */
public class Questionnaire {

    private long id;
    /**
     * This is a boxed Long, unlike id, so it can be null. Unboxing a null childId into a long
     * throws NullPointerException.
     */
    private Long childId;
    private String title;
    private String description;
    private String status;
    private boolean signed;
    private String date;
    /**
     * A Child holds a list of Questionnaire objects in turn, so a questionnaire and its child can
     * refer to each other.
     */
    private Child child;
    private List<Question> questions;
    private List<Signature> signatures;
    private boolean readyForComplete;
    private String nameToSign;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getChildId() {
        return childId;
    }

    public void setChildId(Long childId) {
        this.childId = childId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public List<Signature> getSignatures() {
        return signatures;
    }

    public void setSignatures(List<Signature> signatures) {
        this.signatures = signatures;
    }

    public boolean isReadyForComplete() {
        return readyForComplete;
    }

    public void setReadyForComplete(boolean readyForComplete) {
        this.readyForComplete = readyForComplete;
    }

    public String getNameToSign() {
        return nameToSign;
    }

    public void setNameToSign(String nameToSign) {
        this.nameToSign = nameToSign;
    }
}
