// Stand-in for the app's own servers (stubs/): positions, fence, nearby suppliers, OBD alarms and page uploads.
// Seeded from the "position" object of stubs/backend/data.json.
package stub.backend;

import java.util.Map;

class PositionApi extends Api {
    PositionApi(Backend backend) {
        super(backend);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            default: return null;
        }
    }
}
