// Stand-in for the app's own servers (stubs/): OBD devices, car models, plates and JXT vehicles.
// Seeded from the "device" object of stubs/backend/data.json.
package stub.backend;

import java.util.Map;

class DeviceApi extends Api {
    DeviceApi(Backend backend) {
        super(backend);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            default: return null;
        }
    }
}
