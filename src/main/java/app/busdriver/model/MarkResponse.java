package app.busdriver.model;

/**
 * Result of marking one student. time is stored but has no getter in this class.
 */
public class MarkResponse {
    @b.c.b.x.c_2("status")
    String status;

    public String getMark() {
        return mark;
    }

    @b.c.b.x.c_2("mark")
    String mark;

    public String getMessage() {
        return message;
    }

    @b.c.b.x.c_2("message")
    String message;

    @b.c.b.x.c_2("stu_id")
    String studentId;

    public String getStatus() {
        return status;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getType() {
        return type;
    }

    @b.c.b.x.c_2("type")
    String type;
    @b.c.b.x.c_2("time")
    String time;

}
