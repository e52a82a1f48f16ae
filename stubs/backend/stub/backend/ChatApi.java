// Stand-in for the app's own servers (stubs/): the chat API and its uploads.
// Seeded from the "chat" object of stubs/backend/data.json.
package stub.backend;

import java.util.Map;

class ChatApi extends Api {
    ChatApi(Backend backend) {
        super(backend);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            default: return null;
        }
    }
}
