/*
 * Records which diary sections apply to a child. DiaryChildRelationships wraps one
 * DiaryChildIncluded, which holds a true or false flag for each section, such as bottle feeds,
 * sleep, food menu and sun cream.
 */
package link.parent_side.diary.data;

public class DiaryChildRelationships {
    /**
     * This stays null until set, so callers must check it before reading any flag.
     */
    private DiaryChildIncluded included;

    public DiaryChildIncluded getIncluded() {
        return included;
    }

    public void setIncluded(DiaryChildIncluded included) {
        this.included = included;
    }

    /**
     * The fields carry no SerializedName, so a reflection-based JSON mapper such as Gson would
     * match keys to these field names exactly, and renaming a field would change the key it reads.
     */
    public static class DiaryChildIncluded{
        /**
         * Every flag is a primitive boolean that defaults to false, so an unset section counts as
         * not included.
         */
        private boolean bottleFeed;
        private boolean dailyNotes;
        private boolean foodMenu;
        private boolean progress;
        private boolean register;
        private boolean sleeping;
        private boolean sunCream;
        private boolean toileting;

        public boolean isBottleFeed() {
            return bottleFeed;
        }

        public void setBottleFeed(boolean bottleFeed) {
            this.bottleFeed = bottleFeed;
        }

        public boolean isDailyNotes() {
            return dailyNotes;
        }

        public void setDailyNotes(boolean dailyNotes) {
            this.dailyNotes = dailyNotes;
        }

        public boolean isFoodMenu() {
            return foodMenu;
        }

        public void setFoodMenu(boolean foodMenu) {
            this.foodMenu = foodMenu;
        }

        public boolean isProgress() {
            return progress;
        }

        public void setProgress(boolean progress) {
            this.progress = progress;
        }

        public boolean isRegister() {
            return register;
        }

        public void setRegister(boolean register) {
            this.register = register;
        }

        public boolean isSleeping() {
            return sleeping;
        }

        public void setSleeping(boolean sleeping) {
            this.sleeping = sleeping;
        }

        public boolean isSunCream() {
            return sunCream;
        }

        public void setSunCream(boolean sunCream) {
            this.sunCream = sunCream;
        }

        public boolean isToileting() {
            return toileting;
        }

        public void setToileting(boolean toileting) {
            this.toileting = toileting;
        }
    }
}
