/*
 * Backend stand-in for tests: the events routes.
 */
package backend;

import static backend.BackendServer.V1;

final class EventRoutes {

    private final Store store;

    private EventRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        EventRoutes e = new EventRoutes(server.store);
    }
}
