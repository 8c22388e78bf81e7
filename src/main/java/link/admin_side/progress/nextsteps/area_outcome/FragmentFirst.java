/*
 * Shows the fragment_outcome_1 layout as seven tappable rows and reports the tapped row's index to
 * the host activity, which must implement ChangerOutcome. The activity is cast in onCreate, before
 * any click can fire, and each listener passes type 0, the row index and aspect 0.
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

public class FragmentFirst extends Fragment {
    private ChangerOutcome changerOutcome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity doesn't implement ChangerOutcome.
        changerOutcome = (ChangerOutcome) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outcome_1, null);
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

    }

    /**
     * Each listener captures its own index; for example, layoutProg3 gets 2 and calls
     * changeFragment(0, 2, 0).
     */
    View.OnClickListener getListener(int numberFrag) {
        return v -> changerOutcome.changeFragment(0, numberFrag, 0);
    }
}
