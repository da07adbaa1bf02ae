// Stand-in for the Bukkit API: an online player, with no client behind it.
package org.bukkit.entity;

import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

    private final String name;
    private final Consumer<String> messages;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, Consumer<String> messages) {
        this.name = name;
        this.messages = messages;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    // A real server resends the inventory to the client here; there is no client.
    public void updateInventory() {
    }

    @Override
    public void sendMessage(String message) {
        messages.accept(message);
    }
}
