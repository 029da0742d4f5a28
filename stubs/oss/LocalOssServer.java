// Stand-in for the OSS object-storage service (a server that cannot be had here): a small HTTP
// server on this machine that stores the objects clients PUT, under /<bucket>/<key>, and serves
// them back on GET. Runs point the app's OSS endpoint setting at it.
package oss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike OSS, this server checks no signature, ignores the query string so every request on a path
 * acts on one object, and treats any method other than PUT, DELETE included, as a GET.
 */
public class LocalOssServer implements AutoCloseable {
    private final ServerSocket socket;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public LocalOssServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "local-oss");
        thread.setDaemon(true);
        thread.start();
    }

    /** The endpoint to give the OSS client. */
    public String getEndpoint() {
        return "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort();
    }

    /** The stored object, or null. */
    public byte[] getObject(String bucket, String key) {
        return objects.get("/" + bucket + "/" + key);
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                handle(client.getInputStream(), client.getOutputStream());
            } catch (IOException e) {
                // the server was closed, or a client went away
            }
        }
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String[] request = readLine(in).split(" ");
        int length = 0;
        for (String header; !(header = readLine(in)).isEmpty(); ) {
            if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        String path = request[1].split("\\?")[0];
        String status = "200 OK";
        byte[] reply = new byte[0];
        if ("PUT".equals(request[0])) {
            objects.put(path, body);
        } else if (objects.containsKey(path)) {
            reply = objects.get(path);
        } else {
            status = "404 Not Found";
        }
        // The ETag is the MD5 of the request body, so a GET gets the digest of empty input rather
        // than of the stored object, as OSS would send.
        String head = "HTTP/1.1 " + status + "\r\nx-oss-request-id: local\r\nETag: \"" + md5(body) + "\"\r\n"
                + "Content-Length: " + reply.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(reply);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("US-ASCII");
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
