/*
 * Keeps players by connection index, games by name and image containers by name in three hash
 * tables, acting as the player, game and image manager at once. The add methods refuse a key that
 * is already present and return false rather than replacing the entry. The remove methods return
 * the removed entry, or null.
 */
package vct.server;

import java.util.Hashtable;
import java.util.Iterator;

import vct.common.Debug;
import vct.common.ImageDataContainer;
import vct.games.Game;

/**
 * Database is an implementation of the manager interfaces used in VirtualCardTable.
 *
 *
 */
public class Database implements PlayerManager, GameManager, ImageManager {
    private Hashtable players;
    private Hashtable games;
    private Hashtable imageContainers;

    public Database() {
	players = new Hashtable();
	games = new Hashtable();
	imageContainers = new Hashtable();
    }

    public ServerPlayer getPlayer(int i) {
	// Returns null when no player is logged in on that connection index.
	return ((ServerPlayer)players.get(new Integer(i)));
    }

    /**
     * Returns false when the index already holds a player, so a second login on the same
     * connection is refused.
     */
    public boolean addPlayer(int i, ServerPlayer p) {
	Debug.println(2, "database: add player ["+i+"] - '"+p.getName()+"'");
	if (players.containsKey(new Integer(i))) {
	    return (false);
	}
	players.put(new Integer(i), p);
	return (true);
    }

    public ServerPlayer removePlayer(int i) {
	Debug.println(2, "database: removing player ["+i+"]");
	return((ServerPlayer)players.remove(new Integer(i)));
    }

    public boolean registerGame(Game g) {
	Debug.println(2, "database: add game '"+g.getName()+"'");
	if (g == null) {
	    return (false);
	}
	// Game names are unique keys; a second game with an existing name is refused.
	if (games.containsKey(g.getName())) {
	    return (false);
	}
	games.put(g.getName(), g);
	return (true);
    }

    public Game getGame(String s) {
	return ((Game)games.get(s));
    }

    /**
     * Builds one name per line, each followed by a newline; with no games the result is "".
     */
    public String listGames() {
	Iterator it;
	String result="";
	// Follows the hash table's iteration order, so names come out in no fixed order.
	it = games.values().iterator();
	while(it.hasNext()) {
	    result += ((Game)it.next()).getName()+"\n";
	}
	return(result);
    }

    public Game removeGame(String s) {
	Debug.println(2, "database: removing game '"+s+"'");
	return((Game)games.remove(s));
    }

    /** Enters a new ImageDataContainer to the database.
     * Returns true if successful.
     * Returns false if an ImageDataContainer with the chosen name already exists.
     * @param name name of the ImageDataContainer
     * @param idc the ImageDataContainer object
     */
    public boolean addImageDataContainer(String name, ImageDataContainer idc) {
	if (imageContainers.containsKey(name)) {
	    return (false);
	}
	Debug.println(2, "database: add ImageDataContainer '"+name+"'.");
	imageContainers.put(name, idc);
	return (true);
    }

    public ImageDataContainer getImageDataContainer(String name) {
	// Returns null for an unknown name.
	return((ImageDataContainer)imageContainers.get(name));
    }

    public ImageDataContainer removeImageDataContainer(String name) {
	Debug.println(2, "database: removing ImageDataContainer '"+name+"'.");
	return((ImageDataContainer)imageContainers.remove(name));
    }
}
