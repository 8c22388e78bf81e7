/*
 * Binds one signable diary entry into a timeline-style FlexibleAdapter row and sends taps on it to
 * the matching parent-side screen. bindViewHolder reads everything from the DiarySignElement given
 * at construction. It shapes the connector line from isFirst and isLast, fills the title, the HTML
 * description and a reformatted timestamp, picks an icon from the element's type string, and
 * installs a click listener on flFirst. That listener switches on the same type string to build an
 * Intent, often with a PushModel under the "babysPushOption" extra, and starts it from the row's
 * context. FoodSubViewHolder looks up the row's views once and applies app-config colours.
 */
package link.parent_side.diary.models;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.push.PushModel;
import link.general.ui.CircleImageView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.children.auth.ParentAuthChildViewActivity;
import link.parent_side.children.departed.ChildrenParentDepartedViewActivity;
import link.parent_side.contracts.view.ContractViewActivity;
import link.parent_side.diary.data.DiarySignElement;
import link.parent_side.medical.MedicalParentInjuryActivity;
import link.parent_side.medical.MedicalParentShortActivity;
import link.parent_side.permissions.SignParentPermissionsActivity;
import link.parent_side.permissions.overview.ParentPermissionsViewActivity;
import link.parent_side.questionnaires.view.QuestionnairesViewActivity;

/**
 * The adapter supplies the section header through setHeader. isFirst and isLast are fixed at
 * construction and must match the row's place among its neighbours, because binding uses them to
 * decide where the connector line stops.
 */
public class ParentDiarySignItem extends AbstractItem<ParentDiarySignItem.FoodSubViewHolder> implements ISectionable<ParentDiarySignItem.FoodSubViewHolder, IHeader> {
    IHeader header;
    DiarySignElement diarySignElement;
    public boolean isLast;
    boolean isFirst;
    /**
     * Overwritten on every bind with the holder's trickView, so it points at the view from this
     * item's most recent binding.
     */
    public View trickView;
    /**
     * Only stored and returned through setDate and getDate; binding takes its timestamp from the
     * element instead.
     */
    private String date;
    String childId;

