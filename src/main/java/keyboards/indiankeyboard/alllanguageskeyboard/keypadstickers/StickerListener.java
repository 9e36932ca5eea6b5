/*
 * Marker interface with no methods, implemented by StickerPopup and StickerGridPage.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers;

public interface StickerListener {
}
