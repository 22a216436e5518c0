package schoolserver;

/** The endpoints of the screens every role shares: profile, notifications, messages, photo galleries. */
class CommonEndpoints extends Area {
    private static final String[] TABLE = {
    };

    CommonEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }
}
