// Stand-in for the SuperNova emoji library: its emoji panel, a grid of emoji made from Unicode
// code-point ranges above a backspace button.
package hani.momanii.supernova_emoji_library.a;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

/** Emoji panel. A tap on an emoji commits it into the current input connection. */
public class a_2 {
    // Inclusive ranges: faces, more faces, hands, plants and food, transport.
    private static final int[][] RANGES = {
            {0x1F600, 0x1F64F}, {0x1F910, 0x1F92F}, {0x1F446, 0x1F450},
            {0x1F330, 0x1F37F}, {0x1F680, 0x1F6C5}};

    private final Context context;
    private LinearLayout rootView;
    private InputConnection inputConnection;
    private boolean shown = false;

    /** hostView is the layout the caller shows the panel in; the caller adds a() to it. */
    public a_2(Context context, View hostView) {
        this.context = context;
    }

    /** Builds the panel: the emoji grid filling the space, the backspace button below it. */
    public void b() {
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final List<String> emojis = new ArrayList<String>();
        for (int[] range : RANGES) {
            for (int cp = range[0]; cp <= range[1]; cp++) {
                if (Character.isDefined(cp)) {
                    emojis.add(new String(Character.toChars(cp)));
                }
            }
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth((int) (48 * context.getResources().getDisplayMetrics().density));
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emojis) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(24);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (inputConnection != null) {
                    inputConnection.commitText(emojis.get(position), 1);
                }
            }
        });
        rootView.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        ImageButton backspace = new ImageButton(context);
        backspace.setId(R.id.emojis_backspace);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        rootView.addView(backspace, params);
    }

    /** Records whether the panel is showing; the caller shows it by adding a() to its layout. */
    public void a(boolean shown) {
        this.shown = shown;
    }

    /** The panel's view, built by b(). */
    public View a() {
        return rootView;
    }

    /** The connection a tapped emoji is committed into. */
    public void a(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }
}
