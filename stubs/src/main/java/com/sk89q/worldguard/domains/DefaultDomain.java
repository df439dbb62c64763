/* Stand-in for WorldGuard's DefaultDomain: a set of player names, compared without case. */
package com.sk89q.worldguard.domains;

import java.util.ArrayList;
import java.util.List;

public class DefaultDomain {
    private final List<String> players = new ArrayList<String>();

    /**
     * Keeps the name's case, whereas WorldGuard's domain stores player names lower-cased.
     */
    public void addPlayer(String name) {
        if (!contains(name)) {
            players.add(name);
        }
    }

    public boolean contains(String name) {
        for (String player : players) {
            if (player.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getPlayers() {
        return new ArrayList<String>(players);
    }

    public int size() {
        return players.size();
    }

    public String toPlayersString() {
        StringBuilder text = new StringBuilder();
        for (String player : players) {
            text.append(text.length() == 0 ? "" : ", ").append(player);
        }
        return text.toString();
    }
}
