package link.admin_side.staff.profile;

import java.io.Serializable;

/**
 * The signed-in admin's profile (administrators / get_myprofile, under "data"): names and photo,
 * and the account under "userinfo".
 */
public class ProfileInfoModel implements Serializable {

    /**
     * The snake_case fields are the JSON keys and the getters use camelCase names. Renaming a
     * field, not a getter, breaks parsing.
     */
    private String first_name;
    private String last_name;
    private String image;
    /**
     * Null when the answer has no "userinfo" object; check it before reading the account.
     */
    private UserInfo userinfo;

    public String getFirstName() {
        return first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getImage() {
        return image;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    /**
     * The admin's account: its id, display name, user name and email.
     */
    public static class UserInfo implements Serializable {
        private String id;
        private String name;
        private String username;
        private String email;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getEmail() {
            return email;
        }
    }
}
