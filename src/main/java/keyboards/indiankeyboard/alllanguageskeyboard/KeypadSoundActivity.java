/*
 * Screen that lists the available keyboard sounds in a grid. A background task builds one entry
 * per public field of SoundResources.SoundIds and puts a "Default" entry with resource id 0 in
 * front. Back on the UI thread, the task hides the loading text and sets a SoundListAdapter on the
 * grid. The back button simply calls onBackPressed.
 */
package keyboards.indiankeyboard.alllanguageskeyboard;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import keyboards.indiankeyboard.alllanguageskeyboard.adapters.SoundListAdapter;
import keyboards.indiankeyboard.alllanguageskeyboard.model.SoundItem;

public class KeypadSoundActivity extends Activity {
    GridView soundGrid;
    TextView loadingText;
    SoundListAdapter soundAdapter;


    // Builds one entry per sound resource field, named after the field
    public ArrayList<SoundItem> loadSoundList() {

        ArrayList<SoundItem> list = new ArrayList<SoundItem>();

        // getFields returns public fields in no guaranteed order, so the grid order after the
        // Default entry is not fixed.
        Field[] fields = SoundResources.SoundIds.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                SoundItem soundItem = new SoundItem();
                soundItem.name = fields[i].getName();
                // Reads a static int field; a field that is not static or not an int throws, is
                // logged by the catch, and is left out of the list.
                soundItem.resId = fields[i].getInt(null);
                list.add(soundItem);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        return list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_keypad);

        soundGrid = findViewById(R.id.gvsounds);
        loadingText = findViewById(R.id.textView1);


        // From Honeycomb on, the task goes to the thread pool so it does not wait behind other
        // AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new LoadSoundsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new LoadSoundsTask().execute();

        findViewById(R.id.ivbtn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
    }

    public class LoadSoundsTask extends AsyncTask<Void, Void, Void> {
        ArrayList<SoundItem> sounds;

        /**
         * Runs on the background thread; inserting at index 0 makes "Default" the first grid item,
         * after which the list holds at least one entry.
         */
        protected Void loadSounds(Void... params) {
            sounds = loadSoundList();
            SoundItem soundItem = new SoundItem();
            soundItem.name = "Default";
            soundItem.resId = 0;

            sounds.add(0, soundItem);
            return null;
        }

        /**
         * Runs on the UI thread after loadSounds finishes, so sounds is already filled in when the
         * adapter is built.
         */
        protected void displaySounds(Void result) {
            loadingText.setVisibility(View.GONE);
            if ((sounds.size() > 0) && (sounds != null))
                soundAdapter = new SoundListAdapter(KeypadSoundActivity.this, sounds);
            soundGrid.setAdapter(soundAdapter);
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadSounds(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            displaySounds(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts, so the loading text is
            // visible while fields are read.
            loadingText.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }


}
