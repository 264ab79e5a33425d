package vct.common;

import java.io.Serializable;

/**
 * Cards moved from one card container to another; modifier 0 hides the
 * cards, 1 reveals their values.
 */
public class CardMove implements Serializable {
    private int source;
    private int target;
    private Card cards[];
    private int modifier;

    public CardMove(int source, int target, Card cards[], int modifier) {
	this.source = source;
	this.target = target;
	this.cards = cards;
	this.modifier = modifier;
    }

    public int getSource() {
	return (source);
    }

    public int getTarget() {
	return (target);
    }

    public Card[] getCards() {
	return (cards);
    }

    public int getModifier() {
	return (modifier);
    }
}
