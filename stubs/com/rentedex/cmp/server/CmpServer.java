// Stand-in for the app's server: an HTTP server on 127.0.0.1 with the accounts of a small file
// ("account password name phone" a line). It answers POST /version (the latest app version, given
// at its start), /auth (a token it issued) and /login, in the JSON the app reads.
package com.rentedex.cmp.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves every path from one handler that decodes the form body: /version returns the version
 * passed to start, /auth accepts only tokens issued since this start, and any other path logs in,
 * checking account then password before issuing and remembering a new token.
 */
public class CmpServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : "1.0");
        System.out.println("CmpServer on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, String accountsFile, String latestVersion) throws IOException {
        Map<String, String[]> accounts = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(accountsFile))) {
            accounts.put(line.split(" ")[0], line.split(" "));
        }
        Set<String> tokens = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] parts = pair.split("=", 2);
                form.put(parts[0], URLDecoder.decode(parts[parts.length - 1], UTF_8));
            }
            String path = exchange.getRequestURI().getPath(), token = UUID.randomUUID().toString(), json;
            String[] user = accounts.get(form.get("account"));
            if (path.equals("/version")) {
                json = "{\"code\":0,\"data\":{\"version\":\"" + latestVersion + "\"}}";
            } else if (path.equals("/auth")) {
                json = tokens.contains(String.valueOf(form.get("token"))) ? "{\"code\":0}" : "{\"code\":1,\"message\":\"Session expired\"}";
            } else if (user == null) {
                json = "{\"code\":2,\"message\":\"Unknown account\"}";
            } else if (!user[1].equals(form.get("password"))) {
                json = "{\"code\":-3202,\"message\":\"Wrong password\",\"detail\":{\"account\":\"" + user[0] + "\"}}";
            } else {
                tokens.add(token);
                json = "{\"code\":0,\"data\":{\"session\":\"" + UUID.randomUUID() + "\",\"token\":\"" + token
                        + "\",\"name\":\"" + user[2] + "\",\"phone\":\"" + user[3] + "\"}}";
            }
            byte[] body = json.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
