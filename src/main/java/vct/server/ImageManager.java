/*
 * Stores image data containers under unique names, with lookup and removal by name.
 */
package vct.server;

import vct.common.ImageDataContainer;

public interface ImageManager {
    public boolean addImageDataContainer(String name, ImageDataContainer idc);
    public ImageDataContainer getImageDataContainer(String name);
    public ImageDataContainer removeImageDataContainer(String name);
}
