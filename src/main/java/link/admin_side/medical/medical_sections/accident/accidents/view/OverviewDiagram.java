/*
 * Adds a body-diagram panel for one accident to a caller-supplied layout. It shows an info line
 * naming the child from the accident record, then puts either the accident's stored body-map
 * picture or a bundled torso drawable in the image view. The constructor does all of this: it
 * inflates the view, attaches it, records the activity and then runs initView, which reads that
 * activity.
 */
package link.admin_side.medical.medical_sections.accident.accidents.view;

import android.app.Activity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.view.InfocellView;
import link.general.utils.AppUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.TextUtils;

public class OverviewDiagram {

    private View view;
    private Activity activity;
    private AMICs.MedChild child;
    private Child childMan;
    private String id;
    private EditAccidentItem editAccidentItem;

    public OverviewDiagram(Activity activity, LinearLayout linearLayout, AMICs.MedChild child, Child childMan, EditAccidentItem editAccidentItem, String id) {
        this.child = child;
        this.childMan = childMan;
        this.id = id;
        this.editAccidentItem = editAccidentItem;
        view = View.inflate(activity, R.layout.medical_accident_view2_1, null);
        linearLayout.addView(view);
        // This assignment has to come before initView, because initView uses activity for
        // localization, display metrics, resources and the fallback drawable.
        this.activity = activity;
        initView();
    }


    private void initView() {
        AppUtils.setLocalization(activity);
        InfocellView txt_info = view.findViewById(R.id.txt_overview_diagram_info);

        ImageView image = view.findViewById(R.id.image);
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The image gets equal top and bottom margins from the s78p dimension, fills the parent's
        // width and takes its height from its content.
        params.setMargins(0, (int) activity.getResources().getDimension(R.dimen.s78p), 0, (int) activity.getResources().getDimension(R.dimen.s78p));
        image.setLayoutParams(params);

        // The first name comes from the accident record, not from either child object, so this
        // line is set even when both child and childMan are null.
        txt_info.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(activity.getResources().getString(R.string.accidentForm_view_spoiler_bodyDiagram_infocell_android,
                editAccidentItem.accidentList.getFirst_name()))));


        // A non-empty bodymap file name chooses the remote diagram; a null or empty one falls
        // through to the bundled torso picture.
        if (editAccidentItem.accidentList.bodymap!= null && !android.text.TextUtils.isEmpty(editAccidentItem.accidentList.bodymap)) {

            // Child is tried before childMan. For child.id 12, id 5 and bodymap map.png the
            // relative path is images/sted/gallery_image/accident_12/5/map.png. The debug log
            // shows the same path after the base URL. If both objects are null, nothing is loaded
            // and the image view keeps its layout default.
            if (child != null) {
                LogApp.debug("PushBaby", this.getClass() + TotalApp.getBaseUrl() + "/images/sted/gallery_image/accident_" + child.id + "/" + id + "/" + editAccidentItem.accidentList.bodymap);
                PicassoTrustAll.loadImageDiagram("images/sted/gallery_image/accident_" + child.id + "/" + id + "/" + editAccidentItem.accidentList.bodymap, image);
            }else if (childMan != null) {
                LogApp.debug("PushBaby", this.getClass() + TotalApp.getBaseUrl() + "/images/sted/gallery_image/accident_" + childMan.getId() + "/" + id + "/" + editAccidentItem.accidentList.bodymap);
                PicassoTrustAll.loadImageDiagram("images/sted/gallery_image/accident_" + childMan.getId() + "/" + id + "/" + editAccidentItem.accidentList.bodymap, image);
            }

        } else {
            image.setImageDrawable(activity.getResources().getDrawable(R.drawable.torsosm));
        }

    }
}
