/*
 * A Gson-mapped admin account record: each field is filled from the JSON key named in its
 * annotation, and only the name, email and image can be read back.
 */
package app.school.model;

import com.google.gson.annotations.SerializedName;

public class AdminUser {

    /**
     * Any key missing from the JSON leaves its field null.
     */
    @SerializedName("admin_id")
    private String adminId;

    @SerializedName("school_id")
    private String schoolId;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("image")
    private String image;

    @SerializedName("passcode")
    private String passcode;

    @SerializedName("level")
    private String level;

    @SerializedName("authentication_key")
    private String authenticationKey;

    @SerializedName("device_token")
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
