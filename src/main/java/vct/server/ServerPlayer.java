/*
 * Pairs a Player built from name and nickname with server-side data: a mutable index and a Group.
 * The group stays null unless it is passed to the four-argument constructor or set later. getName
 * and getNickName delegate to the Player.
 */
package vct.server;

import vct.common.Player;

public class ServerPlayer
{
    private int index;
    private Group group;
    private Player player;

    public ServerPlayer(String name, String nickName, int index)
    {
	this.index = index;
	group = null;
	player = new Player(name, nickName);
    }

    public ServerPlayer(Group group, String name, String nickName, int index)
    {
	this(name, nickName, index);
	this.group = group;
    }
    
    public void setIndex(int index)
    {
	this.index = index;
    }

    public int getIndex()
    {
	return index;
    }

    public Player getPlayer()
    {
	return player;
    }

    public String getName()
    {
	return player.getName();
    }

    public String getNickName()
    {
	return player.getNickName();
    }

    public void setGroup(Group group)
    {
	this.group = group;
    }

    public Group getGroup()
    {
	return group;
    }
}
