/*
 * Part of the backend stand-in (see BackendServer): sellers, their goods, reviews, albums, carts and orders.
 */
package backend;

class MerchantRoutes {

    static void register(BackendServer s) {
    }
}
