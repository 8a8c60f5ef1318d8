/* STAND-IN server part: one endpoint of StandInServer (see there). */
package stubserver;

public interface Endpoint {
    Reply handle(Call call) throws Exception;

    final class Call {
        public final String method, path, query, body;

        public Call(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    final class Reply {
        public final int status;
        public final String body;
        public final String contentType;

        public Reply(int status, String body) {
            this(status, body, "application/json");
        }

        public Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }
}
