/*
 * Maps connection indexes to logged-in players: add, look up and remove.
 */
package vct.server;

public interface PlayerManager {
    public ServerPlayer getPlayer(int i);
    public boolean addPlayer(int i, ServerPlayer p);
    public ServerPlayer removePlayer(int i);
}
