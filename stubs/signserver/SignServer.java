/*
 * Stand-in for the bank's signing server, a device that is not here: a plain HTTP server on
 * 127.0.0.1. For each POST it reads the body as long as its Content-Length says and answers an
 * XML reply whose <sign> holds the Base64 of the SHA-256 digest of those bytes, in place of the
 * device's private-key signature. Run: java -cp target/classes signserver.SignServer PORT
 */
package signserver;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class SignServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Signing server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts the server on the loopback port given, or on a free one for 0.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            byte[] body = new byte[Integer.parseInt(exchange.getRequestHeaders().getFirst("Content-Length"))];
            new DataInputStream(exchange.getRequestBody()).readFully(body);
            byte[] digest;
            try {
                digest = MessageDigest.getInstance("SHA-256").digest(body);
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            byte[] reply = ("<?xml version=\"1.0\"?><reply><sign>" + Base64.getEncoder().encodeToString(digest) + "</sign></reply>")
                    .getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }
}
