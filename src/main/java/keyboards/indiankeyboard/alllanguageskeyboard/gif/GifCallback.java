package keyboards.indiankeyboard.alllanguageskeyboard.gif;

/**
 * Callback for handling sticker page events.
 *
 */
public interface GifCallback {

}
