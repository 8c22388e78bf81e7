/*
 * The header of the progress-management list. It shows a child card (avatar, name, date of birth,
 * age, room), a search box, and an AOL selector group linked to a tab switcher. createViewHolder
 * builds a ProgressManageVH, which hands aolObject and the tab switcher to the AOLProgressGroup,
 * and then calls initViewHolder. initViewHolder turns on the avatar, spoiler and search, and binds
 * the search field to the SearchBinder given to the constructor. setBaseChildObject must be called
 * before the first bind, because bindViewHolder reads the child without a null check.
 */
package link.admin_side.progress.progress_new.manage.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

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

public class ProgressManageHead extends BaseFlexibleHeader {
    protected BaseChildObject baseChildObject;
    /**
     * Only stored and returned through its getter and setter in this class.
     */
    private ProgressHelperItem visibleHelper;
    protected ProgressTabSwitcher progressTabSwitcher;
    protected AOLModel aolModel;
    protected AOLObject aolObject;

    public ProgressManageHead(SearchBinder searchBinder,
                              ProgressTabSwitcher tabSwitcher, AOLObject aolObject, AOLModel aolModel) {
        super(searchBinder);
        this.progressTabSwitcher = tabSwitcher;
        this.aolModel = aolModel;
        this.aolObject = aolObject;
    }

    public ProgressHelperItem getVisibleHelper() {
        return visibleHelper;
    }

    public void setVisibleHelper(ProgressHelperItem visibleHelper) {
        this.visibleHelper = visibleHelper;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public ProgressManageVH createViewHolder(View view, final FlexibleAdapter adapter) {
        ProgressManageVH vh = new ProgressManageVH(view, adapter, progressTabSwitcher, aolObject, aolModel);
        // The visibility flags and the search binding are applied each time a holder is created,
        // before the adapter first binds it.
        initViewHolder(vh);
        return vh;
    }

    public void initViewHolder(BaseFlexibleHeaderVH holder) {
        setChildCardRightAvatarVisible(true);
        setSpoilerVisible(true);
        setSearchVisible(true);
        bindSearch(holder.getEditTextSearch());
    }

    /**
     * The base class binds first, then the child card is filled through chained setters. The birth
     * date goes through DateUtils.getRightDate before DateFormat formats it.
     */
    public void bindViewHolder(FlexibleAdapter adapter, BaseFlexibleHeaderVH holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        holder.getChildCardRAvatar()
                // set ava url
                .setAvatar(baseChildObject.getImage())
                // set child data
                .setChildName(baseChildObject.getFirstName(), baseChildObject.getLastName())
                .setChildDOB(new DateFormat(DateUtils.getRightDate(baseChildObject.getBirth())).getCurrentDateFormat())
                .setChildAge(baseChildObject.getAgeInMonths())
                .setChildRoom(baseChildObject.getRoomTitle());
    }


    public String toString() {
        return "ProgressManageHead[" + super.toString() + "]";
    }

    public static class ProgressManageVH extends BaseFlexibleHeaderVH {
        final AOLProgressGroup aolSelectorGroup;


        /**
         * The AOL object and tab switcher are attached once, when the view is created, and not
         * again at bind. A later setModel does not reach holders that already exist.
         */
        protected ProgressManageVH(View view, FlexibleAdapter adapter, ProgressTabSwitcher progressTabSwitcher, AOLObject aolObject, AOLModel aolModel) {
            super(view, adapter);
            aolSelectorGroup = view.findViewById(R.id.aolSelectorGroup);
            // init aol progress group
            aolSelectorGroup.setAolObject(aolObject);
            aolSelectorGroup.setTabSwitcher(progressTabSwitcher);

        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_progress_manage_head;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning spanCount makes the header fill a whole row when the list uses a grid layout.
        return spanCount;
    }

    public AOLModel getModel() {
        return aolModel;
    }

    /**
     * Affects only holders built by later createViewHolder calls.
     */
    public void setModel(AOLModel model) {
        this.aolModel = model;
    }


    public void setBaseChildObject(BaseChildObject baseChildObject) {
        this.baseChildObject = baseChildObject;
    }

    @Override
    public boolean filter(String constraint) {
        // Returns true for every constraint, so the header is never filtered out while the user
        // searches.
        return true;

    }
}
