// Stand-in for CraftBukkit's org.bukkit.craftbukkit.Main: runs the console server on stdin.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** java -jar leafpunish-stubs-1.0.jar [plugin jars...], from the server root; console lines on stdin. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        List<Path> jars = new ArrayList<>();
        // Each argument is taken as a plugin jar path, where CraftBukkit's Main parses server
        // options.
        for (String arg : args) {
            jars.add(Path.of(arg));
        }
        ConsoleServer server = ConsoleServer.start(Path.of("").toAbsolutePath(), jars);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            try {
                server.line(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
        System.exit(0);
    }
}
