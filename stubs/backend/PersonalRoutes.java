/*
 * Part of the backend stand-in (see BackendServer): the Personal tab: profile, passwords, addresses, bank cards, real-name check, balance and withdrawals.
 */
package backend;

class PersonalRoutes {

    static void register(BackendServer s) {
    }
}
