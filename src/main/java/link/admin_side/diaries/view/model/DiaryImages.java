/*
 * Serializable list of DiaryImage entries, each with an id, image, audio, title, imagedesc,
 * dateuploaded, path and admin first and last names. Title, imagedesc and dateuploaded have
 * setters, aid and datetime are public fields, and the remaining fields are read-only; only the
 * admin name getters change values when read.
 */
package link.admin_side.diaries.view.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class DiaryImages implements Serializable {

    /**
     * Not initialised, so getImages returns null until something assigns the list.
     */
    private List<DiaryImage> images;

    public List<DiaryImage> getImages() {
        return images;
    }

    public static class DiaryImage implements Serializable {

        public String aid;
        public String datetime;
        private String id;
        private String image;
        private String audio;
        private String title;
        private String imagedesc;
        private String dateuploaded;
        private String path;
        private String admin_last_name;

        private String admin_first_name;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getAudio() {
            return audio;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImagedesc() {
            return imagedesc;
        }

        public void setImagedesc(String imagedesc) {
            this.imagedesc = imagedesc;
        }

        public String getDateuploaded() {
            return dateuploaded;
        }

        public void setDateuploaded(String dateuploaded) {
            this.dateuploaded = dateuploaded;
        }

        public String getPath() {
            return path;
        }

        public String getAdmin_first_name() {

            // capitalizeFully normalises case word by word, turning "aB cD" into "Ab Cd".
            return WordUtils.capitalizeFully(admin_first_name);
        }

        public String getAdmin_last_name() {

            return WordUtils.capitalizeFully(admin_last_name);
        }

        @NonNull
        @Override
        public String toString() {
            // Returns the id, so string concatenation, or an adapter that calls toString, shows
            // the id rather than the title.
            return getId();
        }
    }

}
