/*
 * Shows one questionnaire question and writes the user's answer back into the Question model. The
 * question type, fixed when the item is built, picks the layout, the holder class and the binding
 * branch. These three switches must agree, or the casts in bindViewHolder fail. Text answers are
 * saved when the field loses focus, checkbox options when they are toggled, and radio options on
 * click. A radio click then triggers a full adapter refresh so that every button is redrawn from
 * the model.
 */
package link.parent_side.questionnaires.answer.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.RightCheckboxSpoiler;
import link.parent_side.questionnaires.data.Question;
import link.parent_side.questionnaires.data.QuestionOption;
import link.parent_side.questionnaires.data.QuestionType;

public class QuestionnairesAnswerListItem extends AbstractItem<QuestionnairesAnswerListItem.AnswerViewHolder> implements IFilterable, ISectionable<QuestionnairesAnswerListItem.AnswerViewHolder, IHeader> {
    IHeader header;
    private final Question item;
    private String image;
    private Context context;
    /**
     * Read once from the question in the constructor, so changing the question's type later does
     * not change this row.
     */
    private QuestionType type;
    /**
     * Controls whether the extra bottom spacer view is shown.
     */
    private boolean isLastItem;
    private LayoutInflater inflater;

    public QuestionnairesAnswerListItem(Context context, Question item, boolean isLastItem) {
        super("");
        this.context = context;
        this.item = item;
        this.type = item.getQuestionType();
        this.isLastItem = isLastItem;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getLayoutRes() {
        // Radio and checkbox questions share one layout, and any other type falls back to the
        // single-line text layout.
        switch (type) {
            case text:
            default:
                return R.layout.layout_questionnaires_answer_text;
            case textarea:
                return R.layout.layout_questionnaires_answer_text_area;
            case radio:
            case checkbox:
                return R.layout.layout_questionnaires_answer_options_checkbox;
        }
    }

    @Override
    public AnswerViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // This mirrors getLayoutRes case by case, so each holder finds the view ids its layout
        // provides.
        switch (type) {
            case text:
            case textarea:
            default:
                return new AnswerTextViewHolder(view, adapter);

            case radio:
            case checkbox:
                return new AnswerOptionsViewHolder(view, adapter);
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AnswerViewHolder holder, int position, List payloads) {
        // The order is treated as zero-based, so a question with order 0 is titled as question 1.
        holder.questionTitleTxt.setText(context.getString(R.string.questionnaire_answer_question_title, item.getOrder() + 1));
        holder.questionTxt.setText(item.getText());

        switch (type) {
            case radio:
                AnswerOptionsViewHolder answerOptionsViewHolder = (AnswerOptionsViewHolder) holder;
                // A recycled holder may still contain option views from another question, so they
                // are cleared before new ones are added.
                answerOptionsViewHolder.optionsContainer.removeAllViews();
                List<QuestionOption> options = item.getOptions();

                if (options != null && options.size() > 0) {
                    answerOptionsViewHolder.optionsContainer.setTag(item);
                    for (final QuestionOption option : options) {
                        // A fresh option view is inflated for each option on every bind. A
                        // question with no options, or null options, leaves the container empty.
                        View optionView = getRadioOptionView(option, adapter);
                        answerOptionsViewHolder.optionsContainer.addView(optionView);
                    }
                }
                break;
            case checkbox:
                AnswerOptionsViewHolder answerCheckboxHolder = (AnswerOptionsViewHolder) holder;
                answerCheckboxHolder.optionsContainer.removeAllViews();
                List<QuestionOption> checkboxOptions = item.getOptions();

                if (checkboxOptions != null && checkboxOptions.size() > 0) {
                    for (final QuestionOption option : checkboxOptions) {
                        View optionView = getCheckboxOptionView(option);
                        answerCheckboxHolder.optionsContainer.addView(optionView);
                    }
                }
                break;
            case text:
            case textarea:
            default:
                AnswerTextViewHolder answerTextViewHolder = (AnswerTextViewHolder) holder;
                String text = item.getTextAnswer();

                // A null or empty answer shows as an empty field rather than stale text from a
                // recycled view.
                answerTextViewHolder.answerTxt.setText(TextUtils.isEmpty(text) ? "" : text);
                // Typing alone does not update the model. The text is copied only when focus
                // leaves the field.
                answerTextViewHolder.answerTxt.setOnFocusChangeListener(focusChanged);
                break;
        }

        holder.lastItemBottomMargin.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
    }

    // stores the typed answer once the field loses focus
    private View.OnFocusChangeListener focusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (!b) {
                item.setTextAnswer(String.valueOf(((EditText) view).getText()));
            }
        }
    };

    private View getRadioOptionView(final QuestionOption option, final FlexibleAdapter adapter) {
        // Inflated without a parent; the caller adds it to the options container.
        View view = inflater.inflate(R.layout.layout_questionnaires_answer_radio_option, null);
        TextView optionTxt = (TextView) view.findViewById(R.id.questionnaire_answer_option_text);
        RadioButton btn = (RadioButton) view.findViewById(R.id.questionnaire_answer_radio_btn);
        View optionRoot = view.findViewById(R.id.optionRootView);

        optionTxt.setText(option.getTitle());
        btn.setChecked(option.isSelected());
        optionRoot.setTag(option);

        // Clicking the selected option clears every option, so none is chosen. Clicking another
        // option selects it and deselects the rest. With A selected, a click on B leaves B alone
        // selected, and a second click on B leaves nothing selected.
        optionRoot.setOnClickListener(view1 -> {
            List<QuestionOption> options = item.getOptions();

            if (option.isSelected()) {
                for (QuestionOption opt : options) {
                    opt.setSelected(false);
                }
            } else {
                option.setSelected(true);

                for (QuestionOption opt : options) {
                    // Options are compared with equals, so the clicked option keeps its selection
                    // while every other option is cleared.
                    if (!opt.equals(option)) {
                        opt.setSelected(false);
                    }
                }
            }

            // Selection changes only touch the model, so the whole list is rebound to redraw every
            // radio button from it.
            adapter.notifyDataSetChanged();
        });

        return view;
    }

    /**
     * Each toggle writes straight to the option, and no adapter refresh is needed because the
     * checkbox already shows its own state.
     */
    private View getCheckboxOptionView(QuestionOption option) {
        RightCheckboxSpoiler checkbox = new RightCheckboxSpoiler(context);
        checkbox.setText(option.getTitle());
        checkbox.setChecked(option.isSelected());
        checkbox.setTag(option);

        // The cast fixes the lambda's target type to the CompoundButton listener.
        checkbox.setOnCheckedChangeListener((android.widget.CompoundButton.OnCheckedChangeListener) (buttonView, isChecked) -> option.setSelected(isChecked));

        return checkbox;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "QuestionnairesAnswerListItem[" + super.toString() + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Every constraint is rejected, so the row never survives a filter.
        return false;
    }

    /**
     * Holds the views every answer layout must provide: the title, the question text and the
     * bottom spacer.
     */
    static class AnswerViewHolder extends BaseFlexibleViewHolder {
        private TextView questionTitleTxt;
        private TextView questionTxt;
        private View lastItemBottomMargin;

        AnswerViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            questionTitleTxt = (TextView) view.findViewById(R.id.questionnaire_question_title);
            questionTxt = (TextView) view.findViewById(R.id.questionnaire_question_text);
            lastItemBottomMargin = view.findViewById(R.id.lastItemBottomMargin);
        }
    }

    /**
     * Used for both text and textarea layouts, which share the answer field id.
     */
    static class AnswerTextViewHolder extends AnswerViewHolder {
        private EditText answerTxt;

        AnswerTextViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            answerTxt = (EditText) view.findViewById(R.id.quesionnaire_answer_text);
        }
    }

    /**
     * Option rows are added to this container at bind time rather than defined in the layout.
     */
    static class AnswerOptionsViewHolder extends AnswerViewHolder {
        private LinearLayout optionsContainer;

        AnswerOptionsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            optionsContainer = (LinearLayout) view.findViewById(R.id.answer_options_container);
        }
    }
}
