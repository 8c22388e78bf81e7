/*
 * Shows two checkboxes that switch system access on or off for parent/carer 1 and parent/carer 2,
 * and reports the choices back to the hosting activity. The initial ticks come from the first two
 * entries of the options list in the MDparents object passed to newInstance. The second carer's
 * row stays hidden until the host calls setSecondParentVisible. The host checks isShow, then calls
 * getValuesTo to build the save request.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import link.admin_side.parent.parentalAccess.data.MDparents;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.babysdays.R;
import link.general.ui.view.InfocellView;
import link.general.ui.view.RightCheckboxSpoiler;

/**
 * Parental access - System access
 */
public class FragmentSystemAccess extends Fragment {

    /**
     * Becomes true in onActivityCreated, after onCreateView has run init. The host reads it before
     * calling getValuesTo, so values are only collected once the views exist.
     */
    public boolean isShow;

    private Parents.Parent parent;
    private LinearLayout llParentCarer2;
    private MDparents mDparents;

    private RightCheckboxSpoiler checkBox1;
    private RightCheckboxSpoiler checkBox2;
    private InfocellView textHead;

    /**
     * Both objects travel as Serializable arguments and are read back in onCreate, before
     * onCreateView uses them in init.
     */
    public static FragmentSystemAccess newInstance(Parents.Parent par, MDparents mad) {
        Bundle args = new Bundle();
        args.putSerializable("par", par);
        args.putSerializable("mad", mad);
        FragmentSystemAccess fragment = new FragmentSystemAccess();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (Parents.Parent) getArguments().getSerializable("par");
        mDparents = (MDparents) getArguments().getSerializable("mad");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_parent_system_access, null);
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isShow = true;
    }

    private void init(View view) {
        textHead = (InfocellView) view.findViewById(R.id.textBody1);
        llParentCarer2 = (LinearLayout) view.findViewById(R.id.ll_system_access_parent_carer_2);
        checkBox1 = (RightCheckboxSpoiler) view.findViewById(R.id.check_parent_carer_1);
        checkBox2 = (RightCheckboxSpoiler) view.findViewById(R.id.check_parent_carer_2);

        // The format argument 1 or 2 numbers the carer in the label. The same string resource is
        // used for both boxes.
        checkBox1.setText(getString(R.string.parentalAccess_edit_checkbox_enableAccess_android, 1));
        checkBox2.setText(getString(R.string.parentalAccess_edit_checkbox_enableAccess_android, 2));

        checkBox1.enable();
        checkBox2.enable();

        // Must run after the findViewById calls above, because it writes into checkBox1 and
        // checkBox2.
        initCheckBox();
        if (parent != null)
            textHead.setText(getString(R.string.parentalAccess_edit_spoiler_accessToSystem_infocell_android, parent.getFirst_name() + "'s"));
    }

    /**
     * Expects the options list to have at least two entries: index 0 for carer 1 and index 1 for
     * carer 2. A box is ticked only when its status is exactly "on". A null status leaves the box
     * in its default state.
     */
    private void initCheckBox() {
        if (mDparents.getOptions().get(0).getOptions().getStatus()!=null)
            checkBox1.setChecked(mDparents.getOptions().get(0).getOptions().getStatus().equals("on"));
        if (mDparents.getOptions().get(1).getOptions().getStatus()!=null)
            checkBox2.setChecked(mDparents.getOptions().get(1).getOptions().getStatus().equals("on"));
    }

    /**
     * Only changes visibility. It needs init to have run, because llParentCarer2 is null before
     * that.
     */
    void setSecondParentVisible() {
        llParentCarer2.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when the views were never created (checkBox1 is null). Otherwise it returns a
     * map with a key only for each ticked box, so if neither is ticked the map is empty rather
     * than holding "off" values.
     */
    public HashMap<String, String> getValuesTo() {
        HashMap<String, String> hm = new HashMap<>();

        if (checkBox1 != null) {
            if (checkBox1.isChecked()) {
                hm.put("p1_status", "on");
            }
            if (checkBox2.isChecked()) {
                hm.put("p2_status", "on");
            }

            return hm;
        } else
            return null;
    }
}
