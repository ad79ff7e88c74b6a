package com.elvator.example;

import com.elvator.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The game's side, played from a file of Unity calls, one a line (README):
 * mvn -q test -Dtest=UnityExample -Dcalls=example/calls.txt
 * The name matches none of Surefire's default includes, so the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private static StandInServer server;

    /** The stand-in server and the setting come first: the Application reads the setting as it starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @Test
    public void play() throws Exception {
        UnityHost host = new UnityHost(System.out::println, server).start();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    try {
                        host.run(line);
                    } catch (Exception e) {
                        System.out.println("fails: " + (e.getCause() != null ? e.getCause() : e));
                    }
                }
            }
        } finally {
            host.close();
            server.shutdown();
        }
    }
}
