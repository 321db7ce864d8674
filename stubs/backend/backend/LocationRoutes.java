/*
 * Backend stand-in for tests: the locations, plans, quick booking and booking a plan, discounts, referral, profile set-up routes.
 */
package backend;

import static backend.BackendServer.V1;

final class LocationRoutes {

    private final Store store;

    private LocationRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        LocationRoutes l = new LocationRoutes(server.store);
    }
}
