/*
 * Hosts a short chain of selection fragments in one container, pushing each step onto the back
 * stack, and picks the chain by region. When TotalApp.isRegionBritish the steps are FragmentFirst,
 * FragmentSecond and FragmentThird; otherwise they are FragmentFirstScot and FragmentSecondScot.
 * The status extra picks the starting step, and the fragments move the chain on through
 * changeFragment, the ChangerOutcome callback. Static fields carry the child id, the broadcast
 * uuid and the scroll view to the fragments, so they hold the values of the most recently created
 * instance. Back presses retitle the bar by back-stack depth and, from the first step when not
 * editing, broadcast a refusal.
 */
package link.admin_side.progress.nextsteps.area_outcome;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;

public class OutcomeActivity extends ActivityNavigateMoxy implements ChangerOutcome {

	/**
	 * Child id from the chid extra; FragmentThird sends it as chid and leaves it out when it is
	 * null.
	 */
	public static String id;

	private FragmentFirst fragmentFirst;
	private FragmentSecond fragmentSecond;
	private FragmentThird fragmentThird;

	private FragmentFirstScot fragmentFirstScot;
	private FragmentSecondScot fragmentSecondScot;

	/**
	 * Starting step: 0, 1 or 2 for the British chain, and 0 or 2 otherwise; any other value
	 * commits no fragment.
	 */
	private int status = 0;

	/**
	 * When true, backing out of the first step sends no refusal broadcast.
	 */
	boolean isEdit = false;

