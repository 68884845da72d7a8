// The console server of LeafPunish's Bukkit stand-in (CraftBukkit's place), and its Java API for tests.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import me.clip.placeholderapi.PlaceholderAPI;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * A Bukkit server driven by console lines (see Main). One main thread runs a tick every 50 ms with the due sync
 * tasks and executes console lines between ticks. Output lines ("[name] text", "[console] text",
 * "[kick name] text", "[refused name] text", ...) go to stdout and are kept; log lines too.
 * <p>Java API for tests:
 * <ul>
 * <li>{@code start(Path root)}: starts a server in root (data folders root/plugins/NAME) with the core plug-in and
 * the plug-ins whose plugin.yml is on the context class path; {@code start(Path root, List<Path> pluginJars)} also
 * loads those jars. Stops an earlier server and resets static state (Bukkit, PlaceholderAPI, log4j config).</li>
 * <li>{@code line(String)}: runs one console line on the main thread, returns when done ("tick n": after n ticks).</li>
 * <li>{@code tick(int n)}: waits n ticks. {@code awaitOutput(match, maxTicks)}: waits at most maxTicks until any
 * output line printed since start matches (then lets the main thread finish the work that printed it).</li>
 * <li>{@code output()}, {@code logLines()}: snapshots.</li>
 * <li>{@code runOnMain(Runnable)}: runs test code on the main thread and waits for it.</li>
 * <li>{@code stop()}: disables the plug-ins (reverse order) and stops the threads; the JVM keeps running.</li>
 * </ul>
 */
public final class ConsoleServer {
    /**
     * Runs a Bukkit server with no network, as its only instance: start stops the previous one and
     * resets the static Bukkit, PlaceholderAPI and log4j state. One daemon main thread alternates
     * between queued jobs and 50 ms ticks that drive the scheduler. Callers hand work to that
     * thread through runOnMain. Each tick and each printed line wakes the threads waiting on
     * tickLock.
     */
    private static final long TICK_NANOS = 50_000_000L;
    private static final String CORE_CLASS = "com.evvalia.core.platform.bukkit.EvvaLiaCorePlugin";
    private static final String UNKNOWN = "Unknown command. Type \"/help\" for help.";
    private static final String PATTERN = "[%d{HH:mm:ss} %level]: %msg%n";
    private static final Logger LOG = LogManager.getLogger("Minecraft");
    private static ConsoleServer current;

    private final Path root;
    private final CraftServer server = new CraftServer(this);
    private final List<String> output = new ArrayList<>();
    private final List<String> logLines = Collections.synchronizedList(new ArrayList<>());
    private final LinkedBlockingQueue<Runnable> jobs = new LinkedBlockingQueue<>();
    private final List<URLClassLoader> loaders = new ArrayList<>();
    private final Object tickLock = new Object();
    private final Thread mainThread = new Thread(this::loop, "Server thread");
    private volatile boolean running = true;
    private volatile long currentTick;

    private ConsoleServer(Path root) { this.root = root.toAbsolutePath(); }

    public static ConsoleServer start(Path root) { return start(root, List.of()); }

    public static synchronized ConsoleServer start(Path root, List<Path> pluginJars) {
        if (current != null) {
            current.stop();
        }
        long began = System.nanoTime();
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        ClassLoader classPath = context != null ? context : ConsoleServer.class.getClassLoader();
        ConsoleServer console = new ConsoleServer(root);
        current = console;
        console.resetLogging();
        Bukkit.setServer(console.server);
        PlaceholderAPI.unregisterAll();
        console.mainThread.setDaemon(true);
        console.mainThread.setContextClassLoader(classPath);
        console.mainThread.start();
        console.runOnMain(() -> console.loadPlugins(classPath, pluginJars));
        LOG.info(String.format(Locale.ROOT, "Done (%.3fs)! Console lines: join, quit, chat, as, perm, op, papi, tab, "
                + "tick, stop, or a command", (System.nanoTime() - began) / 1e9));
        return console;
    }

