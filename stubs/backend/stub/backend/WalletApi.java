// Stand-in for the app's own servers (stubs/): the wallet, pay password and the "我" tab's balances.
// Seeded from the "wallet" object of stubs/backend/data.json.
package stub.backend;

import java.util.Map;

class WalletApi extends Api {
    WalletApi(Backend backend) {
        super(backend);
    }

    @Override
    Map<String, Object> handle(String fn, Map<String, String> p) {
        switch (fn) {
            default: return null;
        }
    }
}
