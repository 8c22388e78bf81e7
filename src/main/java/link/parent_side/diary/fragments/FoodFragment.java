/*
 * Shows a child's diary food menu as a list, or an empty-state message when there is no menu. The
 * menu arrives through setFoodMenu before the view exists, and onViewCreated replays it through
 * setData once the list and message views are bound. A later setData call updates the screen
 * directly. setData drops meals whose text is empty and wraps the rest as list items, and showData
 * installs a fresh adapter for them on every call.
 */
package link.parent_side.diary.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellView;
import link.general.utils.FlexibleAdapterUtils;
import link.parent_side.diary.data.DiaryFoodItem;
import link.parent_side.diary.models.ParentDiaryFoodItem;

public class FoodFragment extends Fragment {

    /**
     * Bound in onViewCreated and null until then, so setData must not reach it earlier.
     */
    RecyclerView rvList;

    InfocellView infoCellStateEmpty;

    /**
     * Replaced with a new adapter on every showData call.
     */
    BaseFlexibleAdapter flexibleAdapter;

    private Child child;
    /**
     * Held so that onViewCreated can replay it; setData never writes to this field.
     */
    private DiaryFoodItem.DiaryMenuElement foodMenu;

    /**
     * The arguments bundle stays empty, and all data reaches the fragment through the setters.
     */
    public static FoodFragment getInstance() {
        Bundle args = new Bundle();
        FoodFragment fragment = new FoodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_list_with_empty_item, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvList = (RecyclerView) view.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        infoCellStateEmpty = (InfocellView) view.findViewById(R.id.icEmptyList);

        infoCellStateEmpty.setText(this.getString(R.string.parent_diary_food_empty_msg));

        if (foodMenu != null)
            setData(foodMenu);
    }

    public void setData(DiaryFoodItem.DiaryMenuElement foodMenu) {
        // Returns without effect while the fragment is not added, because the views it touches do
        // not exist yet.
        if (isDetached() || !isAdded())
            return;

        if (foodMenu != null) {
            List<AbstractFlexibleItem> menuList = new ArrayList<>();

            List<DiaryFoodItem.DiaryMenuItem> tempMenus = new ArrayList<>();

            //remove all empty string item
            for (int menus = 0; menus < foodMenu.getMeals().size(); menus++) {

                // Example: meals with texts "Soup", "" and "Bread" leave two entries, and the
                // empty meal never gets a row.
                if (!foodMenu.getMeals().get(menus).getText().isEmpty())
                    tempMenus.add(foodMenu.getMeals().get(menus));

            }

            LogApp.debug("ParentHome", "tempMenus " + tempMenus.size());

            for (int meals = 0; meals < tempMenus.size(); meals++) {

                // The two booleans are true only for the first and the last kept meal; with a
                // single meal both are true.
                ParentDiaryFoodItem foodItem = new ParentDiaryFoodItem("ParentDiaryMediaGridItem " + meals,
                        meals == 0, meals == tempMenus.size() - 1, tempMenus.get(meals));

                menuList.add(foodItem);
            }

            if (menuList.size() > 0) {
                infoCellStateEmpty.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
            }

            showData(menuList);
        } else {
            // A null menu shows the empty message and hides the list.
            infoCellStateEmpty.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        }
    }

    private void showData(List<AbstractFlexibleItem> menuList) {
        if (getActivity() != null) {

            flexibleAdapter = new BaseFlexibleAdapter<>(menuList);

            FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);

            rvList.setAdapter(flexibleAdapter);
        }
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    public void setFoodMenu(DiaryFoodItem.DiaryMenuElement foodMenu) {
        this.foodMenu = foodMenu;
    }
}
