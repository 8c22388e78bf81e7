/*
 * Lists the aspects of one area, chosen by index, as tappable rows that report the tapped aspect
 * to the host activity. newInstance stores the area index in the arguments, and onCreate reads it
 * back and casts the host to ChangerOutcome. initView then loads the area data from a bundled JSON
 * asset, picks that area's aspect list and adds one selector row per aspect. A click on a row
 * calls changeFragment with type 1, the area index and the row position.
 */
package link.admin_side.progress.nextsteps.area_outcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.babysdays.R;
import link.general.Paths;
import link.general.models.OutcomeInfo;
import link.general.ui.view.LeftIconSelectorView;
import link.general.utils.JsonUtils;
import link.general.utils.ParseUtils;
import link.general.utils.ProgressUtils;

public class FragmentSecond extends Fragment {

    private ChangerOutcome changerOutcome;
    private int number;

    public static FragmentSecond newInstance(int numberFragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("number", numberFragment);
        FragmentSecond fragment = new FragmentSecond();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changerOutcome = (ChangerOutcome) getActivity();
        // Requires the fragment to have been made by newInstance; without arguments,
        // getArguments() is null and this line throws.
        number = getArguments().getInt("number");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outcome_2, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        String jsonFileString = ParseUtils.loadJSONFromAsset(getActivity(), Paths.BRITISH_PATH);
        Gson gson = new GsonBuilder().create();
        AreaLearning response = gson.fromJson(jsonFileString, AreaLearning.class);

        List<AreaLearning.Aspects> listAspect = null;

        // Area indices 0 to 6 each map to one code; any other index leaves listAspect null, so the
        // size() call below throws.
        switch (number) {
            case 0:
                listAspect = JsonUtils.getAspects(response, "CL");
                break;
            case 1:
                listAspect = JsonUtils.getAspects(response, "EAD");
                break;
            case 2:
                listAspect = JsonUtils.getAspects(response, "LT");
                break;
            case 3:
                listAspect = JsonUtils.getAspects(response, "MT");
                break;
            case 4:
                listAspect = JsonUtils.getAspects(response, "PD");
                break;

            case 5:
                listAspect = JsonUtils.getAspects(response, "PSED");
                break;

            case 6:
                listAspect = JsonUtils.getAspects(response, "UTW");
                break;

        }


        LinearLayout ll = view.findViewById(R.id.layOutcome);
        for (int i = 0; i < listAspect.size(); i++) {
            // Copied because the lambda needs an effectively final value, and i changes on each
            // pass.
            int posit = i;
            LeftIconSelectorView selectorView = (LeftIconSelectorView) View.inflate(getActivity(), R.layout.outcome_selector_view, null);
            selectorView.showChevron();
            // Only the aspect count comes from the JSON; each row's title and icon come from
            // getOutcomeInfo, keyed by area index and row position.
            OutcomeInfo info = ProgressUtils.getOutcomeInfo(selectorView.getContext(), number, i);
            selectorView.setTitle(info.getTabTitle());
            selectorView.setImageDrawable(info.getTabIconRes());
            // Example: the third row in area 2 calls changeFragment(1, 2, 2).
            selectorView.setOnClickListener(v -> changerOutcome.changeFragment(1, number, posit));
            ll.addView(selectorView);
        }


    }


}
