/*
 * Lets the user type an emoticon, add it to the shared custom list and see it listed at once with
 * delete icons. The Add button trims the input and ignores blank text. It then adds through the
 * adapter and clears the field. Back closes the screen.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.emoticon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import keyboards.indiankeyboard.alllanguageskeyboard.R;

/**
 * Screen where the user adds emoticons of their own. They are kept in CustomEmoticonStore, listed
 * here with delete icons, and shown on the custom page of the emoticon panel.
 */
public class KeypadCustomEmotisActivity extends Activity {

    EditText input;
    EmoticonListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoti_activity_custom);
        input = findViewById(R.id.emoti_input);

        // The adapter holds the store's own list, so addItem saves through the store.
        adapter = new EmoticonListAdapter(this, CustomEmoticonStore.getInstance(this));
        // Edit mode from the start, so every row on this screen can be deleted.
        adapter.enableEditMode();
        ((ListView) findViewById(R.id.emoti_list)).setAdapter(adapter);

        findViewById(R.id.emoti_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Whitespace-only input becomes empty after trim and is ignored, so no blank
                // emoticon is ever saved.
                if (text.length() == 0) {
                    return;
                }
                adapter.addItem(text);
                // Cleared only after an add, so ignored input stays in the field.
                input.setText("");
            }
        });

        findViewById(R.id.emoti_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
