// Stand-in for the server API's PluginCommand (stubs/, see README): a command from plugin.yml run by the plug-in's executor.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // The API throws for a disabled plug-in and returns true on denied permission; this stub
        // returns false.
        if (!owner.isEnabled() || !testPermission(sender)) {
            return false;
        }
        CommandExecutor target = executor != null ? executor
                : owner instanceof CommandExecutor ? (CommandExecutor) owner : null;
        if (target == null) {
            return false;
        }
        boolean ok = target.onCommand(sender, this, commandLabel, args);
        if (!ok && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return ok;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** The completions the plug-in's tab completer offers while a sender types the command (null: none given). */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? null : completer.onTabComplete(sender, this, alias, args);
    }

    public Plugin getPlugin() {
        return owner;
    }
}
