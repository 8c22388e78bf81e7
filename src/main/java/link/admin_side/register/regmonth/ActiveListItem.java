/*
 * Gson-mapped record of one active child, as the SerializedName keys show: "Parents" fills a list
 * of ParentItem and "ChildInfo" fills childInfo. registerOverviewModel carries the child's
 * register overview and may be null. RegisterOverviewSubItem reads this object and passes the
 * whole of it to RegisterMonthActivity as a Serializable extra.
 */
package link.admin_side.register.regmonth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.register.overview.data.RegisterOverviewModel;
import link.general.models.BaseChildObject;

import org.apache.commons.lang3.text.WordUtils;

public class ActiveListItem implements Serializable {
    @SerializedName("Parents")
    public List<ParentItem> parentItems;

    @SerializedName("ChildInfo")
    private ChildInfo childInfo;

    public ChildInfo getChildInfo() {
        return childInfo;
    }

    /**
     * Parent entry whose private fields Gson fills by their names; only the two register_ fields
     * have setters.
     */
    public class ParentItem implements Serializable{

        private String id;
        private String uid;
        private String acl;
        private String room;
        private String position;
        private String chid;
        private String chid2;
        private String chid3;
        private String first_name;
        private String last_name;
        private String image;
        private String pass;
        private String options;
        private String ordering;
        private String published;
        private String block;
        private String pm;



        private String register_force;
        private String register_mail;


        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getAcl() {
            return acl;
        }

        public String getPosition() {
            return position;
        }

        public String getRoom() {
            return room;
        }

        public String getChid() {
            return chid;
        }

        public String getChid2() {
            return chid2;
        }

        public String getChid3() {
            return chid3;
        }

        /**
         * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word, so
         * "ab cd" becomes "Ab Cd"; a null name stays null.
         */
        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        public String getImage() {
            return image;
        }

        public String getPass() {
            return pass;
        }

        public String getOptions() {
            return options;
        }

        public String getOrdering() {
            return ordering;
        }

        public String getPublished() {
            return published;
        }

        public String getBlock() {
            return block;
        }

        public String getPm() {
            return pm;
        }

        public String getRegister_force() {
            return register_force;
        }

        public void setRegister_force(String register_force) {
            this.register_force = register_force;
        }

        public String getRegister_mail() {
            return register_mail;
        }

        public void setRegister_mail(String register_mail) {
            this.register_mail = register_mail;
        }
    }

    /**
     * Child details; the image and name getters are inherited from BaseChildObject, and
     * RegisterOverviewSubItem uses them to fill the card.
     */
    public class ChildInfo extends BaseChildObject implements Serializable {
        private String block;
        private String type;

        public String getBlock() {
            return block;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * This field has no SerializedName, so under Gson's default naming it maps from a key of the
     * same name. A null value shows as n/a in the overview row.
     */
    public RegisterOverviewModel registerOverviewModel;
}
