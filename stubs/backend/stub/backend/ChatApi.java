// Stand-in for the app's own servers (stubs/): the chat API (车信): users' chat profiles, friends, follows, blacklist,
// reports, friend requests, messages and their uploads. Requests are JSON POSTs {function, token, login, parameter}
// to several hosts; they are answered for the account logged in on the app (State.sessionUid), since their token
// and login are always empty. Success is code "200". Groups, car teams, nearby and moments are ChatGroupApi's.
// Seeded from the "chat" object of stubs/backend/data.json.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class ChatApi extends Api {
    private final Gson gson = new Gson();

    ChatApi(Backend backend) {
        super(backend);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        return null;
    }

    static Map<String, Object> ok(String txt, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "200");
        m.put("txt", txt);
        if (data != null) m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String txt) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "400");
        m.put("txt", txt);
        return m;
    }

    /** A JSON POST whose body names a function is a chat request, whatever its host. */
    @Override
    boolean http(HttpExchange ex, String host, String path, Map<String, String> query, byte[] body) throws IOException {
        if (!"POST".equals(ex.getRequestMethod()) || body.length == 0 || body[0] != '{') return false;
        JsonObject req;
        try {
            req = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            return false;
        }
        JsonElement fn = req.get("function");
        if (fn == null) return false;
        JsonObject param = req.has("parameter") && req.get("parameter").isJsonObject() ? req.getAsJsonObject("parameter") : new JsonObject();
        State.User me = state.userByUid(state.sessionUid);
        Map<String, Object> answer = me == null ? fail("请登录") : chat(fn.getAsString(), param, me);
        if (answer == null) answer = chatGroups().chat(fn.getAsString(), param, me);
        if (answer == null) {
            backend.log("unknown chat function: " + fn.getAsString());
            answer = fail("未知接口: " + fn.getAsString());
        }
        Backend.reply(ex, 200, "application/json; charset=utf-8", gson.toJson(answer));
        return true;
    }

    /** The answer to chat function fn for the logged-in user me, or null when it is not this part's. */
    Map<String, Object> chat(String fn, JsonObject param, State.User me) {
        switch (fn) {
            default: return null;
        }
    }

    ChatGroupApi chatGroups() {
        for (Api part : backend.parts()) if (part instanceof ChatGroupApi) return (ChatGroupApi) part;
        throw new IllegalStateException("no ChatGroupApi");
    }
}
