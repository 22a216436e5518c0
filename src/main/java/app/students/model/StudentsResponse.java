/*
 * Gson maps the JSON "students" array and "parent" object into these fields. A key absent from the
 * response leaves its field null, and the getters return it as is.
 */
package app.students.model;

import app.base.model.BaseResponse;
import app.base.model.ParentListResponse;
import app.base.model.StudentRecord;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StudentsResponse extends BaseResponse {

    @SerializedName("students")
    ArrayList<StudentRecord> students;

    @SerializedName("parent")
    ParentListResponse.Parent parent;

    public ParentListResponse.Parent getParent() {
        return parent;
    }

    public ArrayList<StudentRecord> getStudents() {
        return students;
    }
}
