package com.hypixel.hytale;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.List;

/**
 * Stand-in for the game server, which can't be had here: it loads and serves nothing. It prints
 * how it was started, then echoes console lines until "stop" or the end of input.
 */
public class Main {
    public static void main(String[] args) throws IOException {
        System.out.println("args: " + List.of(args));
        System.out.println("jvm: " + ManagementFactory.getRuntimeMXBean().getInputArguments());
        System.out.println("dir: " + System.getProperty("user.dir"));

        var console = new BufferedReader(new InputStreamReader(System.in));
        var line = console.readLine();
        while (line != null && !line.trim().equals("stop")) {
            System.out.println("console: " + line);
            line = console.readLine();
        }
        System.out.println("stopped");
    }
}
