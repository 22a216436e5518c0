package app.school.model;

import b.c.b.x.c_2;

/**
 * Only name, email and image can be read back. The other fields have no getters in this class.
 */
public class AdminUser {

    @c_2("admin_id")
    private String adminId;

    @c_2("school_id")
    private String schoolId;

    @c_2("name")
    private String name;

    @c_2("email")
    private String email;

    @c_2("image")
    private String image;

    @c_2("passcode")
    private String passcode;

    @c_2("level")
    private String level;

    @c_2("authentication_key")
    private String authenticationKey;

    @c_2("device_token")
    private String deviceToken;

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
