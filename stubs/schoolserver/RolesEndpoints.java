package schoolserver;

/** The endpoints of the admin, employee, kiosk, bus driver and security guard screens. */
class RolesEndpoints extends Area {
    private static final String[] TABLE = {
    };

    RolesEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }
}
