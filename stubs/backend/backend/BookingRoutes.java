/*
 * Backend stand-in for tests: the bookings, payment schedules, invoices and transactions routes.
 */
package backend;

import static backend.BackendServer.V1;

final class BookingRoutes {

    private final Store store;

    private BookingRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        BookingRoutes b = new BookingRoutes(server.store);
    }
}
