/*
 * Holds one push message as parsed by Gson and passed between components as a Serializable intent
 * extra. The top-level class carries the event type, texts, host, message id, link and a nested
 * PushModelItem of extra data. PushModelItem in turn holds many optional string ids plus two lists
 * of small records, Ids and Eyo. Field names serve as JSON keys unless a SerializedName annotation
 * says otherwise, so renaming an unannotated field changes what is read. Every nested type must
 * stay Serializable, or putting a PushModel into an Intent fails at runtime.
 */
package link.general.push;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Only type, host and option read renamed keys ("a", "h", "opt"); txt, body, messageId and url are
 * read from keys with the same names as the fields.
 */
public class PushModel implements Serializable {
    /**
     * тип события
     */
    @SerializedName("a")
    private String type;
    /**
     * текст
     */
    private String txt;
    @SerializedName("h")
    private String host;
    /**
     * Тело пуша
     */
    private String body;
    /**
     * id пуш сообщения
     */
    private String messageId;
    /*
     * Дополнительная ссылка
     * */
    private String url;
    /**
     * дополнительные данные
     */
    @SerializedName("opt")
    private PushModelItem option;

    public String getType() {
        return type;
    }

    /**
     * Setters exist only for type, option, messageId and url, so txt, host and body can be filled
     * only by deserialization.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getTxt() {
        return txt;
    }

    public String getHost() {
        return host;
    }

    public String getBody() {
        return body;
    }

    public PushModelItem getOption() {
        return option;
    }

    public void setOption(PushModelItem option) {
        this.option = option;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds a debug string of all fields; option prints through the inherited Object.toString,
     * since PushModelItem does not override it, so its nested values do not appear.
     */
    @Override
    public String toString() {
        return "PushModel{" +
                "type='" + type + '\'' +
                ", txt='" + txt + '\'' +
                ", host='" + host + '\'' +
                ", body='" + body + '\'' +
                ", url='" + url + '\'' +
                ", option=" + option +
                ", messageId='" + messageId + '\'' +
                '}';
    }

    /**
     * Extra data attached to a push under the "opt" key. Every field is optional: absent string
     * and list fields stay null and isArchivedProgress stays false, so callers must check values
     * before use.
     */
    public static class PushModelItem implements Serializable {
        private String id;
        /**
         * Both "child_id" and "chid" fill childId when reading; Gson writes it back out as
         * "child_id".
         */
        @SerializedName(value = "child_id", alternate = "chid")
        private String childId;
        private String accident_id;
        private String uid;
        private String did;
        private String policies_id;
        private String medical_id;
        private String day;
        private String month;
        private String year;
        private String permission_id;
        private String register_id;
        /**
         * The lists hold whatever the JSON arrays held and are null when the key is missing; their
         * getters return these same list objects.
         */
        private List<Ids> ids;
        private List<Eyo> eyo;
        private String tab;
        private String type;
        private String galleryType;
        private List<String> id_list;
        private String date;
        private String dose_id;
        private String week;
        private String pid;
        private String dailyNoteId;
        /**
         * Reads the JSON key is_archived_progress, which must hold a boolean, unlike the string
         * fields around it.
         */
        @SerializedName("is_archived_progress")
        private boolean isArchivedProgress;
        private String itemType;

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public String getGalleryType() {
            return galleryType;
        }

        public void setGalleryType(String galleryType) {
            this.galleryType = galleryType;
        }

        public String getUid() {
            return uid;
        }

        public String getDid() {
            return did;
        }

        public String getMonth() {
            return month;
        }

        public String getYear() {
            return year;
        }

        public String getDay() {
            return day;
        }

        public String getRegister_id() {
            return register_id;
        }

        public String getPermission_id() {
            return permission_id;
        }

        public void setPermission_id(String id) {
            permission_id = id;
        }

        public String getPolicies_id() {
            return policies_id;
        }

        public void setPolicies_id(String policies_id) {
            this.policies_id = policies_id;
        }

        public String getAccident_id() {
            return accident_id;
        }

        public void setAccident_id(String accident_id) {
            this.accident_id = accident_id;
        }

        public String getMedical_id() {
            return medical_id;
        }

        public void setMedical_id(String medical_id) {
            this.medical_id = medical_id;
        }

        public List<Ids> getIds() {
            return ids;
        }

        public List<Eyo> getEyo() {
            return eyo;
        }

        public String getTab() {
            return tab;
        }

        public String getType() {
            return type;
        }

        public List<String> getId_list() {
            return id_list;
        }

        public String getDate() {
            return date;
        }

        public String getDose_id() {
            return dose_id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getChildId() {
            return childId;
        }

        public void setChildId(String child_id) {
            this.childId = child_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDailyNoteId() {
            return dailyNoteId;
        }

        public void setDailyNoteId(String dailyNoteId) {
            this.dailyNoteId = dailyNoteId;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public boolean isArchivedProgress() {
            return isArchivedProgress;
        }

        public void setArchivedProgress(boolean archivedProgress) {
            isArchivedProgress = archivedProgress;
        }

        /**
         * One element of the ids array: a type and an id, readable only after parsing.
         */
        public static class Ids implements Serializable {
            private String type;
            private String id;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }
        }

        /**
         * One element of the eyo array; all six values are strings kept as received, with no date
         * parsing.
         */
        public static class Eyo implements Serializable {
            private String date;
            private String tab;
            private String obtype;
            private String type;
            private String rowId;
            private String item;

            public String getDate() {
                return date;
            }

            public String getItem() {
                return item;
            }

            public String getTab() {
                return tab;
            }

            public String getObtype() {
                return obtype;
            }

            public String getType() {
                return type;
            }

            public String getRowId() {
                return rowId;
            }
        }
    }
}
