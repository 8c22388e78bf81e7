/*
 * Shows every detail of one visitor on a ViewCard, as one page of the visitor pager. newInstance
 * stores the visitor in the fragment arguments, onCreate reads it back into a field, and
 * onCreateView inflates the layout and hands both to initView. initView fills the card, loads the
 * sign-in and sign-out signatures and hooks up the back button. Because the visitor lives in the
 * arguments, it can be read again whenever the system recreates the fragment.
 */
package link.admin_side.settings.visitors.visitor.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.babysdays.R;
import link.general.ui.SignatureView;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;

import org.apache.commons.lang3.text.WordUtils;

public class FragmentView extends Fragment {

    /**
     * Read from the arguments in onCreate, which runs before onCreateView uses it.
     */
    Visitors.Visitor visitor;

    public static FragmentView newInstance(Visitors.Visitor visitor) {
        Bundle arguments = new Bundle();
        // This key must match the one read back in onCreate.
        arguments.putSerializable("visitor", visitor);
        FragmentView fragment = new FragmentView();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        visitor = (Visitors.Visitor) bundle.getSerializable("visitor");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root is not attached and gets no layout params from
        // a container.
        View v = inflater.inflate(R.layout.visitors_overview, null);
        initView(visitor, v);
        return v;
    }

    void initView(Visitors.Visitor visitor, View v) {
        ViewCard viewCard = (ViewCard) v.findViewById(R.id.visitors_view_card);
        // Fallback text for each missing value below.
        String notAvailable = getString(R.string.n_a);
        viewCard.addTitleAndValue(R.string.settings_visitors_view_item_firstName, visitor.getFirst_name());
        viewCard.addTitleAndValue(R.string.settings_visitors_view_item_lastName, visitor.getLast_name());
        viewCard.addTitleAndValue(R.string.settings_visitors_view_item_company, visitor.company);
        // capitalizeFully lower-cases each word and then upper-cases its first letter, so "JANE
        // SMITH" shows as "Jane Smith".
        viewCard.addTitleAndValue(R.string.settings_visitors_view_item_visit, visitor.whoVisited != null  ? WordUtils.capitalizeFully(visitor.whoVisited.getFirst_name()) + " " + WordUtils.capitalizeFully(visitor.whoVisited.getLast_name()) : notAvailable);
        viewCard.addTitleAndValue(R.string.settings_visitors_view_item_date, visitor.date != null ? new DateFormat(visitor.date).getCurrentDateFormat() : notAvailable);
        // As in the list row, the seconds are stripped here. "09:30:00" gives hour "09" and
        // minute "30", which is passed on to getTimeFormat as the minute.
        viewCard.addTitleAndValue(R.string.settings_visitors_view_item_signIn, visitor.time_in != null ? DateFormat.getTimeFormat(visitor.time_in.substring(0, visitor.time_in.indexOf(":")), visitor.time_in.split(":")[1]) : notAvailable);
        // Sign-out uses the same split as sign-in: the hour is the text before the first colon and
        // the minute is the second colon-separated part.
        viewCard.addTitleAndValue(R.string.settings_visitors_view_item_signOut,visitor.time_out != null ? DateFormat.getTimeFormat(visitor.time_out.substring(0, visitor.time_out.indexOf(":")), visitor.time_out.split(":")[1]) : notAvailable);
        viewCard.addTitleAndValue(R.string.settings_visitors_view_item_carReg, visitor.car_reg != null ? visitor.car_reg : notAvailable);
        viewCard.addTitleAndValue(R.string.settings_visitors_view_item_reason, visitor.reason != null ? visitor.reason : notAvailable);
        // idVisited fills the check row, built from its names with no case change.
        viewCard.addTitleAndValue(R.string.settings_visitors_view_item_check, visitor.idVisited != null ? visitor.idVisited.getFirst_name() + " " + visitor.idVisited.getLast_name() : notAvailable);
        viewCard.addSpannedTitle(R.string.settings_visitors_view_item_info);
        // An empty additional-info string also falls back to the n/a text.
        viewCard.addSpannedText( visitor.additional_info != null && !TextUtils.isEmpty(visitor.additional_info) ? visitor.additional_info : notAvailable);

        final Button btnBack = (Button) v.findViewById(R.id.button);
        btnBack.setOnClickListener(btnBackListener);

        final SignatureView signView =
                (SignatureView) v.findViewById(R.id.signImage);
        final SignatureView signOutView =
                (SignatureView) v.findViewById(R.id.signImage2);

        // Without a sign-in signature, the label and divider above it are hidden; the signature
        // view keeps its own visibility.
        if (visitor.signature_path != null && !visitor.signature_path.equals("")) {
            signView.loadSignature(visitor.signature_path);
        } else {
            v.findViewById(R.id.textViewText).setVisibility(View.GONE);
            v.findViewById(R.id.viewLine1).setVisibility(View.GONE);
        }

        // The sign-out signature follows the same rule, using the second label and divider.
        if (visitor.getSignature_out_path() != null && !visitor.getSignature_out_path().equals("")) {
            signOutView.loadSignature(visitor.getSignature_out_path());
        } else {
            v.findViewById(R.id.textViewText2).setVisibility(View.GONE);
            v.findViewById(R.id.viewLine2).setVisibility(View.GONE);
        }
    }


    /**
     * The back button behaves like the system back key for the hosting activity.
     */
    private View.OnClickListener btnBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };

}
