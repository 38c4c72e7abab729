package stubserver;

/**
 * The stand-in server's routes, one class an area of the app.
 */
class Routes {
    static void register(StubServer s) {
        UserRoutes.register(s);
        NoticeRoutes.register(s);
        HomeworkRoutes.register(s);
        ClassRoutes.register(s);
        AccountRoutes.register(s);
    }
}
