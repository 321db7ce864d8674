/*
 * Backend stand-in for tests: the credit packs, coupons (resource credits), transfers and purchases routes.
 */
package backend;

import static backend.BackendServer.V1;

final class CreditRoutes {

    private final Store store;

    private CreditRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        CreditRoutes c = new CreditRoutes(server.store);
    }
}
