/*
 * Gson model for a JSON object holding two string lists under the keys "gif" and "sticker". Both
 * lists stay null until Gson fills them or a setter runs.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerModel {

@SerializedName("gif")
@Expose
private List<String> gif = null;
@SerializedName("sticker")
@Expose
private List<String> sticker = null;

public List<String> getGif() {
return gif;
}

public List<String> getSticker() {
return sticker;
}

public void setGif(List<String> gif) {
this.gif = gif;
}

public void setSticker(List<String> sticker) {
this.sticker = sticker;
}

}
