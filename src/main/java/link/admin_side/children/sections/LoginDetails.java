/*
 * Builds the login-details section of a child form. The constructor inflates the layout into the
 * container, hides the container and binds two checkboxes and two text views, giving the heading
 * its typeface from TotalApp. getValuesTo turns the checkboxes into email-notification flags.
 */
package link.admin_side.children.sections;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.TotalApp;

public class LoginDetails {
    public boolean isShow;
    TextView txt1, txt2;
    Activity context;
    private Child child;
    private CheckBox checkBox, checkBox2;

    public LoginDetails(Activity context, LinearLayout layoutContent, Child child) {
        View viewParent = View.inflate(context, R.layout.fragment_child_3, null);
        layoutContent.addView(viewParent);
        layoutContent.setVisibility(View.GONE);
        this.child = child;
        this.context = context;
        init(viewParent);
    }

    private void init(View viewParent) {
        TextView bigText = viewParent.findViewById(R.id.bigText);
        bigText.setTypeface(TotalApp.typefaceAverage);
        checkBox = viewParent.findViewById(R.id.checkChild);
        checkBox2 = viewParent.findViewById(R.id.checkChild1);
        txt1 = viewParent.findViewById(R.id.textSign1_);

        txt2 = viewParent.findViewById(R.id.textSign2_);
    }


    public HashMap<String, String> getValuesTo() {
        HashMap<String, String> params = new HashMap<>();

        // Each key is added as "on" only when its box is checked, so with neither box checked the
        // map is empty.
        if (checkBox.isChecked()) params.put("p1_email_notify", "on");
        if (checkBox2.isChecked()) params.put("p2_email_notify", "on");

        return params;
    }

    public void setMailSecVisible(){

    }

}
