/*
 * Part of the backend stand-in (see BackendServer): orders and payment.
 */
package backend;

class OrderRoutes {

    static void register(BackendServer s) {
    }
}
