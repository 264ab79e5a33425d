/*
 * Keeps one object output stream per client connection, keyed by an integer index that is handed
 * out in increasing order, and starts a reading thread for each accepted socket. Messages are sent
 * by index. closeConnection removes the stream, writes a system message and closes it. The counter
 * only grows, so an index is never reused.
 */
package vct.server;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Hashtable;

import vct.common.Message;
import vct.common.SystemMessage;

public class ConnectionManager {
    /**
     * Used by the no-argument constructor; once this many streams are held, new sockets are
     * refused and closed.
     */
    private static final int DEFAULT_MAX_CONNECTIONS = 20;

    private Hashtable connections;
    private int maxConnections;
    private int nextConnectionIndex;

    public ConnectionManager(int maxConnections) {
	this.maxConnections = maxConnections;
	// The number only sets the initial capacity; the limit itself is enforced in newConnection.
	connections = new Hashtable(maxConnections);
	nextConnectionIndex = 0;
    }

    public ConnectionManager() {
	this(DEFAULT_MAX_CONNECTIONS);
    }

    public void sendMessage(int index, Message m) {
	ObjectOutputStream out;
	out = (ObjectOutputStream)connections.get(new Integer(index));
	try {
	    out.writeObject(m);
	    // The stream is buffered, so the client would not receive the message until it is flushed.
	    out.flush(); // important!
	} catch (IOException e) {
	    System.err.println("error sending message.");
	    e.printStackTrace();
	}
    }

    public void newConnection(Socket s, MessageHandler mh) {
	if (connections.size() < maxConnections) {
	    try {
		// The stream is stored before the thread starts, so replies to the client's first message
		// can already be sent on this index.
		connections.put(new Integer(nextConnectionIndex),
				new ObjectOutputStream(new BufferedOutputStream
						       (s.getOutputStream())));
		ConnectionThread ct = new ConnectionThread(s,
							   nextConnectionIndex);
		ct.addMessageHandler(mh);
		ct.start();
		// Advanced only after the stream and thread are set up, so a socket that failed does not
		// use up an index.
		nextConnectionIndex++;
	    } catch (IOException e) {
		System.err.println("error opening output stream.");
		try {
		    s.close();
		} catch (IOException e2) {
		}
	    }
	} else {
	    System.err.println("connection ("
			       +s.getInetAddress().getHostAddress()
			       +") refused: maximum connections reached.");
	    try {
		s.close();
	    } catch (IOException e) {
	    }
	}
    }

    public void closeConnection(int index) {
	ObjectOutputStream out;
	// Removing the stream first means later sendMessage calls for this index no longer find it.
	out = (ObjectOutputStream)connections.remove(new Integer(index));
	try {
	    out.writeObject(new SystemMessage("connection closed by server"));
	    out.flush();
	} catch(IOException e) {
	    // expected: IOException
	}
	try {
	    out.close();
	} catch (IOException e) {
	    // expected: IOException!
	}
    }
}
