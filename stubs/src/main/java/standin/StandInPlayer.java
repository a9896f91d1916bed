// Stand-in server (stubs/, see README): a connected player: permissions, state, inventory, view, and all they were sent.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public final class StandInPlayer extends StandInEntity implements Player {
    private final StandInServer server;
    private final StandInOfflinePlayer offline;
    private String displayName;
    private double health = 20;
    private double maxHealth = 20;
    private int food = 20;
    private int level;
    private float exp;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean flying;
    private boolean allowFlight;
    private boolean dead;
    private boolean online;
    private Player killer;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
    private final StandInInventory.Players inventory = new StandInInventory.Players();
    StandInInventoryView view;
    private final StandInInventoryView ownView = StandInInventoryView.crafting(this);
    private Scoreboard scoreboard;
    final Set<String> hiddenPlayers = new LinkedHashSet<String>();
    /** Fake blocks this player was sent: "world x y z" -> "MATERIAL:data". */
    final Map<String, String> fakeBlocks = new LinkedHashMap<String, String>();
    /** Titles ("title | subtitle"), sounds, clickable texts ("text -> /command") and plug-in messages, kept for tests. */
    public final List<String> titles = new ArrayList<String>();
    public final List<String> sounds = new ArrayList<String>();
    public final List<String> clickables = new ArrayList<String>();
    public final List<String> pluginMessages = new ArrayList<String>();

    StandInPlayer(StandInServer server, String name, StandInWorld world) {
        super(world, world.getSpawnLocation(), StandInOfflinePlayer.idFor(name));
        this.server = server;
        this.offline = server.known(name);
        this.displayName = name;
        this.scoreboard = server.scoreboards.getMainScoreboard();
    }

    void setOnline(boolean online) {
        this.online = online;
    }

    boolean dead() {
        return dead;
    }

    // ---- sender -------------------------------------------------------------------------------

    @Override
    public void sendMessage(String message) {
        if (message == null) {
            return;
        }
        server.record(getName(), message);
        server.print("-> " + getName() + ": " + ChatColor.stripColor(message));
    }

    @Override
    public String getName() {
        return offline.getName();
    }

    @Override
    public boolean hasPermission(String node) {
        // Any operator passes every check here, even a node with a false default or one the player
        // was explicitly denied. Bukkit instead gives an op only nodes whose default allows ops,
        // and honours an explicit false grant.
        if (isOp()) {
            return true;
        }
        String key = node.toLowerCase(Locale.ROOT);
        Boolean set = permissionValue(key, new HashSet<String>());
        if (set != null) {
            return set;
        }
        String def = server.permissionDefaults.get(key);
        return def == null ? false : def.equals("true") || (def.equals("not op") && !isOp());
    }

    /** The value given by the player's own grants: directly, through a parent's children, or a "x.*" grant. */
    private Boolean permissionValue(String node, Set<String> seen) {
        Map<String, Boolean> own = server.permissions.get(getName().toLowerCase(Locale.ROOT));
        if (own == null || !seen.add(node)) {
            return null;
        }
        if (own.containsKey(node)) {
            return own.get(node);
        }
        for (Map.Entry<String, Boolean> grant : own.entrySet()) {
            Map<String, Boolean> children = server.permissionChildren.get(grant.getKey());
            if (grant.getValue() && children != null && children.containsKey(node)) {
                return children.get(node);
            }
            // A granted "x.*" node here allows every node starting with "x.", even when "x.*" has
            // no children set. Bukkit itself has no such wildcard rule, so a plain server grants
            // only the registered children of such a node.
            if (grant.getValue() && grant.getKey().endsWith(".*")
                    && node.startsWith(grant.getKey().substring(0, grant.getKey().length() - 1))) {
                return true;
            }
        }
        return null;
    }

    public boolean isOp() {
        return offline.isOp();
    }

    public void setOp(boolean op) {
        offline.setOp(op);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name == null ? getName() : name;
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    /** A line the player types: "/..." is a command (PlayerCommandPreprocessEvent first), anything else is chat. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
            server.pluginManager.callEvent(event);
            if (!event.isCancelled()) {
                server.dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
            }
            return;
        }
        Set<Player> recipients = new LinkedHashSet<Player>(server.getOnlinePlayers());
        PlayerChatEvent event = new PlayerChatEvent(this, message, recipients);
        server.pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        String line = String.format(event.getFormat(), getDisplayName(), event.getMessage());
        for (Player p : event.getRecipients()) {
            p.sendMessage(line);
        }
        server.getConsoleSender().sendMessage(line);
    }

    public void kickPlayer(String message) {
        if (online) {
            // The kick reason arrives as an ordinary chat message before the player quits. On a
            // real server it is shown on the client's disconnect screen instead.
            sendMessage(message);
            Connections.quit(server, this);
        }
    }

    // ---- what the player sees and hears ------------------------------------------------------

    @Override
    public void sendTitle(String title, String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The fade and stay times are ignored here and the title is only recorded and printed. On
        // a server they set how long the client shows it.
        String text = (title == null ? "" : title) + " | " + (subtitle == null ? "" : subtitle);
        titles.add(text);
        server.print("-> " + getName() + " (title): " + ChatColor.stripColor(text));
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only the sound's name is recorded here, and location, volume and pitch are ignored. On a
        // server those values shape what the client plays.
        sounds.add(sound.name());
    }

    @Override
    public void stopSound(Sound sound) {
        sounds.add("stop " + sound.name());
    }

    @Override
    public void sendBlockChange(Location location, Material material, byte data) {
        String key = location.getWorld().getName() + " " + location.getBlockX() + " " + location.getBlockY() + " "
                + location.getBlockZ();
        if (location.getWorld() == world && location.getBlock().getType() == material && data == 0) {
            fakeBlocks.remove(key);
        } else {
            fakeBlocks.put(key, material.name() + ":" + data);
        }
    }

    /**
     * The body is empty in this stub. On a server this call resends the whole inventory to the
     * client.
     */
    @Override
    public void updateInventory() {
    }

    @Override
    public void hidePlayer(Player player) {
        hiddenPlayers.add(player.getName());
    }

    @Override
    public void showPlayer(Player player) {
        hiddenPlayers.remove(player.getName());
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.messenger.isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Attempted to send a plugin message through the unregistered channel `"
                    + channel + "'.");
        }
        String text = channel + ": " + readable(message);
        pluginMessages.add(text);
        server.print("-> " + getName() + " (plugin message) " + text);
    }

    /** The message as the UTF strings it holds (as BungeeCord messages are written), else its size. */
    private static String readable(byte[] message) {
        List<String> parts = new ArrayList<String>();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
        try {
            while (in.available() > 0) {
                parts.add(in.readUTF());
            }
        } catch (IOException e) {
            return message.length + " bytes";
        }
        return String.join(", ", parts);
    }

    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(BaseComponent component) {
            ClickEvent click = component.getClickEvent();
            if (click == null) {
                StandInPlayer.this.sendMessage(component.toLegacyText());
                return;
            }
            clickables.add(ChatColor.stripColor(component.toPlainText()) + " -> " + click.getValue());
            server.record(getName(), component.toLegacyText());
            server.print("-> " + getName() + ": " + ChatColor.stripColor(component.toLegacyText()) + " [click: " + click.getValue() + "]");
        }

        @Override
        public void respawn() {
            StandInPlayer.this.respawn();
        }
    };

    @Override
    public Spigot spigot() {
        return spigot;
    }

    // ---- state --------------------------------------------------------------------------------

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public boolean teleport(Location to) {
        if (dead || !online) {
            return false;
        }
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone(),
                PlayerTeleportEvent.TeleportCause.PLUGIN);
        server.pluginManager.callEvent(event);
        if (event.isCancelled() || event.getTo() == null) {
            return false;
        }
        moveTo(event.getTo());
        return true;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        flying = value;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    @Override
    public void setAllowFlight(boolean allow) {
        allowFlight = allow;
        if (!allow) {
            flying = false;
        }
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public void setExp(float exp) {
        this.exp = exp;
    }

    @Override
    public int getFoodLevel() {
        return food;
    }

    @Override
    public void setFoodLevel(int level) {
        food = level;
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) {
            throw new IllegalArgumentException("Scoreboard cannot be null");
        }
        this.scoreboard = scoreboard;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("Mode cannot be null");
        }
        gameMode = mode;
        // Creative mode here turns on flying as well as allowFlight. In vanilla, creative only
        // allows flight and leaves the player on the ground, while spectator sets both.
        allowFlight = flying = mode == GameMode.CREATIVE || mode.name().equals("SPECTATOR");
    }

    // ---- health, damage, death ----------------------------------------------------------------

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double value) {
        if (value < 0 || value > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + value + ")");
        }
        health = value;
        if (health <= 0 && !dead && online) {
            die();
        }
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    public void damage(double amount) {
        hurt(null, EntityDamageEvent.DamageCause.CUSTOM, amount);
    }

    @Override
    public void damage(double amount, Entity source) {
        hurt(source, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
    }

    /** Damage through EntityDamage(ByEntity)Event; a cancelled event does not hurt. */
    void hurt(Entity damager, EntityDamageEvent.DamageCause cause, double amount) {
        if (dead || !online) {
            return;
        }
        EntityDamageEvent event = damager == null ? new EntityDamageEvent(this, cause, amount)
                : new EntityDamageByEntityEvent(damager, this, cause, amount);
        server.pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        Player by = playerBehind(damager);
        if (by != null && by != this) {
            killer = by;
        }
        health = Math.max(0, health - event.getDamage());
        if (health <= 0) {
            die();
        }
    }

    private static Player playerBehind(Entity damager) {
        if (damager instanceof Player) {
            return (Player) damager;
        }
        if (damager instanceof Projectile && ((Projectile) damager).getShooter() instanceof Player) {
            return (Player) ((Projectile) damager).getShooter();
        }
        if (damager instanceof StandInEntity.Tnt) {
            return playerBehind(((StandInEntity.Tnt) damager).getSource());
        }
        return null;
    }

    void setKiller(Player killer) {
        this.killer = killer;
    }

    /** Health 0: PlayerDeathEvent with the inventory as drops; the drops fall, the death message is broadcast. */
    void die() {
        dead = true;
        health = 0;
        List<ItemStack> drops = new ArrayList<ItemStack>();
        for (ItemStack item : inventory.items) {
            if (!StandInInventory.empty(item)) {
                drops.add(item);
            }
        }
        String message = getName() + (killer != null ? " was slain by " + killer.getName() : " died");
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, Math.min(level * 7, 100), message);
        server.pluginManager.callEvent(event);
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) {
            server.broadcastMessage(event.getDeathMessage());
        }
        if (!event.getKeepInventory()) {
            for (ItemStack drop : event.getDrops()) {
                world.dropItem(getLocation(), drop);
            }
            inventory.clear();
            inventory.setArmorContents(null);
        }
        closeInventory();
        effects.clear();
        fireTicks = 0;
    }

    /** Back from the dead: PlayerRespawnEvent, then the player stands at its respawn location. */
    void respawn() {
        if (!dead || !online) {
            return;
        }
        // The respawn location offered to handlers is always the spawn of the world named "world",
        // and the bed flag is false. A real server uses the player's bed spawn when one is set.
        PlayerRespawnEvent event = new PlayerRespawnEvent(this, server.world("world").getSpawnLocation(), false);
        server.pluginManager.callEvent(event);
        dead = false;
        killer = null;
        health = maxHealth;
        food = 20;
        level = 0;
        exp = 0;
        fallDistance = 0;
        moveTo(event.getRespawnLocation());
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public boolean isValid() {
        return online && !dead;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cannot remove a player");
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        return addPotionEffect(effect, false);
    }

    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        // The force flag is ignored and any effect of the same type is replaced, so the result is
        // always true. In Bukkit, an existing effect of that type is kept and false returned
        // unless force is set.
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public boolean addPotionEffects(Collection<PotionEffect> list) {
        for (PotionEffect e : list) {
            addPotionEffect(e);
        }
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<PotionEffect>(effects.values());
    }

    @SuppressWarnings("unchecked")
    public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
        // Only Arrow.class is accepted here, and any other projectile type throws. Bukkit can
        // launch many projectile kinds.
        if (type != Arrow.class) {
            throw new IllegalArgumentException("The stand-in server launches only arrows");
        }
        StandInEntity.ArrowEntity arrow = new StandInEntity.ArrowEntity(world, getEyeLocation(), this);
        arrow.setVelocity(getLocation().getDirection().multiply(3));
        world.entities.add(arrow);
        ProjectileLaunchEvent event = new ProjectileLaunchEvent(arrow);
        server.pluginManager.callEvent(event);
        if (event.isCancelled()) {
            arrow.remove();
        }
        return (T) arrow;
    }

    /** Potion effects and fire run down with the ticks. */
    @Override
    void tick() {
        super.tick();
        for (PotionEffect e : new ArrayList<PotionEffect>(effects.values())) {
            if (e.getDuration() <= 1) {
                effects.remove(e.getType());
            } else {
                effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier(),
                        e.isAmbient(), e.hasParticles()));
            }
        }
    }

    // ---- inventory ----------------------------------------------------------------------------

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new StandInInventoryView(this, top);
        return view;
    }

    public InventoryView getOpenInventory() {
        return view != null ? view : ownView;
    }

    /** Closes the open view (InventoryCloseEvent); an item on the cursor goes back to the inventory. */
    @Override
    public void closeInventory() {
        StandInInventoryView closing = view;
        if (closing == null) {
            return;
        }
        view = null;
        server.pluginManager.callEvent(new InventoryCloseEvent(closing));
        if (closing.cursor != null) {
            for (ItemStack rest : inventory.addItem(closing.cursor).values()) {
                world.dropItem(getLocation(), rest);
            }
            closing.cursor = null;
        }
    }

    @Override
    public String toString() {
        return "StandInPlayer{name=" + getName() + "}";
    }
}
