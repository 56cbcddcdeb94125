/*
 * Part of the backend stand-in (see BackendServer): becoming a seller: shop info, real name and licence, review state.
 */
package backend;

class SellerJoinRoutes {

    static void register(BackendServer s) {
    }
}
