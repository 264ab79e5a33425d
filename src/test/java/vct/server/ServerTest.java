/*
 * Runs a real Server on a daemon thread at a free loopback port and drives it with object-stream
 * clients. The tests check replies to login, create, join, list, chat, image requests, card moves
 * and error cases. Client wraps one socket: it writes SystemCommands or raw objects and reads
 * Messages, skipping unrelated ones in game and expect. The helpers owner and joiner give a
 * logged-in player who has created or joined a table. All tests share the one server started in
 * startServer, so each uses its own table and player names.
 */
package vct.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vct.common.*;

/**
 * The server's jobs, through a running Server and clients on loopback.
 */
class ServerTest {
    /**
     * Set once in startServer and read by every Client constructor.
     */
    private static int port;

    @BeforeAll
    static void startServer() throws IOException {
	// Binding port 0 lets the system pick a free port; the probe is closed so the server can bind
	// that port itself.
	ServerSocket probe = new ServerSocket(0);
	port = probe.getLocalPort();
	probe.close();
	// Server.start runs on its own thread so startServer can return; as a daemon, that thread does
	// not keep the JVM alive once the tests end.
	Thread t = new Thread(() -> Server.start(port));
	t.setDaemon(true);
	t.start();
    }

    /** A client as a player runs it. */
    static class Client implements AutoCloseable {
	Socket s;
	ObjectOutputStream out;
	ObjectInputStream in;

	Client() throws Exception {
	    // Retries because the server thread may not be listening yet: up to 51 attempts 100 ms
	    // apart, rethrowing the ConnectException on the attempt with i equal to 50.
	    for (int i = 0; s == null; i++) {
		try {
		    s = new Socket(InetAddress.getLoopbackAddress(), port);
		} catch (ConnectException e) {
		    if (i == 50) {
			throw e;
		    }
		    Thread.sleep(100);
		}
	    }
	    // Each read waits at most 5 s, so a reply that never comes fails the test with a timeout
	    // instead of hanging it.
	    s.setSoTimeout(5000);
	    // An ObjectInputStream on the other side blocks in its constructor until it reads this
	    // stream's header, so the header is flushed at once.
	    out = new ObjectOutputStream(s.getOutputStream());
	    out.flush();
	}

	Client(String name) throws Exception {
	    this();
	    // Waits for login_success, discarding anything sent before it.
	    send("login", name);
	    game("login_success");
	}

	void post(Object o) throws IOException {
	    // Takes any object, not only a Message, so tests can send classes the server must refuse.
	    out.writeObject(o);
	    out.flush();
	}

	/**
	 * With no arguments this sends an empty array, and getArgument answers null for any index of
	 * it.
	 */
	void send(String command, Object... arguments) throws IOException {
	    post(new SystemCommand(command, arguments));
	}

	Message next() throws Exception {
	    // Opened on the first read, since the ObjectInputStream constructor blocks until the
	    // server's stream header arrives.
	    if (in == null) {
		in = new ObjectInputStream(s.getInputStream());
	    }
	    return ((Message)in.readObject());
	}

	/** The text of the very next message. */
	String text() throws Exception {
	    // Uses the very next message, so callers rely on nothing else arriving first; ErrorMessage
	    // passes the cast as a SystemMessage, but a game or chat message fails it.
	    return (((SystemMessage)next()).getText());
	}

	/** Reads on until a game message of the type. */
	GameMessage game(String type) throws Exception {
	    // Every other message is thrown away; with the socket timeout, a type that never comes
	    // ends in a SocketTimeoutException.
	    while (true) {
		Message m = next();
		if (m instanceof GameMessage
		    && ((GameMessage)m).getType().equals(type)) {
		    return ((GameMessage)m);
		}
	    }
	}

	/** Reads on until a system or chat message with the text. */
	void expect(String text) throws Exception {
	    while (true) {
		Message m = next();
		// Since && binds tighter than ||, this matches a SystemMessage (ErrorMessage included) or
		// a ChatMessage whose whole text, prefix included, equals the given text.
		if (m instanceof SystemMessage
		    && ((SystemMessage)m).getText().equals(text)
		    || m instanceof ChatMessage
		    && ((ChatMessage)m).getText().equals(text)) {
		    return;
		}
	    }
	}

	public void close() throws IOException {
	    // Closing the socket is how tests make the server see a player leave.
	    s.close();
	}
    }

