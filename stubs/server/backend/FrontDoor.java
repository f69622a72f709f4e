// Stand-in for the app's backend server (part): the listening socket, which folds "//wap.do" to "/wap.do".
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The listening socket of the backend stand-in. The JDK's HttpServer parses a request target
 * such as "//wap.do?…" (which the app sends for face-course details) as a host name and cannot
 * route it, so each connection comes in here first: its request line gets its leading slashes
 * folded to one, "Connection: close" is set (one request per connection), and the bytes are
 * piped to the HttpServer on its own loopback port and back.
 */
class FrontDoor {

    private final ServerSocket socket;
    private final int target;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-front-door");
        t.setDaemon(true);
        return t;
    });

    FrontDoor(int port, int target) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.target = target;
    }

    int port() {
        return socket.getLocalPort();
    }

    void start() {
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    private void serve(Socket client) {
        try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), target)) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String head = readHead(in);
            if (head == null) {
                return;
            }
            StringBuilder out = new StringBuilder();
            String[] lines = head.split("\r\n");
            String[] request = lines[0].split(" ", 3);
            if (request.length == 3) {
                request[1] = request[1].replaceFirst("^/{2,}", "/");
                lines[0] = request[0] + " " + request[1] + " " + request[2];
            }
            out.append(lines[0]).append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].toLowerCase().startsWith("connection:")) {
                    out.append(lines[i]).append("\r\n");
                }
            }
            out.append("Connection: close\r\n\r\n");
            OutputStream toBack = back.getOutputStream();
            toBack.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            toBack.flush();
            // the request body (if any) goes on in the background; the answer comes back here
            pool.execute(() -> pipe(in, toBack));
            pipe(back.getInputStream(), c.getOutputStream());
        } catch (IOException e) {
            // the client or the server went away
        }
    }

    /** The request line and headers up to the blank line (ISO-8859-1), or null at end of stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            matched = (b == '\r' || b == '\n') && "\r\n\r\n".charAt(matched) == b ? matched + 1 : (b == '\r' ? 1 : 0);
            if (matched == 4) {
                String s = head.toString("ISO-8859-1");
                return s.substring(0, s.length() - 4);
            }
            if (head.size() > 65536) {
                return null;
            }
        }
        return null;
    }

    private static void pipe(InputStream from, OutputStream to) {
        byte[] buf = new byte[16384];
        try {
            int n;
            while ((n = from.read(buf)) > 0) {
                to.write(buf, 0, n);
                to.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
    }
}
