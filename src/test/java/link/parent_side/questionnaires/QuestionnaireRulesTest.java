/*
 * Tests two mappers. QuestionnaireAnswerMapper turns a Questionnaire and its questions into the
 * AnsweredQuestionnaire that is sent. QuestionnaireOverviewMapper turns the overview data
 * (children, rooms and questionnaire instances) into a list of Child, each with its room title and
 * questionnaires. The question and option helpers build the answer input, and the overview input
 * is parsed with plain Gson from inline JSON.
 */
package link.parent_side.questionnaires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import link.parent_side.questionnaires.answer.data.AnsweredQuestionnaire;
import link.parent_side.questionnaires.answer.data.QuestionnaireAnswerMapper;
import link.parent_side.questionnaires.data.Child;
import link.parent_side.questionnaires.data.Question;
import link.parent_side.questionnaires.data.QuestionOption;
import link.parent_side.questionnaires.data.QuestionType;
import link.parent_side.questionnaires.data.Questionnaire;
import link.parent_side.questionnaires.overview.data.QuestionnaireOverviewMapper;
import link.parent_side.questionnaires.overview.data.QuestionnairesOverviewData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the questionnaire screens rest on: what an answer sends, and how the overview groups
 * questionnaires under children.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireRulesTest {

    private static Question question(long id, QuestionType type, String answer, QuestionOption... options) {
        Question question = new Question();
        question.setId(id);
        // A null type becomes "unknown", which matches no QuestionType value.
        question.setType(type == null ? "unknown" : type.getValue());
        question.setTextAnswer(answer);
        // With no options given, the list is empty.
        question.setOptions(Arrays.asList(options));
        return question;
    }

    private static QuestionOption option(boolean selected) {
        QuestionOption option = new QuestionOption();
        option.setSelected(selected);
        return option;
    }

    @Test
    public void answersSendTextsAndChosenOptionPositionsAndCompletionMakesItPending() {
        Questionnaire questionnaire = new Questionnaire();
        questionnaire.setId(9);
        questionnaire.setChildId(4L);
        questionnaire.setStatus("incomplete");
        // Question 1 is text with no answer, question 2 is a checkbox with options 0 and 2
        // selected, and question 3 has the unknown type.
        questionnaire.setQuestions(Arrays.asList(
                question(1, QuestionType.text, null),
                question(2, QuestionType.checkbox, null, option(true), option(false), option(true)),
                question(3, null, "skipped")));

        AnsweredQuestionnaire saved = new QuestionnaireAnswerMapper(questionnaire).transform();
        assertEquals("incomplete", saved.getStatus());
        // Only two answers come out, so question 3, with its unknown type, is left out.
        assertEquals(2, saved.getAnswers().size());
        // A text question with a null answer is sent as an empty string.
        assertEquals("", saved.getAnswers().get(0).getAnswer());
        assertNull(saved.getAnswers().get(1).getAnswer());
        // The checkbox sends no text, only the positions of its selected options in the list: [0,
        // 2].
        assertEquals(Arrays.asList(0, 2), saved.getAnswers().get(1).getOptions());

        questionnaire.setReadyForComplete(true);
        // Once readyForComplete is set, the status sent becomes "pending" instead of the
        // questionnaire's own.
        assertEquals("pending", new QuestionnaireAnswerMapper(questionnaire).transform().getStatus());
    }

    @Test
    public void overviewGivesEachChildItsOwnQuestionnairesAndRoom() {
        // Amy's room 7 is among the rooms and Ben's room 99 is not. Both instances belong to Amy
        // (childId 4), and only the first has signatures.
        String json = "{\"children\":[{\"id\":4,\"firstName\":\"Amy\",\"roomId\":7},{\"id\":5,\"firstName\":\"Ben\",\"roomId\":99}],"
                + "\"rooms\":[{\"id\":7,\"title\":\"Ducklings\"}],"
                + "\"questionnairesInstances\":[{\"id\":1,\"childId\":4,\"title\":\"Diet\",\"status\":\"completed\",\"isSigned\":true,"
                + "\"relationships\":{\"signatures\":[{\"userId\":3,\"name\":\"Ann\",\"datetime\":\"2026-12-01 10:00:00\"}]}},"
                + "{\"id\":2,\"childId\":4,\"title\":\"Sleep\",\"status\":\"incomplete\"}]}";
        QuestionnairesOverviewData data = new Gson().fromJson(json, QuestionnairesOverviewData.class);

        List<Child> children = new QuestionnaireOverviewMapper(data).transform();
        // Ben still gets an entry with no questionnaires, so both children appear, in input order.
        assertEquals(2, children.size());
        assertEquals("Ducklings", children.get(0).getRoomTitle());
        assertEquals(2, children.get(0).getQuestionnairesNumber());
        assertEquals("Ann", children.get(0).getQuestionnaires().get(0).getSignatures().get(0).getName());
        // An instance with no relationships gets an empty signature list, not null.
        assertEquals(Collections.emptyList(), children.get(0).getQuestionnaires().get(1).getSignatures());
        // A room id that is not in the rooms list gives a null title.
        assertNull(children.get(1).getRoomTitle());
        assertEquals(0, children.get(1).getQuestionnairesNumber());
    }
}