    /** Logs a player in and lets it join the table, as a second player. */
    private static Client joiner(String name, String table) throws Exception {
	Client c = new Client(name);
	c.send("join", table);
	// Waiting for the confirmation text also skips join_success and the other messages sent before
	// it.
	c.expect("joined game '"+table+"'");
	return (c);
    }

    private static Client owner(String name, String table) throws Exception {
	Client c = new Client(name);
	c.send("create", "tarock", table);
	// join_success shows the creator was seated at the new table.
	c.game("join_success");
	return (c);
    }

    @Test
    void help() throws Exception {
	try (Client c = new Client()) {
	    c.send("help");
	    // help is answered without logging in.
	    assertTrue(c.text().contains("login <name> [nickname]"));
	}
    }

    @Test
    void login() throws Exception {
	try (Client c = new Client()) {
	    c.send("login", "alice", "ali");
	    Player p = (Player)c.game("login_success").getObject();
	    assertEquals("alice", p.getName());
	    assertEquals("ali", p.getNickName());
	}
    }

    @Test
    void createTarock() throws Exception {
	try (Client c = new Client("carol")) {
	    c.send("create", "tarock", "createTable");
	    // Exact reply to create; the game messages come after it.
	    assertEquals("game 'createTable' created", c.text());
	    CardGameLayout layout = (CardGameLayout)c.game("join_success")
		.getObject();
	    assertEquals(13, layout.getNumCardContainers());
	    assertEquals("carol", ((Player)c.game("player_add").getObject())
			 .getName());
	    // Containers 1 to 3 are expected first, in this order, and the stock, index 0, after them;
	    // all its 54 cards arrive hidden as value 0.
	    for (int i = 1; i <= 3; i++) {
		assertEquals(i, ((CardContainer)c.game("cardcontainer_transfer")
				  .getObject()).getIndex());
	    }
	    CardContainer stock = (CardContainer)
		c.game("cardcontainer_transfer").getObject();
	    assertEquals(0, stock.getIndex());
	    assertEquals(54, stock.getCards().length);
	    for (Card card : stock.getCards()) {
		assertEquals(0, card.getValue());
	    }
	}
    }

    @Test
    void list() throws Exception {
	try (Client a = owner("dave", "listTable"); Client c = new Client()) {
	    c.send("list");
	    // The listing names the table followed by a newline, and the listing client needs no
	    // login.
	    assertTrue(c.text().contains("listTable\n"));
	}
    }

    @Test
    void joinTellsBothSides() throws Exception {
	try (Client a = owner("erin", "joinTable");
	     Client b = new Client("frank")) {
	    // The joiner gets the layout and then the confirmation; the owner gets an announcement and
	    // a player_add naming the joiner.
	    b.send("join", "joinTable");
	    CardGameLayout layout = (CardGameLayout)b.game("join_success")
		.getObject();
	    assertEquals("joinTable", layout.getName());
	    b.expect("joined game 'joinTable'");
	    a.expect("Player 'frank' joined has joined the game.");
	    assertEquals("frank", ((Player)a.game("player_add").getObject())
			 .getName());
	}
    }

    @Test
    void fullTableRefusesAndAFreedSeatIsReused() throws Exception {
	try (Client a = owner("olga", "fullTable");
	     Client b = joiner("pete", "fullTable");
	     Client c = joiner("quin", "fullTable");
	     Client d = joiner("rosa", "fullTable");
	     Client e = new Client("sven")) {
	    // The owner and three joiners make four players, so a fifth is refused.
	    e.send("join", "fullTable");
	    assertEquals("join: game 'fullTable' is full", e.text());
	    b.close();
	    // Waiting for the owner to be told ensures the server has handled pete's leaving before
	    // sven tries again.
	    a.expect("Player 'pete' has left the game.");
	    e.send("join", "fullTable");
	    GameMessage m;
	    // Transfers sent for other players are skipped until one names sven; the test expects that
	    // container at index 4.
	    do {
		m = e.game("cardcontainer_transfer");
	    } while (!"sven".equals(m.getPlayerName()));
	    assertEquals(4, ((CardContainer)m.getObject()).getIndex());
	}
    }

    @Test
    void chatReachesTheGroupWithPrefix() throws Exception {
	try (Client a = owner("gina", "chatTable");
	     Client b = joiner("hank", "chatTable")) {
	    // A raw ChatMessage, not a SystemCommand; the sender and the other member both get it back
	    // with the '<hank> ' prefix.
	    b.post(new ChatMessage("hello"));
	    a.expect("<hank> hello");
	    b.expect("<hank> hello");
	}
    }

