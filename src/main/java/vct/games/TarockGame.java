/*
 * Sets up a Tarock table with one shared stock container followed by three containers per player,
 * and all cards start in the shuffled stock. On join the new player gets the layout. Their player
 * record and three containers are announced to the whole group. The joiner alone then receives
 * every other member's record and containers, and finally the stock.
 */
package vct.games;

import vct.common.Card;
import vct.common.CardContainer;
import vct.common.Debug;
import vct.common.GameMessage;
import vct.common.ImageDataContainer;
import vct.server.ConnectionManager;
import vct.server.ServerPlayer;

public class TarockGame extends CardGame {
    public TarockGame(String name, ServerPlayer owner,
		      ConnectionManager connectionManager, int numPlayers,
		      ImageDataContainer cardImages, int numCards) {
	super(name, Game.TAROCK, owner, connectionManager, numPlayers,
	      cardImages, numCards, numPlayers * 3 + 1);
    }

    public void init() {
	int i;

	i=0;
	// Container 0 is the stock, created with second argument 0; each player's three containers
	// below get 1, 2 and 3.
	containers[i] = new CardContainer(i, 0);
	i++;
	// three containers per player
	for (int p=0; p < numPlayers; p++) {
	    containers[i] = new CardContainer(i, 1);
	    i++;
	    containers[i] = new CardContainer(i, 2);
	    i++;
	    containers[i] = new CardContainer(i, 3);
	    i++;
	}
	// Cards get indexes 0 to numCards-1 and cardValues holds i+1 for card i before the shuffle;
	// each Card is created with 0 as its second argument.
	for (i=0; i < numCards; i++) {
	    cardValues[i] = i+1;
	    containers[0].addCard(new Card(i, 0));
	}
	// cardValues is passed along; it is the table moveCards later uses when modifier 1 restores a
	// card's value.
	containers[0].shuffleCards(cardValues);
    }

    public void join(ServerPlayer p) {
	super.join(p);
	// Game.join refuses a player when the table is full; in that case nothing is sent.
	if (!isMember(p)) {
	    return;
	}
	Debug.println("TarockGame.join: size="+getGroupSize());
	connectionManager.sendMessage(p.getIndex(),
				      new GameMessage("join_success",
						      getCardGameLayout()));
	
	// Player number n owns containers 3n+1 to 3n+3; e.g. player 2 owns 7, 8 and 9.
	for (int i=0; i < getGroupSize(); i++) {
	    ServerPlayer ploop = getMember(i);
	    int n = getPlayerNumber(ploop);
	    // The joiner's own data is broadcast so existing members learn of them, while other
	    // members' data goes only to the joiner, who does not yet have it.
	    if (ploop == p) {
		sendMessage(new GameMessage("player_add", ploop.getPlayer()));
		sendMessage(new GameMessage("cardcontainer_transfer",
					    containers[3*n+1],
					    p.getPlayer().getName()));
		sendMessage(new GameMessage("cardcontainer_transfer",
					    containers[3*n+2],
					    p.getPlayer().getName()));
		sendMessage(new GameMessage("cardcontainer_transfer",
					    containers[3*n+3],
					    p.getPlayer().getName()));
	    } else {
		connectionManager.sendMessage(p.getIndex(),
					      new GameMessage("player_add",
							      ploop.getPlayer()));
		connectionManager.sendMessage(p.getIndex(),
					      new GameMessage("cardcontainer_transfer",
							      containers[3*n+1],
							      ploop.getPlayer().getName()));
		connectionManager.sendMessage(p.getIndex(),
					      new GameMessage("cardcontainer_transfer",
							      containers[3*n+2],
							      ploop.getPlayer().getName()));
		connectionManager.sendMessage(p.getIndex(),
					      new GameMessage("cardcontainer_transfer",
							      containers[3*n+3],
							      ploop.getPlayer().getName()));
	    }
	}
	// The stock goes only to the joiner, with no owner name attached.
	connectionManager.sendMessage(p.getIndex(),
				      new GameMessage("cardcontainer_transfer",
						      containers[0], null));
    }
}