	public static boolean scot;
	/**
	 * Set in onCreate before any fragment is committed, so FragmentThird can attach its keyboard
	 * listener to it.
	 */
	public static ScrollView scrollView;
	/**
	 * Echoed as AOLSelectorView_Number in every notify_AOLSelectorView broadcast, both on a
	 * selection and on a refusal.
	 */
	public static String uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns early if finishing has already begun, before any content or extras are used.
		if (isFinishing()) return;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.empty_for_fragment);
		// Any exception raised while reading extras or committing a fragment is shown as an alert.
		try {
			id = getIntent().getStringExtra("chid");
			uuid = getIntent().getStringExtra("AOLSelectorView_Number");
			status = getIntent().getIntExtra("status", 0);
			int type = getIntent().getIntExtra("type", 0);
			int outcome = getIntent().getIntExtra("outcome", 0);
			scot = getIntent().getBooleanExtra("scot", false);
			isEdit = getIntent().getBooleanExtra("edit", false);

			scrollView = findViewById(R.id.scrollLayout);
			LogApp.debug("outcome", " status " + status + " type " + type + " outcome " + outcome + " id " + id);
			if (TotalApp.isRegionBritish()) {
				fragmentFirst = new FragmentFirst();
				fragmentSecond = FragmentSecond.newInstance(type);
				// All three British fragments are built up front from the intent's type and
				// outcome, though only the one chosen by status is committed.
				fragmentThird = FragmentThird.newInstance(outcome, type);
				switch (status) {
					case 0:
						setTextToActionBar(getString(R.string.ns_select_area_learn));
						getSupportFragmentManager()
								.beginTransaction()
								.setCustomAnimations(R.animator.enter_fragment, R.animator.exit_fragment, R.animator.enter_popup, R.animator.exit_popup)
								.replace(R.id.forFragment, fragmentFirst)
								.addToBackStack(null)
								.commit();
						break;
					case 1:
						setTextToActionBar(getString(R.string.ns_select_aspect));
						getSupportFragmentManager()
								.beginTransaction()
								.setCustomAnimations(R.animator.enter_fragment, R.animator.exit_fragment, R.animator.enter_popup, R.animator.exit_popup)
								.replace(R.id.forFragment, fragmentSecond)
								.addToBackStack(null)
								.commit();
						break;
					case 2:
						setTextToActionBar(getString(R.string.ns_select_outcome));
						getSupportFragmentManager()
								.beginTransaction()
								.setCustomAnimations(R.animator.enter_fragment, R.animator.exit_fragment, R.animator.enter_popup, R.animator.exit_popup)
								.replace(R.id.forFragment, fragmentThird)
								.addToBackStack(null)
								.commit();
						break;
				}
			} else {
				fragmentFirstScot = new FragmentFirstScot();
				// FragmentSecondScot takes both outcome and type, as FragmentThird does.
				fragmentSecondScot = FragmentSecondScot.newInstance(outcome, type);
				switch (status) {
					case 0:
						setTextToActionBar(getString(R.string.ns_select_well_indi));
						getSupportFragmentManager()
								.beginTransaction()
								.setCustomAnimations(R.animator.enter_fragment, R.animator.exit_fragment, R.animator.enter_popup, R.animator.exit_popup)
								.replace(R.id.forFragment, fragmentFirstScot)
								.addToBackStack(null)
								.commit();
						break;
					case 2:
						setTextToActionBar(getString(R.string.ns_select_outcome_signifier));
						getSupportFragmentManager()
								.beginTransaction()
								.setCustomAnimations(R.animator.enter_fragment, R.animator.exit_fragment, R.animator.enter_popup, R.animator.exit_popup)
								.replace(R.id.forFragment, fragmentSecondScot)
								.addToBackStack(null)
								.commit();
						break;
				}
			}
		} catch (Exception e) {
			Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving the first step without editing counts as a refusal, so a broadcast with
		// AOLSelectorView_Refuse set to true goes out before the pop below.
		if ((getSupportFragmentManager().findFragmentById(R.id.forFragment).equals(fragmentFirst) || getSupportFragmentManager().findFragmentById(R.id.forFragment).equals(fragmentFirstScot)) && !isEdit) {
			Intent intent = new Intent();
			intent.setAction("notify_AOLSelectorView");
			intent.putExtra("AOLSelectorView_Number", uuid);
			LogApp.debug("AolSelect", "findFragmentById " + getSupportFragmentManager().findFragmentById(R.id.forFragment) + "\n" +
					fragmentFirst + "\n" + fragmentFirstScot);
			intent.putExtra("AOLSelectorView_Refuse", true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}

		LogApp.debug("OutcomeTag", " getSupportFragmentManager().getBackStackEntryCount() " + getSupportFragmentManager().getBackStackEntryCount());
		// Titles are set for the fragment that becomes visible after the pop. In a chain started
		// at status 0, depth 3 means the outcome step is showing, so the aspect title is set and
		// one pop returns to depth 2; at depth 2 the area title is set.
		if(TotalApp.isRegionBritish()){
			if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
				setTextToActionBarResize(getString(R.string.ns_select_area_learn));
			} else if (getSupportFragmentManager().getBackStackEntryCount() == 3) {
				setTextToActionBarResize(getString(R.string.ns_select_aspect));
			}
			// At depth 1 the pop empties the container, so super.onBackPressed follows and closes
			// the activity; a chain started at status 2 is at depth 1 straight away and closes on
			// the first back press.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				getSupportFragmentManager().popBackStack();
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}else {
			if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
				setTextToActionBarResize(getString(R.string.ns_select_well_indi));
			}
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				getSupportFragmentManager().popBackStack();
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
	}

	/**
	 * num is the step that reports a choice. In the British chain 0 opens the aspect step, 1 opens
	 * the outcome step for that outcome and type, and 2 finishes; otherwise 0 opens
	 * FragmentSecondScot and 1 finishes. A new fragment is created each time so that it gets the
	 * latest arguments.
	 */
	@Override
	public void changeFragment(int num, int type, int outcome) {
		if(TotalApp.isRegionBritish()){
			switch (num) {
				case 0:
					fragmentSecond = FragmentSecond.newInstance(type);
					setTextToActionBar(getString(R.string.ns_select_aspect));
					getSupportFragmentManager()
							.beginTransaction()
							.setCustomAnimations(R.animator.enter_fragment, R.animator.exit_fragment, R.animator.enter_popup, R.animator.exit_popup)
							.replace(R.id.forFragment, fragmentSecond)
							.addToBackStack(null)
							.commit();
					break;
				case 1:
					fragmentThird = FragmentThird.newInstance(outcome, type);
					setTextToActionBar(getString(R.string.ns_select_outcome));
					getSupportFragmentManager()
							.beginTransaction()
							.setCustomAnimations(R.animator.enter_fragment, R.animator.exit_fragment, R.animator.enter_popup, R.animator.exit_popup)
							.replace(R.id.forFragment, fragmentThird)
							.addToBackStack(null)
							.commit();
					break;
				case 2:
					finish();
			}
		}else{
			switch (num) {
				case 0:
					fragmentSecondScot = FragmentSecondScot.newInstance(outcome, type);
					setTextToActionBar(getString(R.string.ns_select_outcome_signifier));
					getSupportFragmentManager()
						.beginTransaction()
								.setCustomAnimations(R.animator.enter_fragment, R.animator.exit_fragment, R.animator.enter_popup, R.animator.exit_popup)
								.replace(R.id.forFragment, fragmentSecondScot)
								.addToBackStack(null)
								.commit();
					break;
				case 1:
					finish();
			}
		}
	}

}
