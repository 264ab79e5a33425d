/*
 * Carries, as one serializable value, the table name, layout name and counts a client needs to lay
 * out a card table. The constructor sets all five fields and there are no setters, so a layout
 * does not change once built.
 */
package vct.common;

import java.io.Serializable;

/**
 * What a client needs to lay out a card game's table.
 */
public class CardGameLayout implements Serializable {
    private String name;
    private String layoutName;
    private int numPlayers;
    private int numCards;
    /**
     * The server test expects 13 here for a tarock table.
     */
    private int numCardContainers;

    public CardGameLayout(String name, String layoutName, int numPlayers,
			  int numCards, int numCardContainers) {
	this.name = name;
	this.layoutName = layoutName;
	this.numPlayers = numPlayers;
	this.numCards = numCards;
	this.numCardContainers = numCardContainers;
    }

    public String getName() {
	return (name);
    }

    public String getLayoutName() {
	return (layoutName);
    }

    public int getNumPlayers() {
	return (numPlayers);
    }

    public int getNumCards() {
	return (numCards);
    }

    public int getNumCardContainers() {
	return (numCardContainers);
    }
}
