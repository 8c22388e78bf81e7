/*
 * Holds one administrator's profile and permission options, plus a set of shared string keys.
 * AdminManageDto wraps a single AdminInfoDto in data. That AdminInfoDto holds profile strings and
 * an AdminOptionsDto. The AdminOptionsDto keeps twelve option groups as untyped objects and turns
 * each into a string list through JsonUtils.getRightList whenever a getter is called. The static
 * constants are plain literals with no link in this class to any field, so callers use them by
 * value. Name getters capitalise on read, while the stored values stay exactly as set.
 */
package link.admin_side.staff.administartors;

import java.util.List;

import link.general.utils.JsonUtils;

import org.apache.commons.lang3.text.WordUtils;

/**
 * The outer object only wraps one AdminInfoDto under data and exposes the shared keys; it holds no
 * other state.
 */
public class AdminManageDto {
    /**
     * Each constant is a literal string, and its value is the key that matching code sees, so
     * changing a value changes the key itself and not just a name.
     */
    public static final String access = "access";
    public static final String bulk = "bulk";
    public static final String administrators = "administrators";
    public static final String staff = "staff";
    public static final String progress = "progress";
    /**
     * registerP holds the same value as register below, so once used as strings the two cannot be
     * told apart.
     */
    public static final String registerP = "register";

    /**
     * The leading underscore is needed because short and long are reserved words in Java and
     * cannot be field names.
     */
    public static final String _short = "short";
    public static final String _long = "long";


    public static final String login = "login";
    public static final String manage = "manage";
    public static final String profile = "profile";
    public static final String waiting = "waiting";
    public static final String visitors = "visitors";
    public static final String actions = "actions";
    public static final String share = "share";
    public static final String tracker = "tracker";
    public static final String documents = "documents";
    public static final String photo = "photo";
    public static final String checklist = "checklist";
    public static final String register = "register";
    public static final String accidents = "accidents";
    public static final String global = "global";
    public static final String setting = "setting";
    public static final String stats = "stats";
    public static final String personalise_homepage = "personalise_homepage";
    public static final String personalise_colours = "personalise_colours";
    public static final String permissions = "permissions";
    public static final String pm = "pm";
    public static final String children = "children";
    public static final String departing = "departing";
    public static final String ilps = "ilps";
    public static final String live_feed = "live_feed";
    public static final String achievement_search = "achievement_search";
    public static final String authorised = "authorised";
    public static final String outcome_search = "outcome_search";
    public static final String sef = "sef";
    public static final String data_audit = "data_audit";
    public static final String upload_manager = "upload_manager";
    public static final String administrator = "administrator";
    /**
     * Several values differ from their field names, as here and in cpd_log, sign_required and
     * vaccinate, so code that matches keys must use the value on the right, not the field name.
     */
    public static final String two_year = "twoyear";
    public static final String moving = "moving";
    public static final String occupancy = "occupancy";
    /**
     * childrenP has the same value as children, so the two constants are interchangeable at
     * runtime.
     */
    public static final String childrenP = "children";
    public static final String account = "account";
    public static final String accounts = "accounts";
    public static final String birthdays = "birthdays";
    public static final String bookkeeping = "bookkeeping";
    public static final String bottles = "bottles";
    public static final String calendar = "calendar";
    public static final String checkpoints = "checkpoints";
    public static final String child_temperatures = "child_temperatures";
    public static final String compliments = "compliments";
    public static final String concerns = "concerns";
    public static final String contracts = "contracts";
    public static final String cpd_log = "cpdl";
    public static final String daily = "daily";
    public static final String fire = "fire";
    public static final String fireplan = "fireplan";
    public static final String firstaid = "firstaid";
    public static final String food = "food";
    public static final String galleries = "galleries";
    public static final String included = "included";
    public static final String isign = "isign";
    public static final String legal = "legal";
    public static final String medical = "medical";
    public static final String medicines = "medicines";
    public static final String nappy = "nappy";
    public static final String newletters = "newletters";
    public static final String notes = "notes";
    public static final String observations = "observations";
    public static final String overview = "overview";
    public static final String parents = "parents";
    public static final String pending = "pending";
    public static final String photo_comments = "photo_comments";
    public static final String photo_duplicate = "photo_duplicate";
    public static final String photo_stats = "photo_stats";
    public static final String planning = "planning";
    public static final String policies = "policies";
    public static final String progress_old = "progress_old";
    public static final String questionnaires = "questionnaires";
    public static final String quick = "quick";
    public static final String regular = "regular";
    public static final String risk = "risk";
    public static final String rooms = "rooms";
    public static final String sign_required = "signatures_required";
    public static final String signatures = "signatures";
    public static final String sleeping = "sleeping";
    public static final String starting = "starting";
    public static final String suncream = "suncream";
    public static final String temperatures = "temperatures";
    public static final String termly = "termly";
    public static final String vaccinate = "vacinate";
    public static final String video = "video";
    public static final String video_comments = "video_comments";
    public static final String video_stats = "video_stats";

    /**
     * Sole state of the wrapper: it is null until setData is called, and getData returns the same
     * reference.
     */
    private AdminInfoDto data;

    public AdminInfoDto getData() {
        return data;
    }

    public void setData(AdminInfoDto data) {
        this.data = data;
    }

    /**
     * Profile record for one administrator. Every field except options is a String, so dates,
     * wages and phone numbers are kept as text and are neither parsed nor checked here.
     */
    public static class AdminInfoDto {
        private String uid;
        private String acl;
        private String image;
        private String first_name;
        private String last_name;
        private String email;
        private String room_title;
        private String position;
        /**
         * room and room_title are stored side by side with no check that they agree, so setting
         * one leaves the other unchanged.
         */
        private String room;

