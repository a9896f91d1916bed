// Stand-in for the server API's Command (stubs/, see README): a named command with usage and permission.
package org.bukkit.command;

public abstract class Command {
    private final String name;
    private String usageMessage;
    private String permission;
    private String permissionMessage;

    protected Command(String name) {
        this.name = name;
        this.usageMessage = "/" + name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usageMessage;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage == null ? "" : usage;
        return this;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public Command setPermissionMessage(String permissionMessage) {
        this.permissionMessage = permissionMessage;
        return this;
    }

    public boolean testPermission(CommandSender target) {
        if (permission == null || permission.isEmpty() || target.hasPermission(permission)) {
            return true;
        }
        // Sends a custom message whole, even when empty; the server API skips an empty one, splits
        // it by line and fills in <permission>.
        target.sendMessage(permissionMessage != null ? permissionMessage
                : "\u00a7cI'm sorry, but you do not have permission to perform this command.");
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + name + ")";
    }
}
