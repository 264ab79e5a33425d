package vct.common;

/**
 * A typed command with its arguments, sent by a client.
 */
public class SystemCommand extends Message {
    private String command;
    private Object arguments[];

    public SystemCommand(String command, Object arguments[]) {
	this.command = command;
	this.arguments = arguments;
    }

    public String getCommand() {
	return (command);
    }

    /**
     * Returns the i-th argument, or null where there is no such argument.
     */
    public Object getArgument(int i) {
	if (arguments == null || i < 0 || i >= arguments.length) {
	    return (null);
	}
	return (arguments[i]);
    }
}
