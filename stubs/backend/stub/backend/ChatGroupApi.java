// Stand-in for the app's own servers (stubs/): the chat API's groups and car teams (members, leader, name, notice,
// in-group nicks, join requests), nearby people and groups, and moments with their pictures. ChatApi receives the
// chat requests and hands on those it doesn't answer.
// Seeded from the "chatgroups" object of stubs/backend/data.json.
package stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ChatGroupApi extends Api {
    ChatGroupApi(Backend backend) {
        super(backend);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        return null;
    }

    /** The answer to chat function fn for the logged-in user me, or null when it is not this part's. */
    Map<String, Object> chat(String fn, JsonObject param, State.User me) {
        switch (fn) {
            default: return null;
        }
    }

    /** The uids of a group's members (for messages sent to the group); empty for an unknown group. */
    List<String> members(String groupid) {
        return new ArrayList<>();
    }
}
