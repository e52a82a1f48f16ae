// Stand-in for the app's own servers (stubs/): one part of the cw API. CwApi asks each part in turn;
// a part answers the functions it knows and returns null for the others.
package stub.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

abstract class Api {
    final Backend backend;
    final State state;

    Api(Backend backend) {
        this.backend = backend;
        this.state = backend.state;
    }

    /** The answer to function fn, or null when fn is not this part's. */
    abstract Map<String, Object> handle(String fn, Map<String, String> p);

    /** Adds this part's fields to the login answer of user u. */
    void login(State.User u, Map<String, Object> data) {
    }

    /** Answers a request to another host or path (not the cw API); false when it is not this part's. */
    boolean http(HttpExchange ex, String host, String path, Map<String, String> query, byte[] body) throws IOException {
        return false;
    }

    /** This part's seed in data.json (an object; empty when the file has none). */
    JsonObject seed(String key) {
        JsonObject o = state.data.getAsJsonObject(key);
        return o == null ? new JsonObject() : o;
    }
}
