/*
 * Part of the backend stand-in (see BackendServer): items, records, messages, follows, team, ranking and level upgrades.
 */
package backend;

class MyRoutes {

    static void register(BackendServer s) {
    }
}
