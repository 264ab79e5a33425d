/*
 * Dispatches client messages by connection index. System commands cover login, game creation,
 * listing, joining, image requests and card moves, while chat is relayed to the sender's group
 * with a name prefix. A player must log in before creating or joining a game, and create refuses a
 * player who already belongs to a group. kickout runs when a connection ends: it removes the
 * player from the player manager and from their group, then closes the output stream. Replies go
 * only to the sender's index unless a group sends them.
 */
package vct.server;

import vct.common.CardMove;
import vct.common.ChatMessage;
import vct.common.Debug;
import vct.common.ErrorMessage;
import vct.common.GameMessage;
import vct.common.ImageDataContainer;
import vct.common.Message;
import vct.common.SystemCommand;
import vct.common.SystemMessage;
import vct.games.CardGame;
import vct.games.Game;
import vct.games.TarockGame;

public class MessageHandler {
    private PlayerManager playerManager;
    private GameManager gameManager;
    private ImageManager imageManager;
    private ConnectionManager connectionManager;

    public MessageHandler(ConnectionManager cm,
			  PlayerManager pm, GameManager gm, ImageManager im) {
	
	connectionManager = cm;
	playerManager = pm;
	gameManager = gm;
	imageManager = im;
    }

    private void parseSystemCommand(SystemCommand sc, int index) {
	Message m;
	// Command names are matched case-insensitively; arguments are read by position, and a null
	// argument is treated as missing.
	Debug.println("parsing SystemCommand: "+sc.getCommand());
	
	if (sc.getCommand().equalsIgnoreCase("help")){
	    m = new SystemMessage("commands:\n"
				  +"help \n"
				  +"login <name> [nickname]\n"
				  +"create <type> <name>\n"
				  +"join <name>\n"
				  +"list ");
	    connectionManager.sendMessage(index, m);
	} else if (sc.getCommand().equalsIgnoreCase
		   ("login")){
	    //login
	    if (sc.getArgument(0) == null) {
		//no player name for login specified!
		connectionManager.sendMessage(index,
					   new ErrorMessage
					      ("usage: login <name> [nickname]"));
	    } else {
		// The check is by connection index, so the chosen name is not compared with other
		// connections' players.
		if (playerManager.getPlayer(index) != null) {
		    //player already exists
		    connectionManager.sendMessage(index,
						  new ErrorMessage
						  ("login: player '"
						   +(String)sc.getArgument(0)+
						   "' already exists."));
		} else {
		    //Add new player
		    ServerPlayer p = new ServerPlayer((String)sc.getArgument(0),
						      (String)sc.getArgument(1),
						      index);
		    if (playerManager.addPlayer(index, p) == true) {
			connectionManager.sendMessage
			    (index, new GameMessage("login_success",
						    p.getPlayer()));
		    } else {
			connectionManager.sendMessage
			    (index, new ErrorMessage
			     ("login: already logged in as '"+
			      playerManager.getPlayer(index).getName()
			      +"'"));
		    }
		}
	    }
	} else if (sc.getCommand().equalsIgnoreCase
			("create")) {
	    // Both parts are required: argument 0 is the game type and argument 1 is the game name.
	    if (sc.getArgument(0) == null || sc.getArgument(1) == null) {
		//invalid game components for create
		connectionManager.sendMessage(index,
					      new ErrorMessage("usage: create <type> <name>"));
	    } else {
		if (playerManager.getPlayer(index) == null) {
		    //player not logged in yet
		    connectionManager.sendMessage(index,
						  new ErrorMessage
						     ("create: please login first"));
		} else if (playerManager.getPlayer(index).getGroup() != null) {
		    //player is already member of another group
		    connectionManager.sendMessage(index,
						  new ErrorMessage
						  ("create: already member of group '"
						   +playerManager.getPlayer(index).getGroup().getName()
						   +"'"));
		} else if (gameManager.getGame((String)sc.getArgument(1))
			   != null) {
		    //game name already exists
		    connectionManager.sendMessage(index,
						  new ErrorMessage
						  ("create: '"
						   +sc.getArgument(1)
						   +"' already exists"));
		} else if (((String)sc.getArgument(0)).equalsIgnoreCase
			   (Game.TAROCK)) {
		    //tarock creation
		    ServerPlayer p = playerManager.getPlayer(index);
		    // Tarock tables are fixed at 4 players and 54 cards, with images from "cards.tarock";
		    // 4 players give 13 card containers.
		    TarockGame tarockGame = new TarockGame
			((String)sc.getArgument(1), p, connectionManager, 4,
			 imageManager.getImageDataContainer("cards.tarock"),
			 54);
		    // init must run before join, because join sends the containers that init creates.
		    tarockGame.init();
		    gameManager.registerGame(tarockGame);
		    connectionManager.sendMessage
			(index, new SystemMessage
			    ("game '"+sc.getArgument(1)+"' created"));
		    // The creator joins last, takes seat 0 and receives the layout and containers.
		    tarockGame.join(p);
		} else if (((String)sc.getArgument(0)).equalsIgnoreCase
			   (Game.HOSENABE)) {
		    //hosenabe creation: nothing happens
		} else {
		    //invalid game type for create
		    connectionManager.sendMessage
			(index, new ErrorMessage
			    ("create: unknown game type '"
			     +sc.getArgument(0)+"'"));
		}		
	    }
	} else if (sc.getCommand().equalsIgnoreCase
		   ("list")) {
	    // One game name per line, empty when no games are registered.
	    String gameList = gameManager.listGames();
	    if (gameList != "") {
		connectionManager.sendMessage
		    (index, new SystemMessage (gameList));
	    } else {
		connectionManager.sendMessage
		    (index, new SystemMessage
			("list: no games registered"));
	    }
	} else if (sc.getCommand().equalsIgnoreCase
		   ("join")) {
	    //join
	    if (sc.getArgument(0) == null) {
		//invalid game name for join
		connectionManager.sendMessage
		    (index, new ErrorMessage("usage: join <name>"));
	    } else {
		ServerPlayer p = playerManager.getPlayer(index);
		Group g = gameManager.getGame((String)sc.getArgument(0));
		if (p == null) {
		    //player not logged in yet
		    connectionManager.sendMessage
			(index, new ErrorMessage
			    ("join: please login first"));
		} else if (g != null) {
		    if (g.isMember(index) == false) {
			g.join(playerManager.getPlayer(index));
			// Game.join turns a player away without reporting it when the game is full, so
			// membership is checked again here to tell success from a full game.
			if (g.isMember(index)) {
			    connectionManager.sendMessage
				(index, new SystemMessage
				    ("joined game '"
				     +sc.getArgument(0)+"'"));
			} else {
			    connectionManager.sendMessage
				(index, new ErrorMessage
				    ("join: game '"
				     +sc.getArgument(0)+"' is full"));
			}
		    } else {
			connectionManager.sendMessage
			    (index, new ErrorMessage
				("join: you already are a member of game '"
				 +sc.getArgument(0)+"'"));
		    }
		} else {
		    connectionManager.sendMessage
			(index, new ErrorMessage
			    ("game '"+sc.getArgument(0)
			     +"' not found"));
		}
	    }
	} else if (sc.getCommand().equalsIgnoreCase
		   ("request_cardimages")) {
	    Debug.println("request card images: "
			  +(String)sc.getArgument(0));
	    // The key is "cards." plus the argument, e.g. "tarock" gives "cards.tarock"; an unknown
	    // name sends a message holding null.
	    connectionManager.sendMessage
		(index,  new GameMessage
		    ("cardimage_transfer",
		     imageManager.getImageDataContainer
		     ("cards."+sc.getArgument(0))));
	} else if (sc.getCommand().equalsIgnoreCase
		   ("request_playerimage")) {
	    Debug.println("request player image: "
			  +(String)sc.getArgument(0));
	    ImageDataContainer idc = imageManager.getImageDataContainer
		("player."+sc.getArgument(0));
	    // Unlike card images, nothing is sent when no player image is found.
	    if (idc != null) {
		connectionManager.sendMessage
		    (index, new GameMessage
			("playerimage_transfer", idc));
	    }
	} else if (sc.getCommand().equalsIgnoreCase
		   ("move_cards")) {
	    ServerPlayer p = playerManager.getPlayer(index);
	    Group g;
	    if (p != null) {
		g = p.getGroup();
		// A move applies only to the sender's own card game; a player with no group, or a group
		// that is not a card game, is ignored.
		if (g instanceof CardGame) {
		    ((CardGame)g).moveCards
			((CardMove)sc.getArgument(0), p);
		}
	    }
	} else if (sc.getCommand().equalsIgnoreCase
		   ("test")) {
	    Debug.println("test message.");
	    // Sends the container stored under "background0".
	    ImageDataContainer idc = imageManager.getImageDataContainer
		("background0");
	    connectionManager.sendMessage
		(index, new GameMessage
		    ("backgroundImage", idc));
	} else {
	    //invalid command
	    connectionManager.
		sendMessage(index, new ErrorMessage
		    (sc.getCommand()
		     +": unknown command"
		     +"\n(type 'help' for a list of commands)"));
	}
    }

    public void handleMessage(Message m, int index) {
	ServerPlayer p = null;
	// Only SystemCommand and ChatMessage are handled; any other type is only logged.
	if (m instanceof SystemCommand) {
	    parseSystemCommand((SystemCommand)m, index);
	} else if (m instanceof ChatMessage) {
	    p = playerManager.getPlayer(index);
	    // Chat from a connection with no player, or from a player outside any group, is dropped
	    // without a reply.
	    if (p != null && p.getGroup() != null) {
		((ChatMessage)m).setPrefix("<"+p.getName()+"> ");
		p.getGroup().sendMessage(m);
	    }
	} else {
	    System.err.println("MessageHandler: unknown message type");
	}
    }

    public void kickout(int index) {
	ServerPlayer p;
	p = playerManager.removePlayer(index);
	// A connection that never logged in has no player, so only its stream is closed.
	if (p != null) {
	    Group g = p.getGroup();
	    if (g != null) {
		// Leaving notifies the remaining members and, for a game, frees the seat number.
		g.leave(p);
	    }
	}	
	// Closes the output side; the reading thread closes the input stream and the socket.
	connectionManager.closeConnection(index);
    }
}
