// Stand-in for the server API's ServerListPingEvent (stubs/, see README): a client asks for the server-list entry (motd, player counts).
package org.bukkit.event.server;

import org.bukkit.event.Event;

public class ServerListPingEvent extends Event {
    private String motd;
    private final int numPlayers;
    private final int maxPlayers;

    public ServerListPingEvent(String motd, int numPlayers, int maxPlayers) {
        this.motd = motd;
        this.numPlayers = numPlayers;
        this.maxPlayers = maxPlayers;
    }

    public String getMotd() { return motd; }
    public void setMotd(String motd) { this.motd = motd; }
    public int getNumPlayers() { return numPlayers; }
    public int getMaxPlayers() { return maxPlayers; }
}
