/*
 * Part of the backend stand-in (see BackendServer): the mall: products, categories, favourites, the mall cart and mall orders.
 */
package backend;

class MallRoutes {

    static void register(BackendServer s) {
    }
}
