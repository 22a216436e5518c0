/*
 * Holds one certificate record as Gson reads it, with each field filled by reflection from the
 * JSON key in its annotation. Only the title and the date have getters. Every field is a String,
 * so the Serializable record can go whole through Java object serialization.
 */
package app.school.model2;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Certificate implements Serializable {
    @SerializedName("certificate_id")
    String certificateId;
    @SerializedName("student_id")
    String studentId;
    @SerializedName("certificate_title")
    String certificateTitle;
    @SerializedName("sub_title")
    String subTitle;
    /**
     * The annotation string, not the field name, must match the server's key exactly. Renaming the
     * field is harmless, but editing the string breaks the mapping and leaves the field null.
     */
    @SerializedName("main_cantent")
    String mainContent;
    @SerializedName("date")
    String date;
    @SerializedName("template_type")
    String templateType;
    @SerializedName("desease_title")
    String diseaseTitle;
    @SerializedName("description")
    String description;
    @SerializedName("certificate_type")
    String certificateType;
    @SerializedName("certificate_authorities")
    String certificateAuthorities;
    @SerializedName("page_size")
    String pageSize;
    @SerializedName("page_orientation")
    String pageOrientation;
    @SerializedName("sponsor_logoes")
    String sponsorLogos;
    @SerializedName("year")
    String year;
    @SerializedName("school_id")
    String schoolId;

    public Certificate() {
    }

    public String getCertificateTitle() {
        return certificateTitle;
    }

    public String getDate() {
        return date;
    }
}
