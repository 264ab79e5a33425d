/*
 * Holds a named set of players who receive messages together. join and leave add or remove a
 * member and announce it to the members. sendMessage writes a message to each member's connection
 * through the connection manager.
 */
package vct.server;

import java.util.LinkedList;
import java.util.ListIterator;

import vct.common.Message;
import vct.common.SystemMessage;

public class Group {
    protected String name;
    protected ServerPlayer owner;
    protected ConnectionManager connectionManager;
    protected LinkedList members;

    public Group(String name, ServerPlayer owner, ConnectionManager cm) {
	this.name = name;
	this.owner = owner;
	this.connectionManager = cm;
	this.members = new LinkedList();
    }

    public void join(ServerPlayer newMember) {
	// The notice goes out before the new member is added, so the joiner does not receive it.
	sendMessage(new SystemMessage("Player '"+newMember.getName()
				      +"' joined has joined the game."));
	members.add(newMember);
	newMember.setGroup(this);
    }

    public void leave(ServerPlayer p) {
	// The player is removed first, so they do not receive their own leaving notice.
	members.remove(p);
	sendMessage(new SystemMessage("Player '"+p.getName()
				      +"' has left the game."));
    }

    /**
     * Membership is matched by connection index, not by object identity.
     */
    public boolean isMember(int i) {
	ListIterator li;
	li = members.listIterator(0);
	while (li.hasNext()) {
	    if (((ServerPlayer)li.next()).getIndex() == i)
		return(true);
	}
	return(false);
    }

    public boolean isMember(ServerPlayer p) {
	if (p == null) {
	    return(false);
	}
	return(isMember(p.getIndex()));
    }

    /**
     * Positional in joining order; throws for an index outside 0 to size-1.
     */
    public ServerPlayer getMember(int i) {
	return((ServerPlayer)members.get(i));
    }

    public ServerPlayer getOwner() {
	// Returns the member who has been in the group longest, and throws on an empty group.
	return ((ServerPlayer)members.getFirst());
    }

    public String getName() {
	return (name);
    }

    public int getGroupSize() {
	return(members.size());
    }

    public void sendMessage(Message m) {
	ListIterator li;
	li = members.listIterator(0);
	while (li.hasNext()) {
	    connectionManager.sendMessage(((ServerPlayer)li.next()).
					  getIndex(), m);
	}
    }
}
