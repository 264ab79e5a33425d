package vct.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * A named set of images; it keeps the bytes of each image (PNG), so that
 * they travel to the client. The images are resources under /images/.
 */
public class ImageDataContainer implements Serializable {
    private String name;
    private Vector images;

    public ImageDataContainer(String name) {
	this.name = name;
	this.images = new Vector();
    }

    public String getName() {
	return (name);
    }

    public int getImageCount() {
	return (images.size());
    }

    /**
     * Returns the bytes of the i-th image, or null if it was not found.
     */
    public byte[] getImage(int i) {
	return ((byte[])images.get(i));
    }

    /**
     * Loads the card images cards/set/0 to cards/set/(count-1).
     */
    public void loadCardImages(String set, int count) {
	for (int i = 0; i < count; i++) {
	    loadImage("cards/"+set+"/"+i);
	}
    }

    /**
     * Loads one image, such as players/player1; a missing image is
     * reported and kept as null, so that the others keep their places.
     */
    public void loadImage(String path) {
	byte data[] = null;
	InputStream in = ImageDataContainer.class.getResourceAsStream
	    ("/images/"+path+".png");
	if (in == null) {
	    System.err.println("ImageDataContainer '"+name+"': image '"
			       +path+"' not found");
	} else {
	    try {
		data = in.readAllBytes();
		in.close();
	    } catch (IOException e) {
		System.err.println("ImageDataContainer '"+name+"': error "
				   +"reading image '"+path+"'");
	    }
	}
	images.add(data);
    }
}
