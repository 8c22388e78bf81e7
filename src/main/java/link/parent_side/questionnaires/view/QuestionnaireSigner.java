/*
 * Callback the sign item calls: it warns on an empty name, or prepares signing otherwise.
 */
package link.parent_side.questionnaires.view;

public interface QuestionnaireSigner {
    void prepareToSignQuestionnaire();
    void showSignWarning();
}