    @Test
    void imageRequests() throws Exception {
	try (Client c = new Client()) {
	    c.send("request_cardimages", "tarock");
	    ImageDataContainer cards = (ImageDataContainer)
		c.game("cardimage_transfer").getObject();
	    // Tarock expects 54 card images, and the last one, index 53, must have loaded rather than
	    // be kept as null.
	    assertEquals(54, cards.getImageCount());
	    assertNotNull(cards.getImage(53));
	    c.send("request_playerimage", "Player1");
	    ImageDataContainer player = (ImageDataContainer)
		c.game("playerimage_transfer").getObject();
	    assertEquals("Player1", player.getName());
	    assertNotNull(player.getImage(0));
	}
    }

    @Test
    void testSendsTheBackground() throws Exception {
	try (Client c = new Client()) {
	    c.send("test");
	    ImageDataContainer idc = (ImageDataContainer)
		c.game("backgroundImage").getObject();
	    // The test command sends the background as a one-image container.
	    assertNotNull(idc.getImage(0));
	}
    }

    @Test
    void moveCardsRevealsToTheGroup() throws Exception {
	try (Client a = owner("ivy", "moveTable");
	     Client b = joiner("jack", "moveTable")) {
	    // Moves card 5 from stock 0 to container 1 with modifier 1; the card goes out with value
	    // 0, yet every member, the mover included, must get it back with a value from 1 to 54.
	    a.send("move_cards", new CardMove(0, 1, new Card[] {
			new Card(5, 0)}, 1));
	    for (Client c : new Client[] {a, b}) {
		CardMove move = (CardMove)c.game("move_cards").getObject();
		int value = move.getCards()[0].getValue();
		assertTrue(value >= 1 && value <= 54, "value "+value);
	    }
	}
    }

    @Test
    void unknownCommand() throws Exception {
	try (Client c = new Client()) {
	    c.send("dance");
	    // The very first reply must be an ErrorMessage quoting the command and pointing to help.
	    Message m = c.next();
	    assertInstanceOf(ErrorMessage.class, m);
	    assertEquals("dance: unknown command\n(type 'help' for a list of"
			 +" commands)", ((ErrorMessage)m).getText());
	}
    }

    @Test
    void leavingIsToldToTheGroup() throws Exception {
	try (Client a = owner("kim", "leaveTable")) {
	    // The joiner just drops its connection, without any command, and the owner must still be
	    // told.
	    joiner("lou", "leaveTable").close();
	    a.expect("Player 'lou' has left the game.");
	}
    }

    @Test
    void usageAndErrorReplies() throws Exception {
	try (Client a = owner("mia", "taken");
	     Client c = new Client()) {
	    // All commands run in order on one connection: create and join before login are refused, a
	    // bare login gets its usage, and a second login is refused even under a new name.
	    c.send("create", "tarock", "x");
	    assertEquals("create: please login first", c.text());
	    c.send("join", "taken");
	    assertEquals("join: please login first", c.text());
	    c.send("login");
	    assertEquals("usage: login <name> [nickname]", c.text());
	    c.send("login", "ned");
	    c.game("login_success");
	    c.send("login", "ned2");
	    assertEquals("login: player 'ned2' already exists.", c.text());
	    c.send("create", "tarock");
	    assertEquals("usage: create <type> <name>", c.text());
	    c.send("create", "poker", "x");
	    assertEquals("create: unknown game type 'poker'", c.text());
	    c.send("create", "tarock", "taken");
	    assertEquals("create: 'taken' already exists", c.text());
	    c.send("join");
	    assertEquals("usage: join <name>", c.text());
	    c.send("join", "nowhere");
	    assertEquals("game 'nowhere' not found", c.text());
	    // The owner uses expect, not text, because messages of its own table may come first.
	    a.send("join", "taken");
	    a.expect("join: you already are a member of game 'taken'");
	    a.send("create", "tarock", "other");
	    a.expect("create: already member of group 'taken'");
	}
    }

    @Test
    void refusedClassKeepsTheConnection() throws Exception {
	try (Client c = new Client()) {
	    // text reads the very next message, so the test expects no reply to either the File or the
	    // dance command carrying a HashMap (unlike the ErrorMessage a plain dance gets), and help
	    // must still be answered on the same connection.
	    c.post(new File("refused"));
	    c.send("dance", new HashMap());
	    c.send("help");
	    assertTrue(c.text().startsWith("commands:"));
	}
    }
}
