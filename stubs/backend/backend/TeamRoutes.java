/*
 * Backend stand-in for tests: the teams, their members, invites and join requests routes.
 */
package backend;

import static backend.BackendServer.V1;

final class TeamRoutes {

    private final Store store;

    private TeamRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        TeamRoutes t = new TeamRoutes(server.store);
    }
}
