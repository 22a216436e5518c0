package schoolserver;

/** The endpoints of the student's screens. */
class StudentEndpoints extends Area {
    private static final String[] TABLE = {
    };

    StudentEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }
}
