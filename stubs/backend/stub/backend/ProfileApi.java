// Stand-in for the app's own servers (stubs/): profile, settings, message centre, collections, orders and bug reports.
// Seeded from the "profile" object of stubs/backend/data.json.
package stub.backend;

import java.util.Map;

class ProfileApi extends Api {
    ProfileApi(Backend backend) {
        super(backend);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            default: return null;
        }
    }
}
