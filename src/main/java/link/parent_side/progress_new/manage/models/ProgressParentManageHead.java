/*
 * Header row of the parent progress list. It shows the child's card with avatar, name, birth date,
 * age and room, plus a description whose field labels are bold, a search box tied to the search
 * binder, and an AOL selector group wired to the tab switcher. It also holds the helper that is
 * currently open, which element rows read and replace through getVisibleHelper and
 * setVisibleHelper when a checkpoint icon is tapped. setBaseChildObject has to be called before
 * binding, because bindViewHolder and showDescription read the child directly.
 */
package link.parent_side.progress_new.manage.models;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.progress.progress_new.manage.models.ProgressHelperItem;
import link.babysdays.R;
import link.general.SearchBinder;
import link.general.models.BaseChildObject;
import link.general.progress_aol.ProgressTabSwitcher;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLProgressGroup;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class ProgressParentManageHead extends BaseFlexibleHeader {

    protected ProgressTabSwitcher progressTabSwitcher;
    protected AOLModel aolModel;
    protected AOLObject aolObject;
    protected BaseChildObject baseChildObject;

    /**
     * Null while no helper is open. The element rows replace it so that at most one helper is open
     * at a time.
     */
    protected ProgressHelperItem visibleHelper;


    public ProgressParentManageHead(
            SearchBinder searchBinder,
            ProgressTabSwitcher progressTabSwitcher,
            AOLObject aolObject,
            AOLModel aolModel
    ) {
        super(searchBinder);
        this.progressTabSwitcher = progressTabSwitcher;
        this.aolModel = aolModel;
        this.aolObject = aolObject;
    }

    public void setVisibleHelper(ProgressHelperItem visibleHelper) {
        this.visibleHelper = visibleHelper;
    }

    public ProgressHelperItem getVisibleHelper() {
        return visibleHelper;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public ProgressParentManageVH createViewHolder(View view, FlexibleAdapter adapter) {
        // The selector group receives the AOL object and tab switcher only here, once per new
        // holder.
        ProgressParentManageVH viewHolder = new ProgressParentManageVH(view, adapter,
                progressTabSwitcher, aolObject, aolModel);
        initViewHolder(viewHolder);
        return viewHolder;
    }

    /**
     * Called from createViewHolder, so the avatar, spoiler and search setup and the search binding
     * run once per new holder rather than on every rebind.
     */
    @Override
    public void initViewHolder(BaseFlexibleHeaderVH baseFlexibleHeaderVH) {
        setChildCardRightAvatarVisible(true);
        setSpoilerVisible(true);
        setSearchVisible(true);
        bindSearch(baseFlexibleHeaderVH.getEditTextSearch());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseFlexibleHeaderVH holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);

        // The birth date passes through DateUtils.getRightDate before being formatted for display.
        holder.getChildCardRAvatar().setAvatar(baseChildObject.getImage())
                .setChildName(baseChildObject.getFirstName(), baseChildObject.getLastName())
                .setChildDOB(new DateFormat(DateUtils.getRightDate(baseChildObject.getBirth())).getCurrentDateFormat())
                .setChildAge(baseChildObject.getAgeInMonths())
                .setChildRoom(baseChildObject.getRoomTitle());
        showDescription(holder);
    }

    /**
     * The text comes from a string resource filled with the child's first name. Each label is
     * found with indexOf and bolded over its own length; for example, "Date Achieved:" has 14
     * characters, so a label found at index i is bold from i to i+14. Only the first occurrence of
     * each label is bolded, and each label has to appear in the resource text for setSpan to
     * accept the range.
     */
    protected void showDescription(BaseFlexibleHeaderVH holder) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                holder.getContentView().getContext().getString(R.string.parent_Progress_Show, baseChildObject.getFirstName()));

        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                stringBuilder.toString().indexOf("Date Achieved:"),
                stringBuilder.toString().indexOf("Date Achieved:") + 14, 0);

        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                stringBuilder.toString().indexOf("Photos:"),
                stringBuilder.toString().indexOf("Photos:") + 7, 0);

        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                stringBuilder.toString().indexOf("Videos:"),
                stringBuilder.toString().indexOf("Videos:") + 7, 0);

        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                stringBuilder.toString().indexOf("Admin:"),
                stringBuilder.toString().indexOf("Admin:") + 6, 0);

        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                stringBuilder.toString().indexOf("Development Age:"),
                stringBuilder.toString().indexOf("Development Age:") + 16, 0);

        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                stringBuilder.toString().indexOf("Alert:"),
                stringBuilder.toString().indexOf("Alert:") + 6, 0);

        holder.getChildCardRAvatar().setDescription(stringBuilder);
    }

    @Override
    public boolean filter(String constraint) {
        // The header passes every filter, so it stays in the list during a search.
        return true;
    }

    @Override
    public String toString() {
        return "ProgressManageHead[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_progress_manage_head;
    }

    public AOLModel getModel() {
        return aolModel;
    }

    public void setModel(AOLModel aolModel) {
        this.aolModel = aolModel;
    }

    public void setBaseChildObject(BaseChildObject baseChildObject) {
        this.baseChildObject = baseChildObject;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // The header spans the full width of a grid.
        return spanCount;
    }

    static class ProgressParentManageVH extends BaseFlexibleHeaderVH {

        /**
         * Selector for the AOL stage, type and tab, wired once in the constructor to the AOL
         * object and the tab switcher.
         */
        final AOLProgressGroup aolSelectorGroup;

        ProgressParentManageVH(View view, FlexibleAdapter adapter,
                               ProgressTabSwitcher progressTabSwitcher, AOLObject aolObject, AOLModel aolModel) {
            super(view, adapter);
            aolSelectorGroup = view.findViewById(R.id.aolSelectorGroup);
            aolSelectorGroup.setAolObject(aolObject);
            aolSelectorGroup.setTabSwitcher(progressTabSwitcher);
        }
    }
}
