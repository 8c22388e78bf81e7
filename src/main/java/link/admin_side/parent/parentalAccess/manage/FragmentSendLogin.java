/*
 * Offers two checkboxes for email notification of the first and second parent, and reports which
 * are ticked. Their starting state comes from the checkbox flags in the first two MDparents
 * options entries. The second parent's row is made visible when the host calls
 * setSecondParentVisible. getValuesTo turns ticked boxes into p1_email_notify and p2_email_notify
 * fields.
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
import link.general.LogApp;
import link.general.ui.view.InfocellView;
import link.general.ui.view.RightCheckboxSpoiler;

public class FragmentSendLogin extends Fragment {
    private Parents.Parent parent;
    private MDparents mDparents;
    public boolean isShow;
    private LinearLayout llParent2;
    private RightCheckboxSpoiler checkBox1;
    private RightCheckboxSpoiler checkBox2;

    /**
     * parent feeds only the info text and may be null. mDparents is dereferenced in initCheckBox,
     * so it must be non-null and hold at least two options entries.
     */
    public static FragmentSendLogin newInstance(Parents.Parent par, MDparents mad) {
        Bundle args = new Bundle();
        args.putSerializable("par", par);
        args.putSerializable("mad", mad);
        FragmentSendLogin fragment = new FragmentSendLogin();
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
        View inflate = inflater.inflate(R.layout.fragment_parent_send_login, null);
        init(inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isShow = true;
    }

    private void init(View v) {
        InfocellView infocell = (InfocellView) v.findViewById(R.id.bigText2);
        // The first name is shown with "'s" appended, as in "Anna's". With no parent, the info
        // text keeps its layout default.
        if (parent != null)
            infocell.setText(getString(R.string.parentalAccess_edit_spoiler_send_infocell_android, parent.getFirst_name() + "'s"));

        checkBox1 = (RightCheckboxSpoiler) v.findViewById(R.id.check_system_access_1);
        checkBox1.setText(getString(R.string.parentalAccess_edit_checkbox_sendToParent_android, 1));
        checkBox1.enable();
        llParent2 = (LinearLayout) v.findViewById(R.id.ll_send_login_parent_carer_2);
        checkBox2 = (RightCheckboxSpoiler) v.findViewById(R.id.check_system_access_2);
        checkBox2.setText(getString(R.string.parentalAccess_edit_checkbox_sendToParent_android, 2));
        checkBox2.enable();
        initCheckBox();
    }

    private void initCheckBox() {
        LogApp.debug("ParAccess", "getCheckbox " + mDparents.getOptions().get(0).getOptions().getCheckbox());
        // Only an exact "on" ticks a box and any other non-null value unticks it. A null flag
        // leaves the checkbox as it was.
        if (mDparents.getOptions().get(0).getOptions().getCheckbox() != null)
            checkBox1.setChecked(mDparents.getOptions().get(0).getOptions().getCheckbox().equals("on"));

        if (mDparents.getOptions().get(1).getOptions().getCheckbox() != null)
            checkBox2.setChecked(mDparents.getOptions().get(1).getOptions().getCheckbox().equals("on"));
    }

    public HashMap<String, String> getValuesTo() {
        HashMap<String, String> map = new HashMap<>();

        // checkBox1 and checkBox2 are assigned together in init, so a null here means the view was
        // never built. An empty map means the view was built but nothing is ticked.
        if (checkBox1 != null) {
            if (checkBox1.isChecked())
                map.put("p1_email_notify", "on");

            if (checkBox2.isChecked())
                map.put("p2_email_notify", "on");

            return map;
        }

        return null;
    }

    /**
     * llParent2 is assigned in init, so calling this before onCreateView throws
     * NullPointerException.
     */
    void setSecondParentVisible(){
        llParent2.setVisibility(View.VISIBLE);
    }
}
