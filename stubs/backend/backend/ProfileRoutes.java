/*
 * Backend stand-in for tests: the member profiles, follows, social links and the password routes.
 */
package backend;

import static backend.BackendServer.V1;

final class ProfileRoutes {

    private final Store store;

    private ProfileRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        ProfileRoutes p = new ProfileRoutes(server.store);
    }
}
