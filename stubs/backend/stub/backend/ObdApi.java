// Stand-in for the app's own servers (stubs/): what the OBD device reports: stats, trips, alarms, car check, income.
// Seeded from the "obd" object of stubs/backend/data.json.
package stub.backend;

import java.util.Map;

class ObdApi extends Api {
    ObdApi(Backend backend) {
        super(backend);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            default: return null;
        }
    }
}
