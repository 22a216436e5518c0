package schoolserver;

/** The endpoints of progress reports, assessments and marks. */
class AcademicsEndpoints extends Area {
    private static final String[] TABLE = {
    };

    AcademicsEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }
}
