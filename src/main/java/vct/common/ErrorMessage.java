package vct.common;

/**
 * A text sent by the server when a command failed or was used wrongly.
 */
public class ErrorMessage extends SystemMessage {
    public ErrorMessage(String text) {
	super(text);
    }
}
