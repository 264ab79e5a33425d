/*
 * Checks dealing and moving on a tarock game: each test starts from a freshly initialised
 * four-player game with 54 cards. It then calls moveCards with CardMove objects and inspects
 * cardValues and the containers directly.
 */
package vct.games;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vct.common.Card;
import vct.common.CardMove;
import vct.server.ConnectionManager;
import vct.server.ServerPlayer;

/**
 * The rules of moving cards on a dealt tarock table.
 */
class CardGameTest {
    private TarockGame game;

    @BeforeEach
    void deal() {
	game = new TarockGame("t", new ServerPlayer("p", null, 0),
			      new ConnectionManager(), 4, null, 54);
	game.init();
    }

    @Test
    void dealtValuesAreAShuffledPermutation() {
	// Sorting a copy must give 1 to 54, so each value was dealt exactly once; the unsorted array
	// differing from the sorted one shows the values were shuffled.
	int sorted[] = game.cardValues.clone();
	Arrays.sort(sorted);
	for (int i = 0; i < sorted.length; i++) {
	    assertEquals(i + 1, sorted[i]);
	}
	assertFalse(Arrays.equals(sorted, game.cardValues));
    }

    @Test
    void modifierRevealsOrHides() {
	Card card = new Card(7, 0);
	// Modifier 1 reveals: the card sent with value 0 gets the value dealt for index 7, and the
	// stock drops from 54 to 53.
	game.moveCards(new CardMove(0, 1, new Card[] {card}, 1), null);
	assertEquals(game.cardValues[7], card.getValue());
	assertSame(card, game.containers[1].findCard(7));
	assertNull(game.containers[0].findCard(7));
	assertEquals(53, game.containers[0].getCards().length);

	Card back = new Card(7, card.getValue());
	// Modifier 0 hides: the value becomes 0 although the card was sent with its real value.
	game.moveCards(new CardMove(1, 2, new Card[] {back}, 0), null);
	assertEquals(0, back.getValue());
	assertEquals(0, game.containers[1].getCards().length);
	assertSame(back, game.containers[2].findCard(7));
    }

    @Test
    void cardNotInSourceMovesNothing() {
	// Container 1 is empty, so this move changes nothing; the next move includes index 99, which
	// is not in the stock, and the stock still keeps all 54, so card 3 stays too.
	game.moveCards(new CardMove(1, 2, new Card[] {new Card(3, 0)}, 1), null);
	Card cards[] = {new Card(3, 0), new Card(99, 0)};
	game.moveCards(new CardMove(0, 2, cards, 1), null);
	assertEquals(54, game.containers[0].getCards().length);
	assertEquals(0, game.containers[2].getCards().length);
    }
}
