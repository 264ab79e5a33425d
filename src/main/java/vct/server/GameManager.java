/*
 * Registry of games keyed by name: register, look up, list and remove.
 */
package vct.server;

import vct.games.Game;

public interface GameManager {
    public boolean registerGame(Game g);
    public Game getGame(String s);
    public String listGames();
    public Game removeGame(String s);
}
