package schoolserver;

/** The endpoints of the school admin's hub, students, attendance and fees. */
class SchoolAdminEndpoints extends Area {
    private static final String[] TABLE = {
    };

    SchoolAdminEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }
}
