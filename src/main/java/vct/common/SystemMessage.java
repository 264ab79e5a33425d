package vct.common;

/**
 * A text sent by the server.
 */
public class SystemMessage extends Message {
    private String text;

    public SystemMessage(String text) {
	this.text = text;
    }

    public String getText() {
	return (text);
    }
}
