/*
 * Runs the game server: main reads an optional port from the first argument, defaulting to
 * DEFAULT_PORT, and exits with status 1 if it is not a number or lies outside 1024 to 65535. start
 * then builds one Database and one ConnectionManager, and a MessageHandler that gets the same
 * Database in three roles. It registers the card, player and background images with that Database
 * and opens a server socket. Each accepted socket then goes to the connection manager together
 * with the shared handler.
 */
package vct.server;

import java.io.IOException;
import java.net.ServerSocket;

import vct.common.Debug;
import vct.common.ImageDataContainer;

public class Server {
    public static final String MAIN_SYNTAX = "syntax: Server [port]";

    /**
     * Copied into Debug.debugLevel at the start of main, before anything else runs.
     */
    private static int debugLevel = 10;

    public static final int DEFAULT_PORT = 9240;

    private static void loadImages(ImageManager imageManager)
    {
	ImageDataContainer tarockCardImages = new ImageDataContainer("tarock");
	tarockCardImages.loadCardImages("tarock", 54);
	imageManager.addImageDataContainer("cards.tarock", tarockCardImages);
	
	ImageDataContainer player1Images = new ImageDataContainer("Player1");
	player1Images.loadImage("players/player1");
	imageManager.addImageDataContainer("player.Player1", player1Images);
	
	ImageDataContainer player2Images = new ImageDataContainer("Player2");
	player2Images.loadImage("players/player2");
	imageManager.addImageDataContainer("player.Player2", player2Images);
	
	ImageDataContainer player3Images = new ImageDataContainer("Player3");
	player3Images.loadImage("players/player3");
	imageManager.addImageDataContainer("player.Player3", player3Images);
	
	ImageDataContainer player4Images = new ImageDataContainer("Player4");
	player4Images.loadImage("players/player4");
	imageManager.addImageDataContainer("player.Player4", player4Images);

	ImageDataContainer background0 = new ImageDataContainer("background");
	background0.loadImage("background0");
	imageManager.addImageDataContainer("background0", background0);
    }

    public final static void start(int port)
    {
	Database database = new Database();
	ConnectionManager connectionManager = new ConnectionManager();
	
	MessageHandler messageHandler = new MessageHandler(connectionManager,
							   database,
							   database,
							   database);

	// Images are registered before the socket opens, so they are already loaded when the first
	// connection arrives.
	loadImages(database);

        ServerSocket serverSocket;
	
	// If the port cannot be bound, start returns without accepting anything and main ends.
	try {
	    serverSocket = new ServerSocket(port);
	} catch(IOException e) {
	    System.err.println("could not create socket on port " + port);
	    return;
	}
	System.out.println("listening on port: " + port);

	// accept connections until an I/O error occurs
	try {
	    while (true) {
		// accept blocks until a client connects; the loop only ends through an IOException.
		connectionManager.newConnection(serverSocket.accept(), messageHandler);
	    }
	} catch (IOException e) {
	    System.err.println("I/O error occured while waiting for a connection");
	    return;
	}
    }

    /**
     * Starts the application.
     * @param args an array of command-line arguments
     */
    public static void main(String[] args) throws IOException
    {
	Debug.debugLevel = debugLevel;
	int port = DEFAULT_PORT;

	// Only the first argument is read; any further arguments are ignored.
	if(args.length >= 1)
	    try {
		port = Integer.parseInt(args[0]);
	    } catch(NumberFormatException e) {
		System.err.println(MAIN_SYNTAX);
		System.exit(1);
	    }
	// A value that parses but is out of range is also rejected, e.g. "80" exits with status 1.
	if(port < 1024 || port > 65535) {
	    System.err.println("unsupported port number: " + port);
	    System.exit(1);
	}
	start(port);
    }
}