        private String jobtitle;
        private String dob;
        private String address;

        private String telephone;
        private String mobile;
        private String shifts;
        private String wages;
        private String medical;
        private String emergency;
        private String training;
        private String dbs;

        /**
         * Nested permission groups. The field stays null unless set, and getOptions hands back
         * that same object.
         */
        private AdminOptionsDto options;
        private String username;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        /**
         * The getter and setter names keep the underscore spelling, so the JavaBeans property name
         * stays room_title. Renaming these methods would change that name for any bean-based
         * mapper.
         */
        public String getRoom_title() {
            return room_title;
        }

        public void setRoom_title(String room_title) {
            this.room_title = room_title;
        }

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public String getAcl() {
            return acl;
        }

        public void setAcl(String acl) {
            this.acl = acl;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * Capitalises on read with WordUtils.capitalize, which upper-cases the first letter of
         * each whitespace-separated word and leaves the rest as stored. For example, "van der
         * berg" returns "Van Der Berg", and null stays null; the field itself keeps the raw value.
         */
        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }

        /**
         * Stores the value exactly as given, because capitalising happens only in the getter.
         * Copying through getLast_name into setLast_name therefore writes the capitalised form
         * back.
         */
        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        /**
         * Follows the same rule as getLast_name: "anne-marie" returns "Anne-marie", because only
         * whitespace starts a new word.
         */
        public String getFirst_name() {
            return WordUtils.capitalize(first_name);
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public AdminOptionsDto getOptions() {
            return options;
        }

        public void setOptions(AdminOptionsDto options) {
            this.options = options;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getJobtitle() {
            return jobtitle;
        }

        public void setJobtitle(String jobtitle) {
            this.jobtitle = jobtitle;
        }

        public String getDob() {
            return dob;
        }

        public void setDob(String dob) {
            this.dob = dob;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getShifts() {
            return shifts;
        }

        public void setShifts(String shifts) {
            this.shifts = shifts;
        }

        public String getWages() {
            return wages;
        }

        public void setWages(String wages) {
            this.wages = wages;
        }

        public String getMedical() {
            return medical;
        }

        public void setMedical(String medical) {
            this.medical = medical;
        }

        public String getEmergency() {
            return emergency;
        }

        public void setEmergency(String emergency) {
            this.emergency = emergency;
        }

        public String getTraining() {
            return training;
        }

        public void setTraining(String training) {
            this.training = training;
        }

        public String getDbs() {
            return dbs;
        }

        public void setDbs(String dbs) {
            this.dbs = dbs;
        }
    }

    /**
     * Twelve permission groups are held as Object, so any shape assigned or deserialised can be
     * stored. Each getter converts the raw value through JsonUtils.getRightList on every call, and
     * nothing is written back or cached in the field.
     */
    public static class AdminOptionsDto {
        private Object system;
        private Object manage;
        private Object setting;
        private Object daily;
        private Object children;
        private Object parents;
        private Object staff;
        private Object progress;
        private Object medical;
        private Object legal;
        private Object galleries;
        private Object communicate;

        /**
         * The result depends entirely on JsonUtils.getRightList, including what comes back when
         * the field is null or not a list.
         */
        public List<String> getSystem() {
            return JsonUtils.getRightList(this.system);
        }

        /**
         * Setters take a typed list and store that reference directly in the Object field; a later
         * get passes it through getRightList again.
         */
        public void setSystem(List<String> system) {
            this.system = system;
        }

        public List<String> getManage() {
            return JsonUtils.getRightList(this.manage);
        }

        public void setManage(List<String> manage) {
            this.manage = manage;
        }

        public List<String> getSetting() {
            return JsonUtils.getRightList(this.setting);
        }

        public void setSetting(List<String> setting) {
            this.setting = setting;
        }

        public List<String> getDaily() {
            return JsonUtils.getRightList(this.daily);
        }

        public void setDaily(List<String> daily) {
            this.daily = daily;
        }

        public List<String> getChildren() {
            return JsonUtils.getRightList(this.children);
        }

        public void setChildren(List<String> children) {
            this.children = children;
        }

        public List<String> getParents() {
            return JsonUtils.getRightList(this.parents);
        }

        public void setParents(List<String> parents) {
            this.parents = parents;
        }

        public List<String> getStaff() {
            return JsonUtils.getRightList(this.staff);
        }

        public void setStaff(List<String> staff) {
            this.staff = staff;
        }

        public List<String> getProgress() {
            return JsonUtils.getRightList(this.progress);
        }

        public void setProgress(List<String> progress) {
            this.progress = progress;
        }

        /**
         * This medical is a permission group and is separate from AdminInfoDto.medical, which is a
         * profile string.
         */
        public List<String> getMedical() {
            return JsonUtils.getRightList(this.medical);
        }

        public void setMedical(List<String> medical) {
            this.medical = medical;
        }

        public List<String> getLegal() {
            return JsonUtils.getRightList(this.legal);
        }

        public void setLegal(List<String> legal) {
            this.legal = legal;
        }

        public List<String> getGalleries() {
            return JsonUtils.getRightList(this.galleries);
        }

        public void setGalleries(List<String> galleries) {
            this.galleries = galleries;
        }

        public List<String> getCommunicate() {
            return JsonUtils.getRightList(this.communicate);
        }

        public void setCommunicate(List<String> communicate) {
            this.communicate = communicate;
        }
    }
}
