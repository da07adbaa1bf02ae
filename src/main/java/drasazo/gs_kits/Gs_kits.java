/*
 * A Bukkit plugin that snapshots a player's inventory, armor and off-hand into a pretty-printed
 * JSON file under a "kits" folder in the plugin's data folder, and later clears and refills one or
 * all online players' inventories from such a file. The /kit command is routed by its first
 * argument to the save, list, load and loadall handlers. Tab completion offers subcommands, online
 * player names and kit names found by listing that folder. onEnable must run first because it sets
 * the folder and the Gson instance that saveKit and loadKit share. A saved item keeps only its
 * slot, material name, amount, enchantment keys with levels, and display name.
 */
package drasazo.gs_kits;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class Gs_kits extends JavaPlugin {

    /**
     * Holds one "<name>.json" file per kit; saving, loading, listing and the path check all
     * resolve against it.
     */
    private File kitsFolder;
    /**
     * Shared serializer that saveKit and loadKit use; it stays null until onEnable runs.
     */
    private Gson gson;

    @Override
    public void onEnable() {
        // Erstelle kits/ Ordner
        kitsFolder = new File(getDataFolder(), "kits");
        // Creates the folder and any missing parents up front so saveKit can write a new file
        // directly; getAvailableKits copes separately with a folder that can't be listed.
        if (!kitsFolder.exists()) {
            kitsFolder.mkdirs();
        }

        // Initialisiere Gson für JSON
        gson = new GsonBuilder().setPrettyPrinting().create();

        getLogger().info("Gs_kits Plugin erfolgreich aktiviert!");
    }

    @Override
    public void onDisable() {
        getLogger().info("Gs_kits Plugin deaktiviert!");
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        // Returns false for any other command name, which Bukkit treats as a failed command.
        if (!command.getName().equalsIgnoreCase("kit")) {
            return false;
        }

        // Wenn keine Argumente: Nutzung anzeigen
        if (args.length == 0) {
            sender.sendMessage("§cVerwendung: /kit <save|list|load|loadall>");
            return true;
        }

        // The subcommand is matched case-insensitively, so "/kit SAVE x" works; the handlers
        // return true even on bad input because they print their own usage text.
        switch (args[0].toLowerCase()) {
            case "save":
                return handleSave(sender, args);
            case "list":
                return handleList(sender);
            case "load":
                return handleLoad(sender, args);
            case "loadall":
                return handleLoadAll(sender, args);
            default:
                sender.sendMessage("§cUnbekannter Befehl: /kit <save|list|load|loadall>");
                return true;
        }
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // The last element of args is the partial word being typed; matching is a case-insensitive
        // prefix test, so "lo" yields both "load" and "loadall".
        if (args.length == 1) {
            // Erste Ebene: Subcommands
            List<String> subCommands = Arrays.asList("save", "list", "load", "loadall");
            for (String subCommand : subCommands) {
                if (subCommand.startsWith(args[0].toLowerCase())) {
                    completions.add(subCommand);
                }
            }
        } else if (args.length == 2) {
            // Zweite Ebene: Argumente für Subcommands
            switch (args[0].toLowerCase()) {
                case "save":
                    // Only players can save, so the console gets no hint; the placeholder is
                    // offered without any prefix filtering.
                    if (sender instanceof Player) {
                        // Schlage Platzhalter vor
                        completions.add("<kit-name>");
                    }
                    break;
                case "load":
                    // Schlage Spielernamen vor
                    completions.addAll(Bukkit.getOnlinePlayers().stream()
                            .map(Player::getName)
                            .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                            .collect(Collectors.toList()));
                    break;
                case "loadall":
                    // Schlage verfügbare Kits vor
                    completions.addAll(getAvailableKits().stream()
                            .filter(kit -> kit.toLowerCase().startsWith(args[1].toLowerCase()))
                            .collect(Collectors.toList()));
                    break;
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("load")) {
            // Dritte Ebene: Kit-Name nach Spielername
            completions.addAll(getAvailableKits().stream()
                    .filter(kit -> kit.toLowerCase().startsWith(args[2].toLowerCase()))
                    .collect(Collectors.toList()));
        }

        return completions;
    }

    private boolean handleSave(CommandSender sender, String[] args) {
        // Saving copies the sender's own inventory, so it needs a Player.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cNur Spieler können diesen Befehl ausführen!");
            return true;
        }
        // Prüfe, ob genau ein Argument (Kit-Name) angegeben wurde
        if (args.length != 2) {
            sender.sendMessage("§cVerwendung: /kit save <kit-name>");
            return true;
        }

        Player player = (Player) sender;
        String kitName = args[1];

        // Validiere Kit-Name (nur Buchstaben, Zahlen, Bindestrich, Unterstrich)
        if (!kitName.matches("[a-zA-Z0-9_-]+")) {
            player.sendMessage("§cKit-Name darf nur Buchstaben, Zahlen, Bindestriche und Unterstriche enthalten!");
            return true;
        }

        if (saveKit(player, kitName)) {
            player.sendMessage("§aKit '" + kitName + "' erfolgreich gespeichert!");
        } else {
            player.sendMessage("§cFehler beim Speichern des Kits '" + kitName + "'!");
        }
        return true;
    }

    private boolean handleList(CommandSender sender) {
        List<String> kits = getAvailableKits();

        if (kits.isEmpty()) {
            sender.sendMessage("§cEs sind keine Kits verfügbar.");
        } else {
            sender.sendMessage("§6Verfügbare Kits (§e" + kits.size() + "§6):");
            // Names are joined with grey commas, e.g. kits [a, b] become "§aa§7, §ab".
            sender.sendMessage("§a" + String.join("§7, §a", kits));
        }
        return true;
    }

    private boolean handleLoad(CommandSender sender, String[] args) {
        if (args.length != 3) {
            sender.sendMessage("§cVerwendung: /kit load <spieler> <kit-name>");
            return true;
        }

        // Looks up an online player by name; null means no online player matched.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage("§cSpieler '" + args[1] + "' wurde nicht gefunden oder ist offline!");
            return true;
        }

        String kitName = args[2];
        // loadKit also returns false for a path outside the folder, an empty file or a read error,
        // yet the sender always sees "not found".
        if (loadKit(target, kitName)) {
            sender.sendMessage("§aKit '" + kitName + "' wurde für " + target.getName() + " geladen!");
            target.sendMessage("§aDein Inventar wurde mit dem Kit '" + kitName + "' geladen!");
        } else {
            sender.sendMessage("§cKit '" + kitName + "' wurde nicht gefunden!");
        }
        return true;
    }

    private boolean handleLoadAll(CommandSender sender, String[] args) {
        if (args.length != 2) {
            sender.sendMessage("§cVerwendung: /kit loadall <kit-name>");
            return true;
        }

        String kitName = args[1];
        int count = 0;

        // loadKit re-reads the file for each player. A count of 0 means either nobody is online or
        // the kit could not be loaded for anyone.
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (loadKit(player, kitName)) {
                player.sendMessage("§aDein Inventar wurde mit dem Kit '" + kitName + "' geladen!");
                count++;
            }
        }

        if (count > 0) {
            sender.sendMessage("§aKit '" + kitName + "' wurde für §e" + count + "§a Spieler geladen!");
        } else {
            sender.sendMessage("§cKit '" + kitName + "' wurde nicht gefunden!");
        }
        return true;
    }

    private boolean saveKit(Player player, String kitName) {
        try {
            // FileWriter creates or overwrites kitName.json, so saving under an existing name
            // replaces that kit.
            SimpleKitData kitData = new SimpleKitData(player);
            File kitFile = new File(kitsFolder, kitName + ".json");
            try (FileWriter writer = new FileWriter(kitFile)) {
                gson.toJson(kitData, writer);
                getLogger().info("Kit '" + kitName + "' gespeichert für Spieler " + player.getName());
            }
            return true;
        } catch (IOException e) {
            getLogger().severe("Fehler beim Speichern des Kits '" + kitName + "': " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    private boolean loadKit(Player player, String kitName) {
        try {
            File kitFile = new File(kitsFolder, kitName + ".json");
            // Resolves the unvalidated name before any file access, e.g. "../config" resolves to
            // the data folder's config.json and is rejected.
            if (!isInsideKitsFolder(kitFile)) {
                getLogger().warning("Kit-Datei liegt außerhalb des Kit-Ordners: " + kitName);
                return false;
            }
            if (!kitFile.exists()) {
                getLogger().warning("Kit-Datei nicht gefunden: " + kitFile.getPath());
                return false;
            }

            try (FileReader reader = new FileReader(kitFile)) {
                // fromJson returns null for an empty file, which is reported as a failure here.
                SimpleKitData kitData = gson.fromJson(reader, SimpleKitData.class);
                if (kitData == null) {
                    getLogger().warning("Kit-Daten sind null für: " + kitName);
                    return false;
                }
                // Clearing happens only after a non-null parse, so a missing, outside or empty kit
                // file leaves the target's inventory as it was.
                player.getInventory().clear();
                kitData.applyToPlayer(player);
                getLogger().info("Kit '" + kitName + "' geladen für Spieler " + player.getName());
            }
            return true;
        } catch (IOException e) {
            getLogger().severe("Fehler beim Laden des Kits '" + kitName + "': " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    private boolean isInsideKitsFolder(File file) throws IOException {
        // Canonical forms resolve ".." and symlinks first; Path.startsWith compares whole name
        // elements, so a sibling folder such as "kits2" does not count as inside "kits".
        return file.getCanonicalFile().toPath().startsWith(kitsFolder.getCanonicalFile().toPath());
    }

    private List<String> getAvailableKits() {
        List<String> kits = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which yields an empty
        // list. The substring drops the five characters of ".json", e.g. "pvp.json" becomes "pvp".
        // The order follows listFiles.
        File[] files = kitsFolder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                kits.add(fileName.substring(0, fileName.length() - 5)); // .json entfernen
            }
        }
        return kits;
    }

    // Vereinfachte Kit-Datenstruktur für JSON
    private class SimpleKitData {
        private final List<SimpleItem> inventory;
        private final List<SimpleItem> armor;
        private final SimpleItem offHand;

        public SimpleKitData(Player player) {
            PlayerInventory inv = player.getInventory();
            inventory = new ArrayList<>();
            // Null and AIR slots are skipped, so the file stores only occupied slots, each with
            // its index.
            for (int i = 0; i < inv.getSize(); i++) {
                ItemStack item = inv.getItem(i);
                if (item != null && item.getType() != Material.AIR) {
                    inventory.add(new SimpleItem(i, item));
                }
            }
            armor = new ArrayList<>();
            // Indices are positions in getArmorContents; applyToPlayer writes them back into a
            // four-element array at the same positions.
            ItemStack[] armorContents = inv.getArmorContents();
            for (int i = 0; i < armorContents.length; i++) {
                ItemStack item = armorContents[i];
                if (item != null && item.getType() != Material.AIR) {
                    armor.add(new SimpleItem(i, item));
                }
            }
            ItemStack offHandItem = inv.getItemInOffHand();
            if (offHandItem != null && offHandItem.getType() != Material.AIR) {
                // The slot value 0 is not used for placement; the off-hand item is restored
                // through setItemInOffHand.
                offHand = new SimpleItem(0, offHandItem);
            } else {
                offHand = null;
            }
        }

        public void applyToPlayer(Player player) {
            PlayerInventory inv = player.getInventory();
            // toItemStack returns null for unknown material names, so such entries are skipped
            // without a log line; the catch logs any IllegalArgumentException raised while placing
            // the item.
            for (SimpleItem simpleItem : inventory) {
                try {
                    ItemStack item = simpleItem.toItemStack();
                    if (item != null) {
                        inv.setItem(simpleItem.slot, item);
                    }
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Ungültiges Material: " + simpleItem.material);
                }
            }
            // Positions with no saved armor stay null, so setArmorContents empties them; slots
            // outside 0 to 3 in an edited file, e.g. 4 or -1, are dropped.
            ItemStack[] armorContents = new ItemStack[4];
            for (SimpleItem simpleItem : armor) {
                try {
                    ItemStack item = simpleItem.toItemStack();
                    if (item != null && simpleItem.slot >= 0 && simpleItem.slot < armorContents.length) {
                        armorContents[simpleItem.slot] = item;
                    }
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Ungültiges Material: " + simpleItem.material);
                }
            }
            inv.setArmorContents(armorContents);
            if (offHand != null) {
                try {
                    ItemStack item = offHand.toItemStack();
                    if (item != null) {
                        inv.setItemInOffHand(item);
                    }
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Ungültiges Material: " + offHand.material);
                }
            }
            // Pushes the changed contents to the client.
            player.updateInventory();
        }
    }

    // Vereinfachte Item-Klasse
    private static class SimpleItem {
        /**
         * Gson reads and writes these public fields by name, so they are the JSON keys of each
         * item.
         */
        public int slot;
        public String material;
        public int amount;
        public List<SimpleEnchantment> enchantments;
        public String displayName;

        public SimpleItem(int slot, ItemStack item) {
            this.slot = slot;
            // Stores the enum constant name, which toItemStack turns back into a Material with
            // Material.valueOf.
            this.material = item.getType().name();
            this.amount = item.getAmount();
            this.enchantments = new ArrayList<>();
            if (item.hasItemMeta() && item.getItemMeta().hasEnchants()) {
                for (Map.Entry<Enchantment, Integer> entry : item.getItemMeta().getEnchants().entrySet()) {
                    // Only the key's path is kept, e.g. "sharpness" from "minecraft:sharpness";
                    // toItemStack rebuilds the key in the minecraft namespace.
                    enchantments.add(new SimpleEnchantment(entry.getKey().getKey().getKey(), entry.getValue()));
                }
            }
            if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
                // Kept as getDisplayName returns it, colour codes included; the field stays null
                // when the item has no name.
                this.displayName = item.getItemMeta().getDisplayName();
            }
        }

        public ItemStack toItemStack() {
            try {
                // valueOf throws IllegalArgumentException for an unknown name, which the catch
                // below turns into a null result.
                Material material = Material.valueOf(this.material);
                ItemStack item = new ItemStack(material, amount);
                ItemMeta meta = item.getItemMeta();
                // getItemMeta can return null, e.g. for AIR, in which case a plain stack is
                // returned.
                if (meta != null) {
                    if (enchantments != null) {
                        for (SimpleEnchantment enchant : enchantments) {
                            // getByKey returns null for unknown keys, so those enchantments are
                            // dropped; passing true to addEnchant keeps levels above the normal
                            // maximum, e.g. 10.
                            Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(enchant.name));
                            if (enchantment != null) {
                                meta.addEnchant(enchantment, enchant.level, true);
                            }
                        }
                    }
                    // An empty display name is treated the same as having none.
                    if (displayName != null && !displayName.isEmpty()) {
                        meta.setDisplayName(displayName);
                    }
                    // getItemMeta hands out a copy, so the changes take effect only once it is set
                    // back on the item.
                    item.setItemMeta(meta);
                }
                return item;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    // Vereinfachte Enchantment-Klasse
    private static class SimpleEnchantment {
        /**
         * The enchantment key's path without its namespace, e.g. "sharpness".
         */
        public String name;
        public int level;

        public SimpleEnchantment(String name, int level) {
            this.name = name;
            this.level = level;
        }
    }
}
