/*
 * Stand-in for the maker's servers (game-center gateway, payment gateway, data collector, ad
 * gateway, chat HTTP gateway and chat WebSocket), which cannot be had here. One in-process server on
 * a loopback port: each part registers the paths its code calls and answers them from the request,
 * keeping what it was told in memory. start() sets the system property SETTING to its base URL;
 * the project's code reads that property where it picks a base URL (unset, nothing changes).
 */
package com.elvator.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandInServer {

    /** The setting: the base URL of this server, e.g. http://127.0.0.1:40123/ */
    public static final String SETTING = "gamecenter.server";

    /** Answers one path. */
    public interface Route {
        MockResponse answer(RecordedRequest request) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** the game-center gateway's core paths: tell it of bans, maintenance, the MDA popup */
    public final CoreRoutes core;
    public final DataAdRoutes dataAd;

    public StandInServer() {
        // each part registers its paths here
        core = new CoreRoutes(this);
        new AccountRoutes(this, core);
        new PaymentRoutes(this);
        dataAd = new DataAdRoutes(this);
        new ChatRoutes(this);
        new FaqRoutes(this);
    }

    /** Registers a path ("/v1/login", no query). */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    /** Starts on a free loopback port and points the setting at it; returns the base URL. */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl() == null ? request.getPath() : request.getRequestUrl().encodedPath();
                Route route = routes.get(path);
                if (route == null) {
                    return new MockResponse().setResponseCode(404).setBody("no stand-in for " + path);
                }
                try {
                    return route.answer(request);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(SETTING, url());
        return url();
    }

    /** The base URL of the started server. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        System.clearProperty(SETTING);
        server.shutdown();
    }
}
