/*
 * Holds one child for the questionnaire screens: identity, name, room, photo path, birth date, age
 * in months, the child's questionnaires and a separate count of them. Each field has a plain
 * getter and setter pair, and no setter checks or derives a value.
 */
package link.parent_side.questionnaires.data;

import java.util.List;

/**
 * A child with the questionnaires sent for it.
 */
public class Child {

    private long id;
    private String firstName;
    private String lastName;
    private String roomTitle;
    private String photoPath;
    private String dateOfBirth;
    /**
     * An int field is 0 until it is set, so an unset age reads as 0 months.
     */
    private int ageMonth;
    private List<Questionnaire> questionnaires;
    /**
     * This count is stored apart from the questionnaires list, so setQuestionnaires does not
     * change it. It can differ from the list's size, and it can hold a value while the list is
     * null.
     */
    private int questionnairesNumber;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getAgeMonth() {
        return ageMonth;
    }

    public void setAgeMonth(int ageMonth) {
        this.ageMonth = ageMonth;
    }

    public List<Questionnaire> getQuestionnaires() {
        return questionnaires;
    }

    public void setQuestionnaires(List<Questionnaire> questionnaires) {
        this.questionnaires = questionnaires;
    }

    public int getQuestionnairesNumber() {
        return questionnairesNumber;
    }

    public void setQuestionnairesNumber(int questionnairesNumber) {
        this.questionnairesNumber = questionnairesNumber;
    }
}
