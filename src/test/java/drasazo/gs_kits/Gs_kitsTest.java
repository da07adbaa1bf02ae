package drasazo.gs_kits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

// Each test goes through Gs_kits as the stand-in server loads it from plugin.yml.
class Gs_kitsTest {

    /**
     * Slots 0 and 7 are storage, 39 the helmet and 40 the off-hand; each entry is a give line
     * without its player, and also exactly what inv prints for that slot.
     */
    private static final List<String> PVP = List.of("0 DIAMOND_SWORD 1 sharpness=5 name=Excalibur", "7 ARROW 32", "39 IRON_HELMET 1", "40 SHIELD 1");

    /**
     * JUnit gives each test a new empty folder, so kit files never carry over between tests.
     */
    @TempDir
    File dir;
    private Path kits;
    private final List<String> out = new ArrayList<>();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        // A new server for each test; its constructor also empties the static online-player map,
        // so players from earlier tests are gone.
        server = new StandInServer(dir, out::add);
        kits = dir.toPath().resolve("plugins/Gs_kits/kits");
        // Bob starts with dirt in slot 5 and boots in slot 36, the first armor slot; neither slot
        // is in PVP.
        run("join Alex", "join Bob", "give Bob 5 DIRT 64", "give Bob 36 IRON_BOOTS 1");
    }

    // What the lines make the server print.
    private List<String> run(String... lines) {
        out.clear();
        for (String line : lines) {
            server.run(line);
        }
        // A copy, because the next run clears out and would otherwise empty a list already handed
        // back.
        return new ArrayList<>(out);
    }

    private void savePvp() {
        for (String item : PVP) {
            run("give Alex " + item);
        }
        run("Alex: kit save pvp");
    }

    @Test
    void saveWritesTheInventoryAsJson() throws Exception {
        savePvp();
        // out still holds what the last run inside savePvp printed, which is the save itself.
        assertTrue(out.contains("[Alex] §aKit 'pvp' erfolgreich gespeichert!"));
        JsonObject kit = JsonParser.parseString(Files.readString(kits.resolve("pvp.json"))).getAsJsonObject();
        JsonObject sword = kit.getAsJsonArray("inventory").get(0).getAsJsonObject();
        assertEquals("DIAMOND_SWORD", sword.get("material").getAsString());
        assertEquals("Excalibur", sword.get("displayName").getAsString());
        assertEquals("sharpness", sword.getAsJsonArray("enchantments").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(5, sword.getAsJsonArray("enchantments").get(0).getAsJsonObject().get("level").getAsInt());
        assertEquals(32, kit.getAsJsonArray("inventory").get(1).getAsJsonObject().get("amount").getAsInt());
        JsonObject helmet = kit.getAsJsonArray("armor").get(0).getAsJsonObject();
        // The test expects 3, the helmet's place among the four armor slots: slot 39 less the
        // first armor slot 36.
        assertEquals(3, helmet.get("slot").getAsInt());
        assertEquals("IRON_HELMET", helmet.get("material").getAsString());
        assertEquals("SHIELD", kit.getAsJsonObject("offHand").get("material").getAsString());
    }

    @Test
    void listNamesTheKits() {
        assertEquals(List.of("§cEs sind keine Kits verfügbar."), run("kit list"));
        run("give Alex 0 BREAD 1", "Alex: kit save pvp", "Alex: kit save food");
        List<String> list = run("kit list");
        // The order of the names in the second line is not fixed, so each name is checked on its
        // own.
        assertEquals("§6Verfügbare Kits (§e2§6):", list.get(0));
        assertTrue(list.get(1).contains("§apvp") && list.get(1).contains("§afood"));
    }

    @Test
    void loadReplacesTheInventory() {
        savePvp();
        List<String> said = run("kit load Bob pvp");
        assertTrue(said.contains("§aKit 'pvp' wurde für Bob geladen!"));
        assertTrue(said.contains("[Bob] §aDein Inventar wurde mit dem Kit 'pvp' geladen!"));
        // Equal to PVP means Bob's dirt and boots are gone, since neither of their slots is in the
        // kit.
        assertEquals(PVP, run("inv Bob"));
    }

    @Test
    void loadAllGivesEveryOnlinePlayerTheKit() {
        savePvp();
        // Cara joins after the save and Alex gets extra dirt in slot 3, so all three inventories
        // must be replaced, not added to.
        run("join Cara", "give Alex 3 DIRT 1");
        assertTrue(run("kit loadall pvp").contains("§aKit 'pvp' wurde für §e3§a Spieler geladen!"));
        for (String player : List.of("Alex", "Bob", "Cara")) {
            assertEquals(PVP, run("inv " + player));
        }
    }

    @Test
    void tabCompletion() {
        savePvp();
        assertEquals(List.of("[load, loadall]"), run("tab kit lo"));
        // The trailing space leaves an empty last argument, which matches both online players.
        assertEquals(List.of("[Alex, Bob]"), run("tab kit load "));
        assertEquals(List.of("[Bob]"), run("tab kit load b"));
        assertEquals(List.of("[pvp]"), run("tab kit load Bob "));
        assertEquals(List.of("[pvp]"), run("tab kit loadall p"));
        // A player saving is offered a placeholder; the console, which cannot save, is offered
        // nothing.
        assertEquals(List.of("[<kit-name>]"), run("tab Alex: kit save "));
        assertEquals(List.of("[]"), run("tab kit save "));
    }

    @Test
    void wrongArgumentsAnswerWithTheUsage() {
        assertEquals(List.of("§cVerwendung: /kit <save|list|load|loadall>"), run("kit"));
        assertEquals(List.of("§cUnbekannter Befehl: /kit <save|list|load|loadall>"), run("kit drop"));
        assertEquals(List.of("[Alex] §cVerwendung: /kit save <kit-name>"), run("Alex: kit save"));
        assertEquals(List.of("§cVerwendung: /kit load <spieler> <kit-name>"), run("kit load Bob"));
        assertEquals(List.of("§cVerwendung: /kit loadall <kit-name>"), run("kit loadall a b"));
    }

    @Test
    void saveRefusesTheConsoleAndBadNames() {
        assertEquals(List.of("§cNur Spieler können diesen Befehl ausführen!"), run("kit save pvp"));
        assertEquals(List.of("[Alex] §cKit-Name darf nur Buchstaben, Zahlen, Bindestriche und Unterstriche enthalten!"), run("Alex: kit save a.b"));
        // The kits folder must already exist here, since File.list gives null for a missing
        // directory.
        assertEquals(0, kits.toFile().list().length);
    }

    @Test
    void loadRefusesMissingKitsOfflinePlayersAndPathsOutside() throws Exception {
        List<String> before = run("inv Bob");
        // This file lands in plugins/Gs_kits, one level above the kits folder; the next two loads
        // must not reach it through the kit name.
        Files.writeString(kits.resolve("../x.json"), "{\"inventory\":[]}");
        assertTrue(run("kit load Bob nope").contains("§cKit 'nope' wurde nicht gefunden!"));
        assertTrue(run("kit load Bob ../x").contains("§cKit '../x' wurde nicht gefunden!"));
        assertTrue(run("kit loadall ../x").contains("§cKit '../x' wurde nicht gefunden!"));
        savePvp();
        assertEquals(List.of("§cSpieler 'Zed' wurde nicht gefunden oder ist offline!"), run("kit load Zed pvp"));
        assertEquals(before, run("inv Bob"));
    }

    @Test
    void handWrittenKitFiles() throws Exception {
        List<String> before = run("inv Bob");
        Files.writeString(kits.resolve("empty.json"), "");
        // An empty file counts as a kit that is not found, and Bob keeps what he had.
        assertTrue(run("kit load Bob empty").contains("§cKit 'empty' wurde nicht gefunden!"));
        assertEquals(before, run("inv Bob"));

        Files.writeString(kits.resolve("odd.json"), "{\"inventory\": [{\"slot\": 0, \"material\": \"NOPE\", \"amount\": 1},"
                + " {\"slot\": 1, \"material\": \"BREAD\", \"amount\": 3, \"enchantments\": [{\"name\": \"nope\", \"level\": 1}]}],"
                + " \"armor\": [{\"slot\": 7, \"material\": \"IRON_HELMET\", \"amount\": 1}, {\"slot\": 2, \"material\": \"IRON_CHESTPLATE\", \"amount\": 1}]}");
        assertTrue(run("kit load Bob odd").contains("§aKit 'odd' wurde für Bob geladen!"));
        // The unknown material in slot 0 is dropped, the bread keeps its amount 3 but not the
        // unknown enchantment, armor slot 7 is dropped, and armor slot 2 lands in 36 + 2 = 38;
        // Bob's dirt and boots are cleared.
        assertEquals(List.of("1 BREAD 3", "38 IRON_CHESTPLATE 1"), run("inv Bob"));
    }
}
