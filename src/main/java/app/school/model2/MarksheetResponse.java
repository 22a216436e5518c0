/*
 * Maps a marksheet reply as a nested tree: groups under "marksheet_data", each with subject
 * groups, each with subjects under "subject_trans", each with exam entries holding marks and a
 * grade. Every level is a static nested class implementing Serializable, so an instance of any
 * level can exist and be serialized without an enclosing object. Marks, maximum and weightage all
 * stay strings, and the setters on ExamMark let callers overwrite the exam name and mark text
 * after parsing.
 */
package app.school.model2;

import app.base.model.BaseResponse;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class MarksheetResponse extends BaseResponse implements Serializable {
    @SerializedName("marksheet_data")
    ArrayList<MarksheetGroup> marksheetData;

    public ArrayList<MarksheetGroup> getMarksheetData() {
        return marksheetData;
    }

    public static class MarksheetGroup implements  Serializable{

        @SerializedName("name") String name;
        @SerializedName("subject_groups") ArrayList<SubjectGroup> subjectGroups;

        public String getName() {
            return name;
        }

        public ArrayList<SubjectGroup> getSubjectGroups() {
            return subjectGroups;
        }

        /**
         * Only the subject group label and its subject list have getters; id, classId, categoryId,
         * subjectGroupId, type and gradesGroupId are parsed but reachable only from this package.
         */
        public static class SubjectGroup implements  Serializable{
            @SerializedName("id") String id;
            @SerializedName("class_id") String classId;
            @SerializedName("category_id") String categoryId;
            @SerializedName("subject_group_id") String subjectGroupId;
            @SerializedName("subject_group") String subjectGroup;
            @SerializedName("type") String type;
            @SerializedName("grades_group_id") String gradesGroupId;
            @SerializedName("subject_trans")
            ArrayList<SubjectTrans> subjectTrans;

            public String getSubjectGroup() {
                return subjectGroup;
            }

            public ArrayList<SubjectTrans> getSubjectTrans() {
                return subjectTrans;
            }

            public static class SubjectTrans implements  Serializable{
                @SerializedName("subject_id") String subjectId;
                @SerializedName("subject") String subject;
                @SerializedName("exams")
                ArrayList<ExamMark> exams;

                public ArrayList<ExamMark> getExams() {
                    return exams;
                }

                public String getSubject() {
                    return subject;
                }

                public static class ExamMark implements  Serializable{

                    @SerializedName("exam_id") String examId;
                    /**
                     * weightage and max_mark are parsed but not exposed; nothing here computes a
                     * percentage or checks marks against the maximum.
                     */
                    @SerializedName("weightage") String weightage;
                    @SerializedName("max_mark") String maxMark;
                    @SerializedName("exam_name") String examName;
                    @SerializedName("marks") String marks;
                    @SerializedName("grade") String grade;

                    public String getExamName() {
                        return examName;
                    }

                    /**
                     * The setters change the parsed object in place, so every holder of the same
                     * response sees the new exam name or mark.
                     */
                    public void setExamName(String examName) {
                        this.examName = examName;
                    }

                    public String getMarks() {
                        return marks;
                    }

                    public void setMarks(String marks) {
                        this.marks = marks;
                    }
                }
            }
        }

    }
}
