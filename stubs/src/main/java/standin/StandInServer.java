// Stand-in for the Paper 1.21.1 server (stubs/): the host's side, written from this project's calls.
// It loads a plug-in from its plugin.yml, runs its events by priority, ticks its tasks, matches
// recipes, keeps worlds and players, runs commands; its main is the start that the README names.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager {

    static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    public final File folder;
    /** The plugin.yml of the plug-in being built, which JavaPlugin's constructor reads. */
    public Map<String, Object> loading;
    private final Map<JavaPlugin, Map<String, Object>> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<String, StandInWorld> worlds = new HashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private long currentTick;

    /** Has every permission and prints what it is sent. */
    public final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            System.out.println(PLAIN.serialize(message));
        }
    };

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml through the loader and builds its main class, as a server loads a jar. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException, java.io.IOException {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            loading = new Yaml().load(in);
        }
        String main = String.valueOf(loading.get("main"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
        plugins.put(plugin, loading);
        return plugin;
    }

    public void enable(JavaPlugin plugin) {
        plugin.setEnabled(true);
        System.out.println("Enabled " + plugin.getName() + " v" + plugins.get(plugin).get("version"));
    }

    public void disable(JavaPlugin plugin) {
        plugin.setEnabled(false);
        System.out.println("Disabled " + plugin.getName());
    }

    /** A permission's plugin.yml default (true, false, op, not op); op when no plug-in names it. */
    boolean permissionDefault(String name, boolean op) {
        for (Map<String, Object> yml : plugins.values()) {
            if (yml.get("permissions") instanceof Map<?, ?> all && all.get(name) instanceof Map<?, ?> spec) {
                return switch (String.valueOf(spec.get("default")).toLowerCase()) {
                    case "true" -> true;
                    case "false" -> false;
                    case "not op" -> !op;
                    default -> op;
                };
            }
        }
        return op;
    }

    // Event bus

    private record Handler(Listener listener, Method method, EventHandler spec, Plugin plugin) {}

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler spec = method.getAnnotation(EventHandler.class);
            if (spec != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                // A listener class need not be public.
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, spec, plugin));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.spec().priority()));
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.keySet().toArray(new Plugin[0]);
    }

    /** Runs the handlers by priority; an ignoreCancelled handler skips a cancelled event. */
    @Override
    public void callEvent(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (!h.plugin().isEnabled() || !h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.spec().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Handler " + h.method() + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // Scheduler

    private static final class Task implements BukkitTask {
        private final Plugin plugin;
        private final Runnable run;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Plugin plugin, Runnable run, long period) {
            this.plugin = plugin;
            this.run = run;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** First run after delay ticks (at least the next tick), then every period; a negative period runs once. */
    public BukkitTask schedule(Plugin plugin, Runnable run, long delay, long period) {
        Task task = new Task(plugin, run, period);
        task.next = currentTick + Math.max(1, delay);
        tasks.add(task);
        return task;
    }

    /** One tick: dropped items age by one, then the tasks that are due run. */
    public void tick() {
        currentTick++;
        worlds.values().forEach(StandInWorld::age);
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled || !task.plugin.isEnabled()) {
                tasks.remove(task);
            } else if (task.next <= currentTick) {
                task.run.run();
                if (task.period < 0) tasks.remove(task);
                task.next += Math.max(1, task.period);
            }
        }
    }

    // Recipes

    @Override
    public boolean addRecipe(Recipe recipe) {
        return recipes.putIfAbsent(((ShapedRecipe) recipe).getKey(), recipe) == null;
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    @Override
    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    /** The result of the first 3x3 shaped recipe whose cells match the grid's materials, else null. */
    ItemStack match(ItemStack[] grid) {
        for (Recipe recipe : recipes.values()) {
            ShapedRecipe shaped = (ShapedRecipe) recipe;
            String cells = String.join("", shaped.getShape());
            if (cells.length() != 9) continue;
            Map<Character, ItemStack> ingredients = shaped.getIngredientMap();
            boolean fits = true;
            for (int i = 0; i < 9 && fits; i++) {
                ItemStack want = ingredients.get(cells.charAt(i));
                boolean empty = grid[i] == null || grid[i].getType().isAir();
                fits = want == null ? empty : !empty && grid[i].getType() == want.getType();
            }
            if (fits) return shaped.getResult();
        }
        return null;
    }

    // Worlds and players

    public StandInWorld world(String name) {
        return worlds.computeIfAbsent(name, StandInWorld::new);
    }

    /** Fires WorldUnloadEvent; the world goes unless a handler cancels it. */
    public void unloadWorld(String name) {
        WorldUnloadEvent event = new WorldUnloadEvent(world(name));
        callEvent(event);
        if (!event.isCancelled()) worlds.remove(name);
    }

    /** An online player in survival, standing in the world "world". */
    public StandInPlayer join(String name) {
        return players.computeIfAbsent(name, n -> new StandInPlayer(this, n, world("world")));
    }

    @Override
    public Player getPlayerExact(String name) {
        for (StandInPlayer player : players.values()) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    // Commands

    private PluginCommand command(String label) {
        for (JavaPlugin plugin : plugins.keySet()) {
            PluginCommand command = plugin.isEnabled() ? plugin.getCommand(label) : null;
            if (command != null) return command;
        }
        return null;
    }

    /** Runs a line "label args..." as the sender typed it. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = command(words[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for a partly typed line; its last word may be empty. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = command(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Starts the server in the current folder with the plug-in jar named first; each line typed is a console command. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, StandInServer.class.getClassLoader());
        JavaPlugin plugin = server.load(loader);
        server.enable(plugin);

        // Ticks and commands share one thread, as on a server's main thread.
        ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
        mainThread.scheduleAtFixedRate(() -> guarded(server::tick), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String typed = line;
            if (!typed.isBlank()) mainThread.submit(() -> guarded(() -> server.dispatch(server.console, typed))).get();
        }
        mainThread.submit(() -> server.disable(plugin)).get();
        mainThread.shutdownNow();
    }

    private static void guarded(Runnable run) {
        try {
            run.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
