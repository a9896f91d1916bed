// Stand-in server (stubs/, see README): the console as a command sender; its messages are printed and kept.
package standin;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

final class ConsoleSender implements ConsoleCommandSender {
    private final StandInServer server;

    ConsoleSender(StandInServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        if (message == null) {
            return;
        }
        server.record(StandInServer.CONSOLE, message);
        server.print(ChatColor.stripColor(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    public Server getServer() {
        return server;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Every permission is granted here, unlike Bukkit, which refuses the console a registered
        // permission whose default is false or not op.
        return true;
    }

    public boolean isOp() {
        return true;
    }

    public void setOp(boolean op) {
        throw new UnsupportedOperationException("The console is always op");
    }
}
