// Stand-in for the app's own servers (stubs/): points, sign-in, tasks, member level and skins.
// Seeded from the "points" object of stubs/backend/data.json.
package stub.backend;

import java.util.Map;

class PointsApi extends Api {
    PointsApi(Backend backend) {
        super(backend);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            default: return null;
        }
    }
}
