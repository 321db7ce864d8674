/*
 * Backend stand-in for tests: the community posts, chats and the jobs board routes.
 */
package backend;

import static backend.BackendServer.V1;

final class CommunityRoutes {

    private final Store store;

    private CommunityRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        CommunityRoutes c = new CommunityRoutes(server.store);
    }
}
