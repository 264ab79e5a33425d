/*
 * Reads serialized messages from one client socket and hands each one to the message handler along
 * with the connection index. Only classes accepted by isAcceptedClass are resolved, and object
 * graphs deeper than 20 are rejected. Rejected classes and bad records are logged and skipped,
 * while stream corruption or any other I/O error ends the loop. After the loop, the handler's
 * kickout removes the player and closes the output side, and then the socket is closed.
 */
package vct.server;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.Socket;

import vct.common.Debug;
import vct.common.Message;

public class ConnectionThread extends Thread {
    private Socket s;
    private MessageHandler mh;
    private int index;
    public ConnectionThread(Socket s, int index) {
	super("ConnectionThread"+index);
	this.s = s;
	this.index = index;
	this.mh = null;
    }

    public void addMessageHandler(MessageHandler mh) {
	this.mh = mh;
    }

    /**
     * Strips leading '[' from array names. Primitive arrays such as "[I" pass. Object arrays
     * "[L...;" are judged by their element class, e.g. "[[Ljava.lang.String;" has dims 2, is cut
     * to "java.lang.String" and passes.
     */
    private static boolean isAcceptedClass(String name) {
	int dims = 0;
	while (dims < name.length() && name.charAt(dims) == '[') {
	    dims++;
	}
	if (dims > 0) {
	    if (name.length() == dims + 1) {
		return (true);
	    }
	    if (name.charAt(dims) != 'L' || !name.endsWith(";")) {
		return (false);
	    }
	    name = name.substring(dims + 1, name.length() - 1);
	}
	// Accepts the vct.common package plus exactly Object, String and Vector.
	return (name.startsWith("vct.common.")
		|| name.equals("java.lang.Object")
		|| name.equals("java.lang.String")
		|| name.equals("java.util.Vector"));
    }

    public void run() {
	ObjectInputStream msgInputStream;
	try {
	    msgInputStream = new ObjectInputStream (new BufferedInputStream
						   (s.getInputStream())) {
		    protected Class resolveClass(ObjectStreamClass desc)
			throws IOException, ClassNotFoundException {
			// Rejection happens while the class descriptor is resolved, before any instance is
			// built; the read loop logs it and keeps reading.
			if (!isAcceptedClass(desc.getName())) {
			    throw new ClassNotFoundException(desc.getName());
			}
			return super.resolveClass(desc);
		    }
		};
	    msgInputStream.setObjectInputFilter
		(ObjectInputFilter.Config.createFilter("maxdepth=20"));
	    Debug.println("New ConnectionThread ["+index+"]");

	    // receive messages and pass them to the handler
	    while (true) {
		try {
		    // Blocks until a complete object has arrived.
		    Message msg = (Message)msgInputStream.readObject();
		    if (mh != null) {
			mh.handleMessage(msg, index);
		    }
		} catch (ClassNotFoundException cnf) {
		    System.err.println("ConnectionThread ["
				       +index+"]: "+cnf.getMessage());
		} catch (InvalidClassException e) {
		    System.err.println("ConnectionThread ["
				       +index+"]: "+e.getMessage());
		} catch (OptionalDataException e) {
		    System.err.println("ConnectionThread ["
				       +index+"]: "+e.getMessage());
		} catch (StreamCorruptedException e) {
		    System.err.println("ConnectionThread ["+index+"]: "
				       +"fatal error (stream corrupted)");
		    break;
		} catch (IOException e) {
		    System.err.println("ConnectionThread ["+index+"]: "
				       +"fatal error (I/O error)");
		    break;
		}
	    }
	    msgInputStream.close();
	} catch (IOException e) {
	    System.err.println("ConnectionThread ["+index+"]: "+e.getMessage());
	}
	// Reached both after the loop ends and when the input stream could not be opened.
	mh.kickout(index);
	//closing socket
	try {
	    s.close();
	} catch (IOException e) {
	    System.err.println("ConnectionThread ["+index+"]: "
			       +"error closing socket");
	}
	System.err.println("ConnectionThread ["+index+"]: "
			   +"connection terminated");
    }
}
