/*
 * Holds the server-side state of a card game: an array of card containers, a layout and a value
 * for each card. init creates the containers, subclasses may override it, and it must run before
 * moveCards. moveCards first checks that the source and target indexes are in range and that every
 * listed card is in the source container. It then applies a modifier to each card, transfers the
 * cards and sends the move to every group member.
 */
package vct.games;

import vct.common.Card;
import vct.common.CardContainer;
import vct.common.CardGameLayout;
import vct.common.CardMove;
import vct.common.Debug;
import vct.common.GameMessage;
import vct.common.ImageDataContainer;
import vct.server.ConnectionManager;
import vct.server.ServerPlayer;

public abstract class CardGame extends Game {
    protected ImageDataContainer cardImages;
    /**
     * Indexed by container id; a CardMove's source and target are indexes into this array.
     */
    protected CardContainer containers[];
    protected CardGameLayout cardGameLayout;
    protected int numCards;
    /**
     * Indexed by card index; modifier 1 in moveCards copies the entry back onto a moved card.
     */
    protected int cardValues[];

    public CardGame(String name, String cardGameLayoutName, ServerPlayer owner,
		    ConnectionManager connectionManager, int numPlayers,
		    ImageDataContainer cardImages, int numCards,
		    int numCardContainers) {
	super(name, owner, connectionManager, numPlayers);
	this.containers = new CardContainer[numCardContainers];
	this.cardImages = cardImages;
	this.numCards = numCards;
	this.cardGameLayout = new CardGameLayout(name, cardGameLayoutName,
						 numPlayers, numCards,
						 numCardContainers);
	this.cardValues = new int[numCards];
    }

    public void setCardContainer(int i, CardContainer c) {
	// Indexes at or beyond the array length are ignored without notice; negative ones are not
	// checked here.
	if (i<containers.length) {
	    containers[i] = c;
	}
    }

    public void join(ServerPlayer p) {
	super.join(p);
    }

    public void init() {
	for (int i = 0; i < containers.length; i++) {
	    containers[i] = new CardContainer(i);
	}
    }

    public CardGameLayout getCardGameLayout() {
	return (cardGameLayout);
    }

    public void moveCards(CardMove move, ServerPlayer p) {
	Debug.println("move cards");
	// An out-of-range source or target drops the move without any reply.
	if (move.getSource() >= 0 && move.getSource() < containers.length
	    && move.getTarget() >= 0 && move.getTarget() < containers.length)
	    {
		CardContainer from = containers[move.getSource()];
		Card cards[] = move.getCards();
		int modifier = move.getModifier();
		int i;
		// Stops at the first null card or the first card not found in the source, leaving i below
		// cards.length; cards checked before that point have already had the modifier applied.
		for (i = 0; i < cards.length; i++) {
		    if (cards[i] == null
			|| from.findCard(cards[i].getIndex()) == null) {
			break;
		    }
		    // card ok: so apply modifier and move card to
		    // target containers[..]
		    switch (modifier) {
		    // Modifier 0 hides the card, 1 restores its value from cardValues, and any other value
		    // leaves it unchanged.
		    case 0:
			{   
			    cards[i].hide();
			    break;
			}
		    case 1:
			{  
			    cards[i].setValue(cardValues[cards[i].getIndex()]);
			    break;
			}
		    default:
			break;
		    }
		}
		// Only a fully validated list is moved and broadcast; e.g. three cards with the second
		// absent stop at i == 1, and nothing moves.
		if (i == cards.length) {
		    from.moveCards(cards, containers[move.getTarget()]);
		    sendMessage(new GameMessage("move_cards", move));
		} else {
		    Debug.println("!!! Error moving cards");
		}
	    }
    }

    public void leave(ServerPlayer p) {
	super.leave(p);
    }
}
