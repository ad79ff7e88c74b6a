package com.elvator.example;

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

    @Test
    public void play() throws Exception {
        UnityHost host = new UnityHost(System.out::println).start();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    host.run(line);
                }
            }
        } finally {
            host.close();
        }
    }
}
