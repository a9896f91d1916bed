// Stand-in for the server API's CommandSender (stubs/, see README): anyone who can run commands and receive messages.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);

}
