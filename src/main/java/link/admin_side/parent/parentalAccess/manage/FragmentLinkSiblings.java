/*
 * Shows two single-choice child pickers for linking a parent with up to two siblings, and turns
 * the choices into request fields. When the view is built, the shared child list is sorted by
 * name. The parent's existing chid2 and chid3 links are then looked up in that list and preloaded
 * into the pickers. Those child ids, plus the parent's own id, go to both pickers as exclusions.
 * Each later selection calls onSelection, which rebuilds the exclusions from the current choices,
 * and getValuesTo reads both pickers.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.babysdays.R;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.InfocellView;

public class FragmentLinkSiblings extends Fragment implements ChildSelectorView.ChildSelectionListener {
    private Parents.Parent parent;
    public boolean isShow;
    private ChildSelectorView childSelector1;
    private ChildSelectorView childSelector2;

    /**
     * The parent travels in the arguments bundle as a Serializable, so it is restored with the
     * fragment. If it is null, init skips all name text and preselection.
     */
    public static FragmentLinkSiblings newInstance(Parents.Parent par) {
        Bundle args = new Bundle();
        args.putSerializable("par", par);
        FragmentLinkSiblings fragment = new FragmentLinkSiblings();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (Parents.Parent) getArguments().getSerializable("par");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_parent_5, null);
        init(inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isShow becomes true only after onCreateView has run, so the pickers already exist once
        // it is set.
        isShow = true;
    }

    private void init(View v) {
        InfocellView infocell = (InfocellView) v.findViewById(R.id.textBody2);
        TextView linkTxt = (TextView) v.findViewById(R.id.childTextName1);

        if (parent != null) {
            infocell.setText(getString(R.string.parentalAccess_edit_spoiler_link_infocell_android, parent.getFirst_name() + " " + parent.getLast_name()));
            linkTxt.setText(getString(R.string.parentalAccess_edit_edittext_linkWith_android, parent.getFirst_name()));
        }

        childSelector1 = (ChildSelectorView) v.findViewById(R.id.spoilChildSelect);
        childSelector1.isMultiSelect = false;
        childSelector1.setChildSelectionListener(this);
        childSelector1.enableSwipeToClear();
        childSelector2 = (ChildSelectorView) v.findViewById(R.id.spoilChildSelect2);
        childSelector2.isMultiSelect = false;
        childSelector2.setChildSelectionListener(this);
        childSelector2.enableSwipeToClear();

        // сортировка children
        Collections.sort(ParentalAccessAddEdit.children, (child, t1) -> child.toString().compareToIgnoreCase(t1.toString()));
        // The sort just above reorders the static ParentalAccessAddEdit.children list in place, so
        // every other user of that list sees the new order. The exclusion list mixes the parent's
        // own id with child ids.
        List<String> excludeIds = new ArrayList<>();
        if (parent != null) {
            excludeIds.add(parent.getId());
            Child child2 = null;
            Child child3 = null;
            for (int i = 0; i < ParentalAccessAddEdit.children.size(); i++) {
                // A chid of null or "0" means no link. Any other value is parsed as an int and
                // compared with each child's id, so chid2 "12" matches the child whose getId() is
                // 12. A non-numeric value makes parseInt throw NumberFormatException.
                if ((parent.getChid2() != null) && !parent.getChid2().equals("0"))
                    if (ParentalAccessAddEdit.children.get(i).getId() == Integer.parseInt(parent.getChid2())) {
                        child2 = ParentalAccessAddEdit.children.get(i);
                    }
                if ((parent.getChid3() != null) && !parent.getChid3().equals("0"))
                    if (ParentalAccessAddEdit.children.get(i).getId() == Integer.parseInt(parent.getChid3())) {
                        child3 = ParentalAccessAddEdit.children.get(i);
                    }
            }
            // A linked id with no matching child is dropped: nothing is preselected or excluded
            // for it.
            if (child2 != null) {
                excludeIds.add(String.valueOf(child2.getId()));
                updateChildSelectorView(childSelector1, child2);
            }
            if (child3 != null) {
                excludeIds.add(String.valueOf(child3.getId()));
                updateChildSelectorView(childSelector2, child3);
            }
        }

        childSelector1.setExcludeIds(excludeIds);
        childSelector2.setExcludeIds(excludeIds);
    }

    /**
     * Returns null when neither picker has a choice. Otherwise only the filled slots appear: the
     * first picker goes under chid2 and the second under chid3, each id as a decimal string.
     */
    public HashMap<String, String> getValuesTo() {
        Child selectedChild1 = childSelector1.getSelectedChild();
        Child selectedChild2 = childSelector2.getSelectedChild();
        if (selectedChild1 == null && selectedChild2 == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        if (selectedChild1 != null) {
            map.put("chid2", selectedChild1.getId() + "");
        }
        if (selectedChild2 != null) {
            map.put("chid3", selectedChild2.getId() + "");
        }
        return map;
    }

    /**
     * Wraps the child in an Intent extra keyed "child" and hands it to the picker's onReceiveOne.
     */
    private void updateChildSelectorView(ChildSelectorView childSelector, Child child) {
        Intent rData = new Intent();
        rData.putExtra("child", child);
        childSelector.onReceiveOne(rData);
    }

    @Override
    public void onSelection(ChildSelectorView childSelector) {
        List<String> excludeIds = new ArrayList<>();
        if (parent != null) {
            excludeIds.add(parent.getId());
        }
        Child selectedChild1 = childSelector1.getSelectedChild();
        Child selectedChild2 = childSelector2.getSelectedChild();
        if (selectedChild1 != null) {
            excludeIds.add(String.valueOf(selectedChild1.getId()));
        }
        if (selectedChild2 != null) {
            excludeIds.add(String.valueOf(selectedChild2.getId()));
        }
        childSelector1.setExcludeIds(excludeIds);
        childSelector2.setExcludeIds(excludeIds);
    }
}
