/*
 * Part of the backend stand-in (see BackendServer): the diary: posts, replies, follows and likes.
 */
package backend;

class DiaryRoutes {

    static void register(BackendServer s) {
    }
}
