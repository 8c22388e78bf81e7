/*
 * Declares an empty class with no fields and no methods.
 */
package link.parent_side.questionnaires.data;

public class QuestionnaireUpdate {
}