    /** Fresh log4j configuration (drops filters of an earlier run) plus the appender that keeps log lines. */
    private void resetLogging() {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        context.reconfigure();
        Configuration config = context.getConfiguration();
        PatternLayout layout = PatternLayout.newBuilder().withPattern(PATTERN).withConfiguration(config).build();
        AbstractAppender memory = new AbstractAppender("Memory", null, layout, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                for (String line : getLayout().toSerializable(event).toString().split("\\R")) {
                    logLines.add(line);
                }
            }
        };
        memory.start();
        config.addAppender(memory);
        config.getRootLogger().addAppender(memory, null, null);
        context.updateLoggers();
    }

    private void loadPlugins(ClassLoader classPath, List<Path> jars) {
        List<JavaPlugin> plugins = new ArrayList<>();
        ClassLoader own = ConsoleServer.class.getClassLoader();
        try {
            Class.forName(CORE_CLASS, false, own);
            create(plugins, "core", new PluginDescriptionFile("EvvaLiaCore", "1.0", CORE_CLASS), own, null);
        } catch (ClassNotFoundException absent) {
            LOG.warn("No core plug-in (" + CORE_CLASS + ") in this build");
        }
        try {
            for (URL yml : Collections.list(classPath.getResources("plugin.yml"))) {
                create(plugins, yml.toString(), read(yml), classPath, yml);
            }
        } catch (IOException | RuntimeException e) {
            LOG.error("Could not list plugin.yml on the class path", e);
        }
        for (Path jar : jars) {
            try {
                URL yml = new URL("jar:" + jar.toAbsolutePath().toUri() + "!/plugin.yml");
                PluginDescriptionFile description = read(yml);
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toAbsolutePath().toUri().toURL()}, own);
                loaders.add(loader);
                create(plugins, jar.toString(), description, loader, yml);
            } catch (IOException | RuntimeException e) {
                LOG.error("Could not load '" + jar + "': no valid plugin.yml", e);
            }
        }
        // Plug-ins are loaded and then enabled in discovery order (core, then class path, then
        // jars). They are not sorted by depend or softdepend as Bukkit does, so a plug-in cannot
        // count on its dependencies being enabled first.
        for (JavaPlugin plugin : plugins) {
            plugin.getLogger().info("Loading " + plugin.getDescription().getFullName());
            try {
                plugin.onLoad();
            } catch (Throwable e) {
                LOG.error("Error initializing " + plugin.getDescription().getFullName() + " (Is it up to date?)", e);
            }
        }
        plugins.forEach(server.getPluginManager()::enablePlugin);
    }

    private static PluginDescriptionFile read(URL yml) throws IOException {
        URLConnection connection = yml.openConnection();
        connection.setUseCaches(false);
        try (InputStream in = connection.getInputStream()) {
            return new PluginDescriptionFile(in);
        }
    }

    private void create(List<JavaPlugin> plugins, String source, PluginDescriptionFile description, ClassLoader loader,
            URL yml) {
        if (server.getPluginManager().getPlugin(description.getName()) != null) {
            LOG.error("Ambiguous plugin name '" + description.getName() + "' (" + source + ")");
            return;
        }
        File folder = root.resolve("plugins").resolve(description.getName()).toFile();
        try {
            JavaPlugin plugin = JavaPluginLoader.create(description, loader, yml, folder);
            server.getPluginManager().addPlugin(plugin);
            plugins.add(plugin);
        } catch (Throwable e) {
            LOG.error("Could not load '" + source + "' in folder 'plugins'", e);
        }
    }

    private void loop() {
        long deadline = System.nanoTime() + TICK_NANOS;
        while (running) {
            long wait = deadline - System.nanoTime();
            if (wait > 0) {
                try {
                    Runnable job = jobs.poll(wait, TimeUnit.NANOSECONDS);
                    if (job != null) {
                        job.run();
                    }
                } catch (InterruptedException e) {
                    running = false;
                }
                continue;
            }
            currentTick++;
            server.scheduler.heartbeat(currentTick);
            synchronized (tickLock) {
                tickLock.notifyAll();
            }
            deadline = Math.max(deadline + TICK_NANOS, System.nanoTime());
        }
        for (Runnable job : jobs) {
            ((Future<?>) job).cancel(false);
        }
        server.scheduler.shutdown();
        for (URLClassLoader loader : loaders) {
            try {
                loader.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
        synchronized (tickLock) {
            tickLock.notifyAll();
        }
    }

    boolean isMainThread() { return Thread.currentThread() == mainThread; }

    /** Runs code on the main thread (as a console line does) and returns when it is done. */
    public void runOnMain(Runnable body) {
        if (isMainThread()) {
            body.run();
            return;
        }
        if (!running) {
            throw new IllegalStateException("The server is stopped");
        }
        FutureTask<Void> task = new FutureTask<>(body, null);
        jobs.add(task);
        try {
            task.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (TimeoutException e) {
            throw new IllegalStateException("The main thread did not finish the job within 60 s");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Runs one console line on the main thread and returns when it is done ("tick n": after n ticks). */
    public void line(String consoleLine) {
        String line = consoleLine.replaceAll("[\r\n]+$", "").stripLeading();
        String head = line.split(" ", 2)[0];
        if (head.equals("stop")) {
            stop();
        } else if (head.equals("tick")) {
            try {
                tick(Integer.parseInt(line.substring(4).trim()));
            } catch (NumberFormatException e) {
                server.getConsoleSender().sendMessage("Usage: tick <n>");
            }
        } else {
            runOnMain(() -> execute(line));
        }
    }

    private void execute(String line) {
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        String[] words = rest.trim().split("\\s+");
        try {
            switch (parts[0]) {
                case "" -> {
                }
                case "join" -> {
                    if (words[0].isEmpty()) {
                        usage("join <name> [address]");
                    } else {
                        server.join(words[0], words.length > 1 ? words[1] : "127.0.0.1");
                    }
                }
                case "quit" -> withPlayer(rest, "quit <name>", (player, text) -> server.disconnect(player, null));
                case "chat" -> withPlayer(rest, "chat <name> <text>", server::chat);
                case "as" -> withPlayer(rest, "as <name> <command line>", (player, text) -> {
                    String command = text.startsWith("/") ? text.substring(1) : text;
                    LOG.info(player.getName() + " issued server command: /" + command);
                    if (!server.dispatchCommand(player, command)) {
                        player.sendMessage(UNKNOWN);
                    }
                });
                case "perm" -> {
                    if (words.length < 2) {
                        usage("perm <name> <node>");
                    } else {
                        server.grant(words[0], words[1]);
                    }
                }
                case "op" -> {
                    if (words[0].isEmpty()) {
                        usage("op <name>");
                    } else {
                        server.op(words[0]);
                    }
                }
                case "papi" -> {
                    String[] nameAndText = rest.split(" ", 2);
                    String text = nameAndText.length > 1 ? nameAndText[1] : "";
                    print("[papi " + nameAndText[0] + "] "
                            + PlaceholderAPI.setPlaceholders(server.getPlayerExact(nameAndText[0]), text));
                }
                case "tab" -> tab(rest);
                default -> {
                    if (!server.dispatchCommand(server.getConsoleSender(), line)) {
                        server.getConsoleSender().sendMessage(UNKNOWN);
                    }
                }
            }
        } catch (RuntimeException e) {
            LOG.error("Error running console line '" + line + "'", e);
        }
    }

    private void usage(String usage) { server.getConsoleSender().sendMessage("Usage: " + usage); }

    private void withPlayer(String rest, String usage, BiConsumer<CraftPlayer, String> action) {
        String[] nameAndText = rest.split(" ", 2);
        if (nameAndText[0].isEmpty()) {
            usage(usage);
            return;
        }
        CraftPlayer player = server.getPlayerExact(nameAndText[0]);
        if (player == null) {
            server.getConsoleSender().sendMessage(nameAndText[0] + " is not online.");
        } else {
            action.accept(player, nameAndText.length > 1 ? nameAndText[1] : "");
        }
    }

    /** "tab <name|console> <command line>": suggestions for the last argument (a trailing space: empty one). */
    private void tab(String rest) {
        int space = rest.indexOf(' ');
        if (space < 0) {
            usage("tab <name|console> <command line>");
            return;
        }
        String who = rest.substring(0, space);
        String command = rest.substring(space + 1);
        CommandSender sender = who.equalsIgnoreCase("console") ? server.getConsoleSender() : server.getPlayerExact(who);
        if (sender == null) {
            server.getConsoleSender().sendMessage(who + " is not online.");
            return;
        }
        List<String> suggestions = List.of();
        try {
            String line = command.startsWith("/") ? command.substring(1) : command;
            suggestions = server.getCommandMap().tabComplete(sender, line);
        } catch (RuntimeException e) {
            LOG.error("Exception when " + sender.getName() + " attempted to tab complete " + command, e);
        }
        print("[tab] " + String.join(", ", suggestions));
    }

    /** Waits n ticks (not from the main thread). */
    public void tick(int n) {
        if (isMainThread()) {
            throw new IllegalStateException("tick() would block the main thread");
        }
        long target = currentTick + n;
        synchronized (tickLock) {
            while (running && currentTick < target) {
                try {
                    tickLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Waits at most maxTicks until an output line (any since start) matches, then for the main thread's job. */
    public boolean awaitOutput(Predicate<String> match, int maxTicks) {
        long target = currentTick + maxTicks;
        synchronized (tickLock) {
            while (true) {
                if (output().stream().anyMatch(match)) {
                    break;
                }
                if (!running || currentTick >= target || isMainThread()) {
                    return false;
                }
                try {
                    tickLock.wait(TICK_NANOS / 1_000_000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        if (running && !isMainThread()) {
            try {
                runOnMain(() -> { });
            } catch (IllegalStateException stopped) {
                // stopped meanwhile: nothing left to wait for
            }
        }
        return true;
    }

    public List<String> output() {
        synchronized (output) {
            return new ArrayList<>(output);
        }
    }

    public List<String> logLines() {
        synchronized (logLines) {
            return new ArrayList<>(logLines);
        }
    }

    /** Disables the plug-ins (reverse order) and stops the main thread and the pool; does not exit the JVM. */
    public void stop() {
        if (isMainThread()) {
            shutdownPlugins();
            return;
        }
        synchronized (this) {
            if (running) {
                runOnMain(this::shutdownPlugins);
            }
        }
        try {
            mainThread.join(15_000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void shutdownPlugins() {
        if (running) {
            LOG.info("Stopping server");
            server.getPluginManager().disablePlugins();
            running = false;
        }
    }

    /** One output line: printed on stdout and kept. */
    void print(String line) {
        synchronized (output) {
            output.add(line);
            System.out.println(line);
        }
        synchronized (tickLock) {
            tickLock.notifyAll();
        }
    }

    /** A text to the console or a player: printed as "[tag] line" per line. */
    void deliver(String tag, String text) {
        for (String part : text.split("\n", -1)) {
            print("[" + tag + "] " + part);
        }
    }
}
