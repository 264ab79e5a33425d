package vct.common;

import java.io.Serializable;

/**
 * A card: its index names it within a game, its value shows what it is;
 * value 0 is a hidden card.
 */
public class Card implements Serializable {
    private int index;
    private int value;

    public Card(int index, int value) {
	this.index = index;
	this.value = value;
    }

    public int getIndex() {
	return (index);
    }

    public int getValue() {
	return (value);
    }

    public void setValue(int value) {
	this.value = value;
    }

    public void hide() {
	value = 0;
    }
}
