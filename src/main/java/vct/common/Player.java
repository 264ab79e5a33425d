/*
 * Serializable pair of a player's login name and nickname, fixed by the constructor; login_success
 * carries one back to the client.
 */
package vct.common;

import java.io.Serializable;

public class Player implements Serializable {
    private String name;
    private String nickName;

    public Player(String name, String nickName) {
	this.name = name;
	this.nickName = nickName;
    }

    public String getName() {
	return (name);
    }

    public String getNickName() {
	return (nickName);
    }
}
