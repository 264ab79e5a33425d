package vct.common;

/**
 * A chat line; the server sets the prefix ("<name> ") before it passes the
 * line on to the group.
 */
public class ChatMessage extends Message {
    private String prefix;
    private String text;

    public ChatMessage(String text) {
	this.prefix = "";
	this.text = text;
    }

    public void setPrefix(String prefix) {
	this.prefix = prefix;
    }

    public String getText() {
	return (prefix+text);
    }
}
