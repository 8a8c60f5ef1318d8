/*
 * STAND-IN for the connectivity check host clients3.google.com (see StandInServer; reached through
 * the JVM's http proxy): GET /generate_204 answers an empty 204, as a working internet connection
 * does; any other path is 404.
 */
package stubserver;

public final class Clients3GoogleCom implements Endpoint {
    @Override
    public Reply handle(Call call) {
        if (call.method.equals("GET") && call.path.equals("/generate_204")) {
            return new Reply(204, "", "text/plain");
        }
        return new Reply(404, "", "text/plain");
    }
}
