package vct.common;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * A place on the table that holds cards (the stock, a player's hand, ...);
 * the type tells a client which kind of place it is.
 */
public class CardContainer implements Serializable {
    private static final Random random = new Random();

    private int index;
    private int type;
    private Vector cards;

    public CardContainer(int index) {
	this(index, 0);
    }

    public CardContainer(int index, int type) {
	this.index = index;
	this.type = type;
	this.cards = new Vector();
    }

    public int getIndex() {
	return (index);
    }

    public int getType() {
	return (type);
    }

    public Card[] getCards() {
	return ((Card[])cards.toArray(new Card[0]));
    }

    public void addCard(Card c) {
	cards.add(c);
    }

    /**
     * Returns the card with the given index, or null if it is not here.
     */
    public Card findCard(int cardIndex) {
	Iterator it = cards.iterator();
	while (it.hasNext()) {
	    Card c = (Card)it.next();
	    if (c.getIndex() == cardIndex) {
		return (c);
	    }
	}
	return (null);
    }

    /**
     * Takes the cards with the indexes of the given cards out of this
     * container and puts the given cards into the target.
     */
    public void moveCards(Card moved[], CardContainer target) {
	for (int i = 0; i < moved.length; i++) {
	    cards.remove(findCard(moved[i].getIndex()));
	    target.addCard(moved[i]);
	}
    }

    /**
     * Shuffles the values at random, so that the value behind each card
     * index is random.
     */
    public void shuffleCards(int values[]) {
	for (int i = values.length - 1; i > 0; i--) {
	    int j = random.nextInt(i + 1);
	    int v = values[i];
	    values[i] = values[j];
	    values[j] = v;
	}
    }
}
