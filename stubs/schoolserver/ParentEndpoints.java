package schoolserver;

/** The endpoints of the parent's screens. */
class ParentEndpoints extends Area {
    private static final String[] TABLE = {
    };

    ParentEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }
}
