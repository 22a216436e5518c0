package schoolserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * One part of the stand-in server's endpoints: its table rows, in the format of
 * {@link Endpoints}' TABLE, and the handlers of those whose work is computed.
 */
abstract class Area {
    final Endpoints endpoints;
    final Data data;

    Area(Endpoints endpoints) {
        this.endpoints = endpoints;
        this.data = endpoints.data;
    }

    /** This part's table rows. */
    abstract String[] table();

    /** The reply of a computed endpoint, or null when this part computes none of that name. */
    JsonObject handle(String endpoint, Map<String, String> p) {
        return null;
    }
}
