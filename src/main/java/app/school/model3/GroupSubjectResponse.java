/*
 * Extends the shared base response with a "group_subjects" array, which Gson parses into entries
 * that expose an id, a group name, a subject name and an is-custom value.
 */
package app.school.model3;

import app.base.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GroupSubjectResponse extends BaseResponse {
    @SerializedName("group_subjects")
    ArrayList<GroupSubject> groupSubjects;

    public ArrayList<GroupSubject> getGroupSubjects() {
        return groupSubjects;
    }

    public class GroupSubject {
        @SerializedName("id")
        String id;
        @SerializedName("grp_sub_name")
        String grpSubName;
        /**
         * Kept as the raw string from JSON, so callers compare its text rather than reading a
         * boolean.
         */
        @SerializedName("is_custom")
        String isCustom;
        @SerializedName("mark_assign")
        String markAssign;
        @SerializedName("sub_name")
        String subName;

        public String getGrpSubName() {
            return grpSubName;
        }

        public String getId() {
            return id;
        }

        public String getIsCustom() {
            return isCustom;
        }

        public String getSubName() {
            return subName;
        }
    }
}
