// Stand-in for the app's own servers (stubs/): profile, settings, message centre, collections, orders and bug reports.
// Seeded from the "profile" object of stubs/backend/data.json.
package stub.backend;

import java.util.Collections;
import java.util.Map;

class ProfileApi extends Api {
    ProfileApi(Backend backend) {
        super(backend);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            case "getNewMessageCount": return newMessageCount(state.userByUid(String.valueOf(p.get("uid"))));
            default: return null;
        }
    }

    /** How many of the user's messages are unread (isclick not "1"). */
    private Map<String, Object> newMessageCount(State.User u) {
        if (u == null) return CwApi.fail("用户不存在");
        int count = 0;
        for (Map<String, Object> m : u.messages) if (!"1".equals(String.valueOf(m.get("isclick")))) count++;
        return CwApi.ok("", Collections.singletonMap("count", count));
    }
}
