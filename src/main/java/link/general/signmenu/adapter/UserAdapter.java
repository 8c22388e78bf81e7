/*
 * Supplies one row per UserLoginModel for a list of users, each row showing a picture and a name.
 * The picture comes from the user's stored image bytes when there are any, and otherwise from a
 * drawable chosen by the acl value. When the list holds users from more than one system, every
 * row's name gets a short system label.
 */
package link.general.signmenu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.signmenu.data.UserLoginModel;

public class UserAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; every adapter call reads the list as it is now.
     */
    private List<UserLoginModel> names;

    public UserAdapter(Activity context, List<UserLoginModel> names){
        this.context = context;
        this.names = names;

    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with a user when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are inflated only when convertView is null, and every row, recycled or new, is
        // bound to the picture and name of the user at its position.
            LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            if(inflater != null) {
                if(convertView == null) {
                    convertView = inflater.inflate( R.layout.layout_login_user_item, parent, false);
                }
                ImageView ivUserPicture = (ImageView) convertView.findViewById(R.id.ivCircleViewPicture);
                TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
                LogApp.debug("UserPicTag", " getImgArray " + names.get(position).getImgArray());
                if (names.get(position).getImgArray() != null && names.get(position).getImgArray().length > 0){
                    // A recycled row may still have a Picasso load pending; cancelling it stops
                    // that load from replacing the decoded bitmap.
                    Picasso.get().cancelRequest(ivUserPicture);
                    ivUserPicture.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(names.get(position).getImgArray())));
                }
                else if (names.get(position).getAcl() != null && names.get(position).getAcl().equals("4")){
                    Picasso.get().load(R.drawable.login_parentalaccess).into(ivUserPicture);
                }
                else {
                    Picasso.get().load(R.drawable.login_admin).into(ivUserPicture);
                }
                tvName.setTextColor(Color.WHITE);
                tvName.setText(names.get(position).getName());

                // users from different systems get the system name appended
                for (int i = 0; i < names.size(); i++) {
                    // Compares systems while ignoring case; if every user shares this row's
                    // system, the plain name set above stays.
                    if (!names.get(i).getSystem().equalsIgnoreCase(names.get(position).getSystem())) {
                        // Keeps the text before the first dot, so a system of "alpha.example.net"
                        // shows as "Name (alpha)".
                        tvName.setText(names.get(position).getName()+ " (" + names.get(position).getSystem().substring(0,names.get(position).getSystem().indexOf(".")) + ")");
                        return convertView;
                    }
                }
            }
        return convertView;    }
}