    public ParentDiarySignItem(String id, boolean isFirst, boolean isLast, DiarySignElement diarySignElement, String childId) {
        super(id);
        // Rows of this type never respond to swipe gestures in the adapter.
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.diarySignElement = diarySignElement;
        this.childId = childId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String getBubbleText(int position) {
        // This is FlexibleAdapter's hook for fast-scroll bubble text; every position returns the
        // same fixed string.
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_sign_item;
    }

    @Override
    public FoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final FoodSubViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        trickView = holder.trickView;
        // Holders are recycled, so any listener an earlier binding left on the content view is
        // cleared; taps are handled only through flFirst below.
        holder.getContentView().setOnClickListener(null);
        // Reset on every bind, which also replaces the plain white image that the holder
        // constructor sets in its isWLApp branch.
        holder.ivBorder.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_white));
        // Passing 0 as the anchor to addRule removes that rule, so a first row's line starts at
        // the top of flTop instead of the parent's top. Both branches rewrite the params because a
        // recycled holder keeps the rules from the row it showed before.
        if (isFirst) {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.flTop);
            holder.viewLine.setLayoutParams(lp);
        } else {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            holder.viewLine.setLayoutParams(lp);
        }

        // The bottom end works the same way. A row that is both first and last gets a line only as
        // tall as flTop. A middle row runs from parent top to parent bottom, so it joins its
        // neighbours into one continuous line.
        if (isLast) {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.flTop);
            holder.viewLine.setLayoutParams(lp);
        } else {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            holder.viewLine.setLayoutParams(lp);
        }
        holder.tvTitle.setText(diarySignElement.getHeading());
        // The element text is parsed as HTML, so markup in it renders as styled text instead of
        // appearing literally.
        holder.tvDesc.setText(Html.fromHtml(diarySignElement.getText()));

        // The ISO datetime string is parsed, placed in a UK-locale Calendar and formatted as a
        // 12-hour date-time. Every period is then stripped, so a formatted "p.m." would show as
        // "pm".
        Date createdDate = DateUtils.getDateObjectFromISO(diarySignElement.getDatetime());
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(createdDate);
        DateFormat contractStartDate = new DateFormat(calendar);
        holder.tvDate.setText(contractStartDate.getFullDateTime12hFormatted().replace(".", ""));
        // Icon by type string. Java matches string cases wherever default sits, so default only
        // covers unlisted types, "questionnaire" among them. incident, existing_injury and
        // accident share one icon. A null type throws NullPointerException from the switch.
        switch (diarySignElement.getType()) {
            case "policy":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_policies));
                break;
            case "permission":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_permissions));
                break;
            case "contract":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_contract_));
                break;
            case "incident":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_accidents));
                break;
            case "existing_injury":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_accidents));
                break;
            case "child_leaving":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_departed));
                break;
            default:
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_questions));
                break;
            case "authorized_person":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_authorised));
                break;
            case "accident":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_accidents));
                break;
            case "medication_short_term":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_shortterm_));
                break;
            case "medication_long_term":
                holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_longterm_));
                break;
        }
        // Tap routing switches on the type again. Unlike the icon switch it has no default, so a
        // type without a case here starts nothing. Every Intent is started from the row view's
        // context.
        holder.flFirst.setOnClickListener(v -> {
            switch (diarySignElement.getType()) {
                case "policy":
                    // The static flag is set before the activity starts. Policy and permission
                    // taps open the same SignParentPermissionsActivity and differ only by this
                    // flag, the id setter and the PushModel type.
                    ParentPermissionsViewActivity.isPolicies = true;
                    PushModel policyPushModel = new PushModel();
                    PushModel.PushModelItem policyPushModelItem = new PushModel.PushModelItem();
                    policyPushModelItem.setPolicies_id(diarySignElement.getId());
                    policyPushModelItem.setChildId(diarySignElement.getChildId());
                    policyPushModel.setType("viewPolicies");
                    policyPushModel.setOption(policyPushModelItem);
                    Intent editPolicyIntent = new Intent(context, SignParentPermissionsActivity.class);
                    editPolicyIntent.putExtra("sign", true);
                    editPolicyIntent.putExtra("babysPushOption", policyPushModel);
                    context.startActivity(editPolicyIntent);
                    break;
                case "permission":
                    ParentPermissionsViewActivity.isPolicies = false;
                    PushModel permissionPushModel = new PushModel();
                    PushModel.PushModelItem permissionPushModelItem = new PushModel.PushModelItem();
                    permissionPushModelItem.setPermission_id(diarySignElement.getId());
                    permissionPushModelItem.setChildId(diarySignElement.getChildId());
                    permissionPushModel.setType("viewPermissions");
                    permissionPushModel.setOption(permissionPushModelItem);
                    Intent editPermissionIntent = new Intent(context, SignParentPermissionsActivity.class);
                    editPermissionIntent.putExtra("sign", true);
                    editPermissionIntent.putExtra("babysPushOption", permissionPushModel);
                    context.startActivity(editPermissionIntent);
                    break;
                // incident, existing_injury and accident build identical PushModels keyed by
                // accident id, with no type set, and all open MedicalParentInjuryActivity.
                case "incident":
                    PushModel incidentPushModel = new PushModel();
                    PushModel.PushModelItem incidentPushModelItem = new PushModel.PushModelItem();
                    incidentPushModelItem.setAccident_id(diarySignElement.getId());
                    incidentPushModelItem.setChildId(diarySignElement.getChildId());
                    incidentPushModel.setOption(incidentPushModelItem);
                    Intent incidentIntent = new Intent(context, MedicalParentInjuryActivity.class);
                    incidentIntent.putExtra("babysPushOption", incidentPushModel);
                    context.startActivity(incidentIntent);
                    break;
                case "existing_injury":
                    PushModel existingPushModel = new PushModel();
                    PushModel.PushModelItem existingPushModelItem = new PushModel.PushModelItem();
                    existingPushModelItem.setAccident_id(diarySignElement.getId());
                    existingPushModelItem.setChildId(diarySignElement.getChildId());
                    existingPushModel.setOption(existingPushModelItem);
                    Intent existingIntent = new Intent(context, MedicalParentInjuryActivity.class);
                    existingIntent.putExtra("babysPushOption", existingPushModel);
                    context.startActivity(existingIntent);
                    break;
                case "child_leaving":
                    Intent childDeptIntent = new Intent(context, ChildrenParentDepartedViewActivity.class);
                    // Only the raw id string is passed under "leavingId"; no PushModel is built
                    // for departures.
                    childDeptIntent.putExtra("leavingId",diarySignElement.getId());
                    context.startActivity(childDeptIntent);
                    break;
                case "authorized_person":
                    PushModel authPushModel = new PushModel();
                    PushModel.PushModelItem authPushModelItem = new PushModel.PushModelItem();
                    // The element id goes into the pid field, together with the child id, for
                    // ParentAuthChildViewActivity.
                    authPushModelItem.setPid(diarySignElement.getId());
                    authPushModelItem.setChildId(diarySignElement.getChildId());
                    authPushModel.setOption(authPushModelItem);
                    Intent authIntent = new Intent(context, ParentAuthChildViewActivity.class);
                    authIntent.putExtra("babysPushOption", authPushModel);
                    context.startActivity(authIntent);
                    break;
                // Long- and short-term medication share MedicalParentShortActivity; only the
                // PushModel type, "Long" or "Short", tells them apart.
                case "medication_long_term":
                    PushModel medicationLongPushModel = new PushModel();
                    PushModel.PushModelItem medicationLongPushModelItem = new PushModel.PushModelItem();
                    medicationLongPushModelItem.setMedical_id(diarySignElement.getId());
                    medicationLongPushModelItem.setChildId(diarySignElement.getChildId());
                    medicationLongPushModel.setType("Long");
                    medicationLongPushModel.setOption(medicationLongPushModelItem);
                    Intent medicationLongIntent = new Intent(context, MedicalParentShortActivity.class);
                    medicationLongIntent.putExtra("babysPushOption", medicationLongPushModel);
                    context.startActivity(medicationLongIntent);
                    break;
                case "medication_short_term":
                    PushModel medicationShortPushModel = new PushModel();
                    PushModel.PushModelItem medicationShortPushModelItem = new PushModel.PushModelItem();
                    medicationShortPushModelItem.setMedical_id(diarySignElement.getId());
                    medicationShortPushModelItem.setChildId(diarySignElement.getChildId());
                    medicationShortPushModel.setType("Short");
                    medicationShortPushModel.setOption(medicationShortPushModelItem);
                    Intent medicationShortIntent = new Intent(context, MedicalParentShortActivity.class);
                    medicationShortIntent.putExtra("babysPushOption", medicationShortPushModel);
                    context.startActivity(medicationShortIntent);
                    break;
                case "accident":
                    PushModel pushModel = new PushModel();
                    PushModel.PushModelItem pushModelItem = new PushModel.PushModelItem();
                    pushModelItem.setAccident_id(diarySignElement.getId());
                    pushModelItem.setChildId(diarySignElement.getChildId());
                    pushModel.setOption(pushModelItem);
                    Intent intent = new Intent(context, MedicalParentInjuryActivity.class);
                    intent.putExtra("babysPushOption", pushModel);
                    context.startActivity(intent);
                    break;
                case "contract":
                    Intent contractIntent = new Intent(context, ContractViewActivity.class);
                    // Long.valueOf parses the string id, so a non-numeric id throws
                    // NumberFormatException inside the click handler. isView is sent as false.
                    contractIntent.putExtra("id",Long.valueOf(diarySignElement.getId()));
                    contractIntent.putExtra("isView",false);
                    context.startActivity(contractIntent);
                    break;
                case "questionnaire":
                    Intent questionnaireIntent = new Intent(context, QuestionnairesViewActivity.class);
                    // The questionnaire id and the child id must both parse as longs, for the same
                    // reason.
                    questionnaireIntent.putExtra("extrasQuestionnaireId",Long.valueOf(diarySignElement.getId()));
                    questionnaireIntent.putExtra("extrasQuestionnaireChildId",Long.valueOf(diarySignElement.getChildId()));
                    context.startActivity(questionnaireIntent);
                    break;
            }
        });
    }

    /**
     * Looks up the row's views once per inflated layout; bindViewHolder then reuses these
     * references for whichever item is bound.
     */
    public static final class FoodSubViewHolder extends FeedViewHolder {
        AppCompatImageView ivIcon;
        FrameLayout flFirst;
        TextView tvTitle, tvDesc, tvDate;
        View viewLine, trickView;
        CircleImageView ivBorder;

        public FoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDesc = view.findViewById(R.id.tvDesc);
            tvDate = view.findViewById(R.id.tvDate);
            ivIcon = view.findViewById(R.id.ivIcon);
            flFirst = view.findViewById(R.id.flFirst);
            viewLine = view.findViewById(R.id.viewLine);
            trickView = view.findViewById(R.id.trickView);
            ivBorder = view.findViewById(R.id.ivBorder);
            // When AppConfig.isWLApp() is true, every holder gets a white row background and a
            // dark grey date colour. The white border image is later replaced on bind.
            if (AppConfig.isWLApp()) {
                view.findViewById(R.id.rlMain).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
                ivBorder.setImageResource(R.color.white);
                tvDate.setTextColor(ContextCompat.getColor(view.getContext(), R.color.dark_grey));
            }
        }
    }
}
