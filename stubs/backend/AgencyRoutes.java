/*
 * Part of the backend stand-in (see BackendServer): agencies: areas, balances, sellers and withdrawals.
 */
package backend;

class AgencyRoutes {

    static void register(BackendServer s) {
    }
}
