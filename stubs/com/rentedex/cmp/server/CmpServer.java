// Stand-in for the app's server: an HTTP server on 127.0.0.1 with the accounts of a small file
// ("account password name phone" a line). It answers POST /login, /auth (a token it issued) and
// /version (the latest app version, given at its start), in the JSON the app reads.
package com.rentedex.cmp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CmpServer {
    /** java CmpServer PORT ACCOUNTS_FILE [LATEST_VERSION] */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : "1.0");
        System.out.println("CmpServer on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, String accountsFile, String latestVersion) throws IOException {
        Map<String, String[]> accounts = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(accountsFile))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 4) {
                accounts.put(fields[0], fields);
            }
        }
        Map<String, String> tokens = new ConcurrentHashMap<>();
        Map<String, Integer> failures = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", exchange -> {
            Map<String, String> form = form(exchange);
            String[] user = accounts.get(form.get("account"));
            if (user == null) {
                answer(exchange, "{\"code\":2,\"message\":\"Unknown account\"}");
            } else if (!user[1].equals(form.get("password"))) {
                int count = failures.merge(user[0], 1, Integer::sum);
                answer(exchange, "{\"code\":-3202,\"message\":\"Wrong password\",\"detail\":{\"failures\":" + count + "}}");
            } else {
                failures.remove(user[0]);
                String token = UUID.randomUUID().toString();
                tokens.put(token, user[0]);
                answer(exchange, "{\"code\":0,\"data\":{\"session\":\"" + UUID.randomUUID() + "\",\"token\":\"" + token
                        + "\",\"name\":\"" + user[2] + "\",\"phone\":\"" + user[3] + "\"}}");
            }
        });
        server.createContext("/auth", exchange -> answer(exchange, tokens.containsKey(String.valueOf(form(exchange).get("token")))
                ? "{\"code\":0}" : "{\"code\":1,\"message\":\"Session expired\"}"));
        server.createContext("/version", exchange -> answer(exchange, "{\"code\":0,\"data\":{\"version\":\"" + latestVersion + "\"}}"));
        server.start();
        return server;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
