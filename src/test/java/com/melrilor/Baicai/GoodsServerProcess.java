/*
 * Runs GoodsServer in a separate JVM from its source file with port 0, so the system picks a free
 * port, and points MTool.serverUrl at the port it prints. The relative paths need the project root
 * as working directory.
 */
package com.melrilor.Baicai;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/** Starts the goods server stand-in on a free port of this machine and points MTool at it. */
final class GoodsServerProcess {
    static Process start(String... settings) throws Exception {
        String[] command = new String[4 + settings.length];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "stubs/server/GoodsServer.java";
        command[2] = "0";
        command[3] = "stubs/server/goods.tsv";
        System.arraycopy(settings, 0, command, 4, settings.length);
        Process server = new ProcessBuilder(command).redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        MTool.serverUrl = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1) + "/";
        return server;
    }
}
