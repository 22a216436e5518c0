package schoolserver;

/** The endpoints of inventory, purchasing and billing. */
class InventoryEndpoints extends Area {
    private static final String[] TABLE = {
    };

    InventoryEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }
}
