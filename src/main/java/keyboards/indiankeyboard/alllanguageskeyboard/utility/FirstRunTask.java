/*
 * Installs the two packs bundled in the assets on a background thread. It first resolves the
 * storage folders, then copies every asset file of each pack into a folder named after the pack,
 * under the sticker or GIF pack folder. Only after both copies succeed does it write the
 * installed-pack lists and clear the "firstrun" flag. A failed copy leaves the flag unset, so the
 * setup runs again next time.
 */
package keyboards.indiankeyboard.alllanguageskeyboard.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * First-run setup: copies the bundled default packs, the sticker pack "CherrySprey" and the GIF
 * pack "Kitty", from assets/packs into the pack folders, records them as installed ("stknm",
 * "gifnm") and sets "firstrun" to false.
 */
public class FirstRunTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public FirstRunTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences prefs = context.getSharedPreferences(KeyboardSettings.prefsName, Context.MODE_PRIVATE);
        // copyPack reads the pack folders from the static fields set here, so this call must come
        // first.
        KeyboardSettings.initStoragePaths(context, Environment.getExternalStorageState(), prefs);
        try {
            copyPack("CherrySprey", KeyboardSettings.stickerZipDir);
            copyPack("Kitty", KeyboardSettings.gifZipDir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // commit writes synchronously, so the flag is stored by the time doInBackground returns;
        // AppHost.firstRun polls for that.
        prefs.edit().putString("stknm", "[\"CherrySprey\"]")
                .putString("gifnm", "[\"Kitty\"]")
                .putBoolean("firstrun", false).commit();
        return null;
    }

    private void copyPack(String name, String packDir) throws IOException {
        File folder = new File(packDir, name);
        folder.mkdirs();
        for (String file : context.getAssets().list("packs/" + name)) {
            FileOutputStream out = new FileOutputStream(new File(folder, file));
            out.write(KeyboardSettings.readAll(context.getAssets().open("packs/" + name + "/" + file)));
            out.close();
        }
    }
}
