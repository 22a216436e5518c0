package app.students.model;

import app.base.model.BaseResponse;
import app.base.model.ParentListResponse;
import app.base.model.StudentRecord;

import b.c.b.x.c_2;

import java.util.ArrayList;

/**
 * Carries the student list and the parent, read from the keys "students" and "parent".
 */
public class StudentsResponse extends BaseResponse {

    @c_2("students")
    ArrayList<StudentRecord> students;

    @c_2("parent")
    ParentListResponse.Parent parent;

    public ParentListResponse.Parent getParent() {
        return parent;
    }

    public ArrayList<StudentRecord> getStudents() {
        return students;
    }
}
