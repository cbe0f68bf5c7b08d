package module.MediaPool;

/**
 * A pool of downloaded media.
 *
 * @param <C> context the pool works in
 * @param <B> an image
 * @param <L> the cache that holds the images
 */
public interface MediaPoolInterface<C, B, L> {

    /** Size in which an image is asked for. */
    enum ImageResource {
        SMALL, MEDIUM, LARGE
    }

    /**
     * @return the image at this address in the given size, or null while it is not loaded
     */
    B getImage(String url, ImageResource size);
}
