/*
 * Adds a player limit and seat numbers to a group. join admits a player only while the group is
 * below numPlayers and gives them the lowest free number. leave frees that number so a later
 * joiner can reuse it.
 */
package vct.games;

import java.util.Hashtable;

import vct.common.Debug;
import vct.server.ConnectionManager;
import vct.server.Group;
import vct.server.ServerPlayer;

public abstract class Game extends Group {
    public static final String TAROCK = "tarock";
    public static final String HOSENABE = "hosenabe";
    public static final String ALL_GAMES = TAROCK + "\n" + HOSENABE;

    protected int numPlayers;
    protected Hashtable playerNumber;

    public Game(String name, ServerPlayer owner, ConnectionManager cm,
		int numPlayers) {
	super(name, owner, cm);
	this.numPlayers = numPlayers;
	this.playerNumber = new Hashtable();
    }

    public void init() {
    }

    public int getPlayerNumber(ServerPlayer p) {
	// Throws a NullPointerException for a player without a seat, since the lookup then returns
	// null.
	return ((Integer)playerNumber.get(p)).intValue();
    }

    public void join(ServerPlayer p) {
	if (getGroupSize() < numPlayers) {
	    super.join(p);
	    // the lowest number that no member holds
	    int number = 0;
	    // E.g. with seats 0 and 2 held this yields 1; with 0, 1 and 2 held it yields 3.
	    while (playerNumber.containsValue(new Integer(number))) {
		number++;
	    }
	    playerNumber.put(p, new Integer(number));
	} else {
	    Debug.println("join rejected: maximum players reached.");
	}
    }

    public void leave(ServerPlayer p) {
	super.leave(p);
	playerNumber.remove(p);
    }
}
