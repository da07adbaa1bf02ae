// Stand-in for a Minecraft server: loads the plug-in that plugin.yml names and plays the host's
// part from console lines. See the README for what it understands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    private final Consumer<String> out;
    private final CommandSender console;
    private final Map<String, Object> commands;
    private final JavaPlugin plugin;

    // Loads and enables the plug-in with its data folder in dir/plugins/<name>/.
    @SuppressWarnings("unchecked")
    public StandInServer(File dir, Consumer<String> out) throws ReflectiveOperationException {
        this.out = out;
        console = out::accept;
        Bukkit.players.clear();
        Map<String, Object> description = new Yaml().load(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        commands = (Map<String, Object>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(dir, "plugins/" + name), new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                out.accept("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }
        });
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (server.run(line == null ? "stop" : line));
    }

    // Runs one console line; false once the server has stopped.
    public boolean run(String line) {
        String[] words = line.split(" ");
        try {
            switch (words[0]) {
                case "stop":
                    plugin.onDisable();
                    return false;
                case "join":
                    Bukkit.players.put(words[1].toLowerCase(), new Player(words[1], message -> out.accept("[" + words[1] + "] " + message)));
                    out.accept(words[1] + " joined the game");
                    break;
                case "quit":
                    if (Bukkit.players.remove(words[1].toLowerCase()) != null) {
                        out.accept(words[1] + " left the game");
                    }
                    break;
                case "give":
                    give(words, line);
                    break;
                case "inv":
                    inv(online(words[1]));
                    break;
                case "tab":
                    dispatch(line.substring(4), true);
                    break;
                default:
                    dispatch(line, false);
            }
        } catch (RuntimeException e) {
            out.accept("Error: " + e);
        }
        return true;
    }

    // "[<player>: ]<command> [args]", run or tab-completed as the console or that player.
    private void dispatch(String line, boolean tab) {
        CommandSender sender = console;
        int colon = line.indexOf(": ");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            sender = online(line.substring(0, colon));
            line = line.substring(colon + 2);
        }
        // A trailing space leaves an empty last argument to complete.
        String[] words = line.split(" ", tab ? -1 : 0);
        // Only command names from plugin.yml match here; a real server also accepts their aliases
        // and the plugin-prefixed form, and checks any declared permission first.
        if (!commands.containsKey(words[0])) {
            out.accept("Unknown command: " + words[0]);
            return;
        }
        Command command = new Command(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (tab) {
            // A null from onTabComplete is printed as null; a real server would offer the names of
            // online players instead.
            out.accept(String.valueOf(plugin.onTabComplete(sender, command, words[0], args)));
        } else {
            // The boolean result is dropped; a real server answers false by sending the command's
            // usage text from plugin.yml.
            plugin.onCommand(sender, command, words[0], args);
        }
    }

    private Player online(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    // give <player> <slot> <MATERIAL> [amount] [<enchantment>=<level> ...] [name=<text>]
    private void give(String[] words, String line) {
        int amount = words.length > 4 && !words[4].contains("=") ? Integer.parseInt(words[4]) : 1;
        ItemStack item = new ItemStack(Material.valueOf(words[3]), amount);
        ItemMeta meta = item.getItemMeta();
        for (int i = 4; i < words.length; i++) {
            if (words[i].startsWith("name=")) {
                meta.setDisplayName(line.substring(line.indexOf(" name=") + 6));
                break;
            }
            String[] enchant = words[i].split("=");
            if (enchant.length == 2) {
                Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(enchant[0]));
                if (enchantment == null) {
                    throw new IllegalArgumentException("unknown enchantment " + enchant[0]);
                }
                meta.addEnchant(enchantment, Integer.parseInt(enchant[1]), true);
            }
        }
        item.setItemMeta(meta);
        online(words[1]).getInventory().setItem(Integer.parseInt(words[2]), item);
    }

    // One line a filled slot, in the form that give takes.
    private void inv(Player player) {
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            ItemStack item = player.getInventory().getItem(slot);
            if (item == null) {
                continue;
            }
            StringBuilder text = new StringBuilder(slot + " " + item.getType() + " " + item.getAmount());
            ItemMeta meta = item.getItemMeta();
            meta.getEnchants().forEach((enchantment, level) -> text.append(" ").append(enchantment.getKey().getKey()).append("=").append(level));
            if (meta.hasDisplayName()) {
                text.append(" name=").append(meta.getDisplayName());
            }
            out.accept(text.toString());
        }
    }
}
