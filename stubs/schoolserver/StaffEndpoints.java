package schoolserver;

/** The endpoints of employees and daycare. */
class StaffEndpoints extends Area {
    private static final String[] TABLE = {
    };

    StaffEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }
}
