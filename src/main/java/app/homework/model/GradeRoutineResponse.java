/*
 * Holds a parsed reply in which Gson maps the grade_routine array into a list of ClassRoutineDay
 * entries, which getGradeRoutines returns as stored.
 */
package app.homework.model;

import app.base.model.BaseResponse;
import app.school.model2.ClassRoutineDay;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GradeRoutineResponse extends BaseResponse {

    public ArrayList<ClassRoutineDay> getGradeRoutines() {
        return gradeRoutines;
    }

    @SerializedName("grade_routine")
    ArrayList<ClassRoutineDay> gradeRoutines;

}
