// Stand-in for the app's own servers (stubs/): points, sign-in, tasks, member level and skins.
// Seeded from the "points" object of stubs/backend/data.json.
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

class PointsApi extends Api {
    PointsApi(Backend backend) {
        super(backend);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            case "memberInfo": return memberInfo(state.userByUid(String.valueOf(p.get("uid"))));
            default: return null;
        }
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The member's level, points, growth value, skin and whether he signed in today. */
    private Map<String, Object> memberInfo(State.User u) {
        if (u == null) return CwApi.fail("用户不存在");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("grade", String.valueOf(u.level()));
        d.put("score_value", String.valueOf(u.points));
        d.put("growth_value", String.valueOf(u.growth));
        d.put("skin", u.skin);
        d.put("time", "");
        d.put("is_sign", today().equals(u.signDay) ? "1" : "0");
        return CwApi.ok("", d);
    }
}
