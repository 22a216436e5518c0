/*
 * Plain Gson target for a school administrator record, with each field filled from its annotated
 * JSON key. Only email, first name, last name and profile picture have getters. The other fields
 * have package access and no accessor.
 */
package app.school.model2;

import com.google.gson.annotations.SerializedName;

public class SchoolAdmin {
    @SerializedName("school_admin_id")
    String schoolAdminId;
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    /**
     * Filled independently of first_name and last_name, and nothing here joins the parts or checks
     * them against it.
     */
    @SerializedName("name")
    String name;
    @SerializedName("email")
    String email;
    @SerializedName("original_pass")
    String originalPass;
    @SerializedName("mobile")
    String mobile;
    @SerializedName("address")
    String address;
    @SerializedName("profile_pic")
    String profilePic;
    @SerializedName("status")
    String status;
    @SerializedName("created_date")
    String createdDate;
    @SerializedName("school_id")
    String schoolId;
    @SerializedName("passcode")
    String passcode;

    public SchoolAdmin() {

    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
