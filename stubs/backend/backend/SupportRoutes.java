/*
 * Backend stand-in for tests: the support issues, print requests, documents, deliveries, guests, check-ins, food orders and assistance routes.
 */
package backend;

import static backend.BackendServer.V1;

final class SupportRoutes {

    private final Store store;

    private SupportRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        SupportRoutes s = new SupportRoutes(server.store);
    }
}
