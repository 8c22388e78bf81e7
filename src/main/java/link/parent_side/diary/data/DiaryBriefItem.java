/*
 * Holds a child's diary summary as parsed from JSON by Gson. DiaryBriefItem wraps one Brief under
 * the key brief. Brief groups per-section figures for toileting, bottle feeds, sleep, register
 * times, daily notes, media, medical, signatures and attention, plus the child id and a date
 * range. Every field is bound by its SerializedName key, so the JSON keys, not the Java names,
 * must match the response. A section missing from the JSON stays null and a missing number stays
 * 0, so readers must check a section before reading its counts.
 */
package link.parent_side.diary.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiaryBriefItem {

    /**
     * Only the brief key is read, and Gson ignores any other top-level keys in the response.
     */
    @SerializedName("brief")
    private Brief brief;

    public void setBrief(Brief brief){
        this.brief = brief;
    }

    public Brief getBrief(){
        return brief;
    }

    /**
     * One summary per child, and DiaryGeneralItem reuses this same class for its own brief key.
     */
    public static class Brief{

        /**
         * Each section is its own object, so a whole section can be absent, and its counts are
         * then unreachable rather than zero.
         */
        @SerializedName("toileting")
        private Toileting toileting;

        @SerializedName("bottleFeed")
        private BottleFeed bottleFeed;

        /**
         * Kept as raw strings, and nothing here parses or orders them.
         */
        @SerializedName("dateRange")
        private List<String> dateRange;

        @SerializedName("signaturesRequired")
        private SignaturesRequired signaturesRequired;

        @SerializedName("attentionRequired")
        private AttentionRequired attentionRequired;

        /**
         * An int, so a missing childId becomes 0, which cannot be told apart from an id of 0.
         */
        @SerializedName("childId")
        private int childId;

        @SerializedName("sleeping")
        private Sleeping sleeping;

        @SerializedName("register")
        private Register register;

        @SerializedName("dailyNotes")
        private DailyNotes dailyNotes;

        @SerializedName("media")
        private Media media;

        @SerializedName("medical")
        private Medical medical;

        /**
         * Setters allow building a Brief by hand, but Gson fills the fields directly and does not
         * call them.
         */
        public void setToileting(Toileting toileting){
            this.toileting = toileting;
        }

        public Toileting getToileting(){
            return toileting;
        }

        public void setBottleFeed(BottleFeed bottleFeed){
            this.bottleFeed = bottleFeed;
        }

        public BottleFeed getBottleFeed(){
            return bottleFeed;
        }

        public void setDateRange(List<String> dateRange){
            this.dateRange = dateRange;
        }

        /**
         * Returns the stored list itself, not a copy.
         */
        public List<String> getDateRange(){
            return dateRange;
        }

        public void setSignaturesRequired(SignaturesRequired signaturesRequired){
            this.signaturesRequired = signaturesRequired;
        }

        public SignaturesRequired getSignaturesRequired(){
            return signaturesRequired;
        }

        public void setAttentionRequired(AttentionRequired attentionRequired){
            this.attentionRequired = attentionRequired;
        }

        public AttentionRequired getAttentionRequired(){
            return attentionRequired;
        }

        public void setChildId(int childId){
            this.childId = childId;
        }

        public int getChildId(){
            return childId;
        }

        public void setSleeping(Sleeping sleeping){
            this.sleeping = sleeping;
        }

        public Sleeping getSleeping(){
            return sleeping;
        }

        public void setRegister(Register register){
            this.register = register;
        }

        public Register getRegister(){
            return register;
        }

        /**
         * Only the eight fields from toileting to register are printed, so dailyNotes, media and
         * medical never show in this text.
         */
        @Override
        public String toString(){
            return
                    "Brief{" +
                            "toileting = '" + toileting + '\'' +
                            ",bottleFeed = '" + bottleFeed + '\'' +
                            ",dateRange = '" + dateRange + '\'' +
                            ",signaturesRequired = '" + signaturesRequired + '\'' +
                            ",attentionRequired = '" + attentionRequired + '\'' +
                            ",childId = '" + childId + '\'' +
                            ",sleeping = '" + sleeping + '\'' +
                            ",register = '" + register + '\'' +
                            "}";
        }

        public DailyNotes getDailyNotes() {
            return dailyNotes;
        }

        public void setDailyNotes(DailyNotes dailyNotes) {
            this.dailyNotes = dailyNotes;
        }

        public Media getMedia() {
            return media;
        }

        public void setMedia(Media media) {
            this.media = media;
        }

        public Medical getMedical() {
            return medical;
        }

        public void setMedical(Medical medical) {
            this.medical = medical;
        }

        /**
         * Three separate nappy counts with no stored total, so a total is their sum, e.g. 2 soiled
         * + 3 wet + 1 dry = 6.
         */
        public static class Toileting{

            @SerializedName("amountOfSoiledNappies")
            private int amountOfSoiledNappies;

            @SerializedName("amountOfWetNappies")
            private int amountOfWetNappies;

            @SerializedName("amountOfDryNappies")
            private int amountOfDryNappies;

            public void setAmountOfSoiledNappies(int amountOfSoiledNappies){
                this.amountOfSoiledNappies = amountOfSoiledNappies;
            }

            public int getAmountOfSoiledNappies(){
                return amountOfSoiledNappies;
            }

            public void setAmountOfWetNappies(int amountOfWetNappies){
                this.amountOfWetNappies = amountOfWetNappies;
            }

            public int getAmountOfWetNappies(){
                return amountOfWetNappies;
            }

            public void setAmountOfDryNappies(int amountOfDryNappies){
                this.amountOfDryNappies = amountOfDryNappies;
            }

            public int getAmountOfDryNappies(){
                return amountOfDryNappies;
            }

            @Override
            public String toString(){
                return
                        "Toileting{" +
                                "amountOfSoiledNappies = '" + amountOfSoiledNappies + '\'' +
                                ",amountOfWetNappies = '" + amountOfWetNappies + '\'' +
                                ",amountOfDryNappies = '" + amountOfDryNappies + '\'' +
                                "}";
            }
        }

        /**
         * amount is an int while quantity is a float, so a JSON value of 150.5 parses into
         * quantity as 150.5f, but the same value under amount makes Gson throw.
         */
        public static class BottleFeed{

            @SerializedName("amount")
            private int amount;

            @SerializedName("quantity")
            private float quantity;

            public void setAmount(int amount){
                this.amount = amount;
            }

            public int getAmount(){
                return amount;
            }

            public void setQuantity(float quantity){
                this.quantity = quantity;
            }

            public float getQuantity(){
                return quantity;
            }

            @Override
            public String toString(){
                return
                        "BottleFeed{" +
                                "amount = '" + amount + '\'' +
                                ",quantity = '" + quantity + '\'' +
                                "}";
            }
        }

        /**
         * amount is a plain count, while timeInterval splits a duration into parts.
         */
        public static class Sleeping{

            @SerializedName("amount")
            private int amount;

            /**
             * This is null when its key is absent even if amount is set, so check it before
             * reading its parts.
             */
            @SerializedName("timeInterval")
            private TimeInterval timeInterval;

            public void setAmount(int amount){
                this.amount = amount;
            }

            public int getAmount(){
                return amount;
            }

            public void setTimeInterval(TimeInterval timeInterval){
                this.timeInterval = timeInterval;
            }

            public TimeInterval getTimeInterval(){
                return timeInterval;
            }

            @Override
            public String toString(){
                return
                        "Sleeping{" +
                                "amount = '" + amount + '\'' +
                                ",timeInterval = '" + timeInterval + '\'' +
                                "}";
            }
        }

        /**
         * The four parts are stored as given and never combined or normalised here, so a caller
         * wanting one total must add them up, e.g. 0 days, 1 hour, 30 minutes, 0 seconds gives
         * 5400 seconds.
         */
        public static class TimeInterval{

            @SerializedName("hours")
            private int hours;

            @SerializedName("seconds")
            private int seconds;

            @SerializedName("minutes")
            private int minutes;

            @SerializedName("days")
            private int days;

            public void setHours(int hours){
                this.hours = hours;
            }

            public int getHours(){
                return hours;
            }

            public void setSeconds(int seconds){
                this.seconds = seconds;
            }

            public int getSeconds(){
                return seconds;
            }

            public void setMinutes(int minutes){
                this.minutes = minutes;
            }

            public int getMinutes(){
                return minutes;
            }

            public void setDays(int days){
                this.days = days;
            }

            public int getDays(){
                return days;
            }

            @Override
            public String toString(){
                return
                        "TimeInterval{" +
                                "hours = '" + hours + '\'' +
                                ",seconds = '" + seconds + '\'' +
                                ",minutes = '" + minutes + '\'' +
                                ",days = '" + days + '\'' +
                                "}";
            }
        }

        /**
         * Both times stay as unparsed strings, and either is null when its key is absent.
         */
        public static class Register{

            @SerializedName("timeOfDeparting")
            private String timeOfDeparting;

            @SerializedName("timeOfArriving")
            private String timeOfArriving;

            public void setTimeOfDeparting(String timeOfDeparting){
                this.timeOfDeparting = timeOfDeparting;
            }

            public String getTimeOfDeparting(){
                return timeOfDeparting;
            }

            public void setTimeOfArriving(String timeOfArriving){
                this.timeOfArriving = timeOfArriving;
            }

            public String getTimeOfArriving(){
                return timeOfArriving;
            }

            @Override
            public String toString(){
                return
                        "Register{" +
                                "timeOfDeparting = '" + timeOfDeparting + '\'' +
                                ",timeOfArriving = '" + timeOfArriving + '\'' +
                                "}";
            }
        }

        /**
         * DailyNotes, Media and Medical define no toString, so printing one shows Object's default
         * class-and-hash text.
         */
        public static class DailyNotes{

            @SerializedName("amount")
            private int amount;

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }
        }

        /**
         * Photos and videos are counted separately, so a total media count is their sum, e.g. 4
         * photos + 1 video = 5.
         */
        public static class Media{

            @SerializedName("amountOfPhotos")
            private int amountOfPhotos;

            @SerializedName("amountOfVideos")
            private int amountOfVideos;

            public int getAmountOfVideos() {
                return amountOfVideos;
            }

            public void setAmountOfVideos(int amountOfVideos) {
                this.amountOfVideos = amountOfVideos;
            }

            public int getAmountOfPhotos() {
                return amountOfPhotos;
            }

            public void setAmountOfPhotos(int amountOfPhotos) {
                this.amountOfPhotos = amountOfPhotos;
            }
        }

        /**
         * Two independent counts, and a zero in either is also what a missing key produces.
         */
        public static class Medical{

            @SerializedName("amountOfAccidents")
            private int amountOfAccidents;

            @SerializedName("amountOfActiveMedications")
            private int amountOfActiveMedications;

            public int getAmountOfAccidents() {
                return amountOfAccidents;
            }

            public void setAmountOfAccidents(int amountOfAccidents) {
                this.amountOfAccidents = amountOfAccidents;
            }

            public int getAmountOfActiveMedications() {
                return amountOfActiveMedications;
            }

            public void setAmountOfActiveMedications(int amountOfActiveMedications) {
                this.amountOfActiveMedications = amountOfActiveMedications;
            }
        }

        /**
         * AttentionRequired and SignaturesRequired have the same one-field shape, but they stay
         * distinct types, each mapped from its own key in Brief.
         */
        public static class AttentionRequired{

            @SerializedName("amount")
            private int amount;

            public void setAmount(int amount){
                this.amount = amount;
            }

            public int getAmount(){
                return amount;
            }

            @Override
            public String toString(){
                return
                        "AttentionRequired{" +
                                "amount = '" + amount + '\'' +
                                "}";
            }
        }

        /**
         * The signature count reads 0 both when the JSON gives 0 and when the key is missing.
         */
        public static class SignaturesRequired{

            @SerializedName("amount")
            private int amount;

            public void setAmount(int amount){
                this.amount = amount;
            }

            public int getAmount(){
                return amount;
            }

            @Override
            public String toString(){
                return
                        "SignaturesRequired{" +
                                "amount = '" + amount + '\'' +
                                "}";
            }
        }
    }
}
