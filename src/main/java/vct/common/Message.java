package vct.common;

import java.io.Serializable;

/**
 * The base of all messages sent between the server and its clients.
 */
public abstract class Message implements Serializable {
}
