/*
 * Part of the backend stand-in (see BackendServer): the Home tab: banners, recommendations, nearby sellers, locations, search, videos.
 */
package backend;

class HomeRoutes {

    static void register(BackendServer s) {
    }
}
