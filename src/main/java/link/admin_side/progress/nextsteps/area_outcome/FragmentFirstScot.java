/*
 * Follows the same flow as FragmentFirst, but over the fragment_outcome_1_scot layout with eight
 * tappable rows. Row indices 0 to 7 go to the host activity through changeFragment, with type 0
 * and aspect 0. The host is cast in onCreate, so it must implement ChangerOutcome.
 */
package link.admin_side.progress.nextsteps.area_outcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import link.babysdays.R;

public class FragmentFirstScot extends Fragment {
    private ChangerOutcome changerOutcome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changerOutcome = (ChangerOutcome) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container passed in is not used for layout parameters.
        View view = inflater.inflate(R.layout.fragment_outcome_1_scot, null);
        initView(view);
        return view;
    }

    private void initView(View view) {


        view.findViewById(R.id.layoutProg).setOnClickListener(getListener(0));
        view.findViewById(R.id.layoutProg2).setOnClickListener(getListener(1));
        view.findViewById(R.id.layoutProg3).setOnClickListener(getListener(2));
        view.findViewById(R.id.layoutProg4).setOnClickListener(getListener(3));
        view.findViewById(R.id.layoutProg5).setOnClickListener(getListener(4));
        view.findViewById(R.id.layoutProg6).setOnClickListener(getListener(5));
        view.findViewById(R.id.layoutProg7).setOnClickListener(getListener(6));
        view.findViewById(R.id.layoutProg8).setOnClickListener(getListener(7));


    }

    /**
     * Example: layoutProg8 is given index 7, so tapping it calls changeFragment(0, 7, 0).
     */
    View.OnClickListener getListener(int numberFrag) {
        return v -> changerOutcome.changeFragment(0, numberFrag, 0);
    }


}
