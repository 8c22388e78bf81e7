/*
 * Pages through visitors one full detail page at a time, opened from a list row with the tapped
 * visitor and the whole list as intent extras. onCreate reads both extras, counts the pages and
 * finds the tapped visitor's index. init then builds the header card and the pager and jumps to
 * that index. The pager adapter creates one FragmentView per position, and onPageSelected keeps
 * the header avatar, name and description in step with the page on screen.
 */
package link.admin_side.settings.visitors.visitor.view;

import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildCardRightAvatar;

public class VisitorsViewActivity extends ActivityNavigateMoxy implements ViewPager.OnPageChangeListener {

    /**
     * Page count, set from the list size in onCreate before the adapter first asks for it.
     */
    private int NUM_PAGES = 0;
    private ChildCardRightAvatar infocellRightAvatar;
    /**
     * Index of the visitor on screen; it stays 0 if the opened visitor's id is not in the list.
     */
    private int currPosition = 0;
    public Visitors.Visitor visitor;
    Visitors visitors;
    private CustomPagerAdapter mPager;
    public ScreenSlidePagerAdapter mPagerAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already be finishing the activity; nothing is set up in that case.
        if (isFinishing()) {
            return;
        }



        setContentView(R.layout.visitors_fragment_over);

        setTextToActionBar(getString(R.string.settings_visitors_view_toolbar));

        try {
            visitor = (Visitors.Visitor) getIntent().getSerializableExtra("visitor");
            visitors = (Visitors) getIntent().getSerializableExtra("viss");
            NUM_PAGES = visitors.visitors.size();
            // The loop does not stop at a match, so with duplicate ids the last one wins.
            for (int i = 0; i < visitors.visitors.size(); i++) {
                if (visitors.visitors.get(i).id.equals(visitor.id))
                    currPosition = i;
            }
            init();
        }catch (Exception e){
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }
    }

    public void init(){
        infocellRightAvatar = findViewById(com.sysiq.brambleschildcare.R.id.info_cell_right_avatar);
        infocellRightAvatar.setAvatar(visitor.photo_path);
        mPager = findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), visitors);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        infocellRightAvatar.setChildName(visitor.getFirst_name(), visitor.getLast_name());
        // The last name gets "'s" appended before it is formatted into the description string.
        infocellRightAvatar.setDescription(Html.fromHtml(getResources().getString(R.string.settings_visitors_view_infocell_picture_android, visitor.getFirst_name(), visitor.getLast_name() + "'s")));
        // Called after setAdapter so the pager can move straight to the visitor that was opened.
        mPager.setCurrentItem(currPosition);


    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        currPosition = i;
        // Reads from the activity's own list, which is the same object the adapter pages over.
        infocellRightAvatar.setAvatar(visitors.visitors.get(i).photo_path);
        infocellRightAvatar.setChildName(visitors.visitors.get(i).getFirst_name(), visitors.visitors.get(i).getLast_name());
        infocellRightAvatar.setDescription(Html.fromHtml(getResources().getString(R.string.settings_visitors_view_infocell_picture_android, visitors.visitors.get(i).getFirst_name(), visitors.visitors.get(i).getLast_name() + "'s")));

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments alive and saves the state of the
     * rest, so a long list does not hold every page in memory.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public Visitors visitors;

        public ScreenSlidePagerAdapter(FragmentManager fm, Visitors visitors) {
            super(fm);
            this.visitors = visitors;
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentView.newInstance(visitors.visitors.get(position));
        }

        @Override
        public int getCount() {
            // Uses the activity's NUM_PAGES rather than the size of this adapter's own list.
            return NUM_PAGES;
        }
    }
}
