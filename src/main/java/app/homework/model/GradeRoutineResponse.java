package app.homework.model;

import app.base.model.BaseResponse;
import app.school.model2.ClassRoutineDay;

import b.c.b.x.c_2;

import java.util.ArrayList;

public class GradeRoutineResponse extends BaseResponse {

    public ArrayList<ClassRoutineDay> getGradeRoutines() {
        return gradeRoutines;
    }

    /**
     * The key is singular although the field holds a list of days.
     */
    @c_2("grade_routine")
    ArrayList<ClassRoutineDay> gradeRoutines;

}
