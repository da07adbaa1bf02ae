// Stand-in for the Bukkit API: only the members Gs_kits calls. The stand-in server fills the players.
package org.bukkit;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public final class Bukkit {

    // Online players by lower-case name; player names are not case-sensitive.
    public static final Map<String, Player> players = new LinkedHashMap<>();

    private Bukkit() {
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    /**
     * Exact names only, unlike Bukkit, which also matches prefixes.
     */
    public static Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }
}
