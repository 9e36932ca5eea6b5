/*
 * Builds the view for one sticker page: it inflates the grid layout, picks the pack's names and
 * attaches a StickerGridAdapter to the grid. The page keeps its view for its whole life, so a
 * pager can add and remove that same view again and again.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.keypadstickers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;

import keyboards.indiankeyboard.alllanguageskeyboard.R;
import keyboards.indiankeyboard.alllanguageskeyboard.utility.KeyboardSettings;

public class StickerPage {
	
	StickerListener host;
	public View view;
	StickerPopup callback;
	private boolean loaded=false;
	String[] stickerNames;
	SharedPreferences prefs;
	
	public StickerPage(Context context, String[] names,StickerListener host,final StickerPopup callback,final boolean compact){
		
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		prefs=context.getSharedPreferences(KeyboardSettings.prefsName,
				Context.MODE_PRIVATE);
		
		this.callback=callback;
		
	    view = layoutInflater.inflate(R.layout.sticker_grid, null);
	    setHost(host);
	    GridView gv= view.findViewById(R.id.stk_GridView); 
	   
		// A null array falls back to the "CherrySprey" entry of stickers.
		if(names!=null){
			stickerNames=names;
		}else{
			stickerNames=KeyboardSettings.stickers.get("CherrySprey");
		}
	    
	    // Arrays.asList only gives a fixed-size view of the array, so it is copied into a real
	    // ArrayList for the adapter. A missing fallback entry leaves the array null, and this line
	    // then throws.
	    final ArrayList<String> stickerNamesList = new ArrayList<String>(Arrays.asList(stickerNames));
	    
	    StickerGridAdapter adapter=new StickerGridAdapter(view.getContext(),stickerNamesList);
	    
	    // Passes an empty listener, since StickerPageListener declares no methods.
	    adapter.setListener(new StickerPageListener() { 			
			
		});
	  	gv.setAdapter(adapter);
	
	}
	
	
	public interface StickerPageListener {
		
	}


	private void setHost(StickerListener host) {
		this.host=host;
		
	}
	

}
