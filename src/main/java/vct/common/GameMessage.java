package vct.common;

/**
 * A message of a game: its type names what the object is (for example
 * "join_success" with a CardGameLayout); the player name, if any, tells
 * whom the object belongs to.
 */
public class GameMessage extends Message {
    private String type;
    private Object object;
    private String playerName;

    public GameMessage(String type, Object object) {
	this(type, object, null);
    }

    public GameMessage(String type, Object object, String playerName) {
	this.type = type;
	this.object = object;
	this.playerName = playerName;
    }

    public String getType() {
	return (type);
    }

    public Object getObject() {
	return (object);
    }

    public String getPlayerName() {
	return (playerName);
    }
}
