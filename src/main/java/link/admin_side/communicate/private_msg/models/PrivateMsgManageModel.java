/*
 * Holds the recipient choices for a new private message: rooms, each with its parents and their
 * children, plus two lists of admins, one under admins and one under result. Every nested type
 * implements Serializable too, since serializing the outer object walks the whole tree.
 */
package link.admin_side.communicate.private_msg.models;

import java.io.Serializable;
import java.util.List;

/**
 * Who a new private message can go to (pm / newDialog): rooms with their parents for admins,
 * and the admins, which the parent flow receives under "result".
 */
public class PrivateMsgManageModel implements Serializable {

    private List<PrivateMsgRoom> rooms;
    private List<PrivateMsgAdmin> admins;
    /**
     * Same element type as admins, so code can handle either list the same way. Neither list is
     * initialized here, so each stays null until filled.
     */
    private List<PrivateMsgAdmin> result;

    public List<PrivateMsgRoom> getRooms() {
        return rooms;
    }

    public List<PrivateMsgAdmin> getAdmins() {
        return admins;
    }

    /**
     * The only setter in the model; it lets a caller place a list into admins after loading.
     */
    public void setAdmins(List<PrivateMsgAdmin> admins) {
        this.admins = admins;
    }

    public List<PrivateMsgAdmin> getResult() {
        return result;
    }

    public static class PrivateMsgAdmin implements Serializable {
        /**
         * Admins and parents each carry a uid, while children carry only names.
         */
        private String uid;
        private String first_name;
        private String last_name;
        private String image;

        public String getUid() {
            return uid;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getImage() {
            return image;
        }
    }

    public static class PrivateMsgRoom implements Serializable {
        private String title;
        private String image;
        private List<PrivateMsgParent> parents;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public List<PrivateMsgParent> getParents() {
            return parents;
        }

        public static class PrivateMsgParent implements Serializable {
            private String uid;
            private String first_name;
            private String last_name;
            private String image;
            /**
             * Children hang under their parent, three levels below the model, and have no uid of
             * their own.
             */
            private List<PrivateMsgChild> children;

            public String getUid() {
                return uid;
            }

            public String getFirst_name() {
                return first_name;
            }

            public String getLast_name() {
                return last_name;
            }

            public String getImage() {
                return image;
            }

            public List<PrivateMsgChild> getChildren() {
                return children;
            }

            public static class PrivateMsgChild implements Serializable {
                private String first_name;
                private String last_name;

                public String getFirst_name() {
                    return first_name;
                }

                public String getLast_name() {
                    return last_name;
                }
            }
        }
    }
}
