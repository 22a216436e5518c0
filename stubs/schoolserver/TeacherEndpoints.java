package schoolserver;

/** The endpoints of the teacher's screens: home, attendance, assignments, homework, leaves, payslips, pick-up. */
class TeacherEndpoints extends Area {
    private static final String[] TABLE = {
    };

    TeacherEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }
}
