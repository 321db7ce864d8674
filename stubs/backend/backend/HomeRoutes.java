/*
 * Backend stand-in for tests: the home dashboard, notifications, benefits, QR check-in routes.
 */
package backend;

import static backend.BackendServer.V1;

final class HomeRoutes {

    private final Store store;

    private HomeRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        HomeRoutes h = new HomeRoutes(server.store);
    }
}
