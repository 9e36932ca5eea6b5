/*
 * Stand-in for the sticker/GIF store server: keyboard.php lists the packs held in a data folder
 * ({"sticker":["stickers/<Pack>.png",...],"gif":["gifs/<Pack>.gif",...]}), each listed path
 * serves the pack's first image as its preview, and the same path ending in .zip serves the pack
 * zipped as <Pack>/<image>..., built from the folder on request.
 */
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StoreServer {

    /** Folder under the data folder and image extension of each kind. */
    private static final Map<String, String> KINDS = Map.of("stickers", ".png", "gifs", ".gif");

    private static final Pattern PACK_FILE = Pattern.compile("/(stickers|gifs)/([^/]+)(\\.png|\\.gif|\\.zip)");

    private final HttpServer server;
    private final File root;

    private StoreServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one) with the packs in stubs/store. */
    public static StoreServer start(int port) throws IOException {
        return start(port, new File("stubs/store"));
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one) with the packs in root. */
    public static StoreServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StoreServer store = new StoreServer(server, root);
        server.createContext("/", store::handle);
        server.start();
        return store;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher m = PACK_FILE.matcher(path);
        File[] images = m.matches() ? images(m.group(1), m.group(2)) : new File[0];
        if (path.equals("/keyboard.php")) {
            Map<String, List<String>> listing = new LinkedHashMap<>();
            listing.put("sticker", list("stickers"));
            listing.put("gif", list("gifs"));
            reply(exchange, "application/json; charset=UTF-8", new Gson().toJson(listing).getBytes(StandardCharsets.UTF_8));
        } else if (images.length > 0 && m.group(3).equals(".zip")) {
            reply(exchange, "application/zip", zip(m.group(2), images));
        } else if (images.length > 0 && m.group(3).equals(KINDS.get(m.group(1)))) {
            reply(exchange, "image/" + m.group(3).substring(1), Files.readAllBytes(images[0].toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /** Preview paths of the packs of one kind that hold at least one image, by name. */
    private List<String> list(String kind) {
        List<String> paths = new ArrayList<>();
        String[] packs = new File(root, kind).list();
        if (packs != null) {
            Arrays.sort(packs);
            for (String pack : packs) {
                if (images(kind, pack).length > 0)
                    paths.add(kind + "/" + pack + KINDS.get(kind));
            }
        }
        return paths;
    }

    /** The pack's images by name, so the first one is the preview; empty for an unknown pack. */
    private File[] images(String kind, String pack) {
        File[] images = new File(new File(root, kind), pack).listFiles((dir, name) -> name.endsWith(KINDS.get(kind)));
        if (images == null)
            return new File[0];
        Arrays.sort(images);
        return images;
    }

    /** The zip the app extracts into its pack folder: a folder named after the pack. */
    private static byte[] zip(String pack, File[] images) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(pack + "/"));
            zip.closeEntry();
            for (File image : images) {
                zip.putNextEntry(new ZipEntry(pack + "/" + image.getName()));
                zip.write(Files.readAllBytes(image.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Sends the whole body with its length, which the app uses for download progress. */
    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts on the port given first (default 8082) with the data folder given second, and prints its URL. */
    public static void main(String[] args) throws IOException {
        StoreServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082,
                new File(args.length > 1 ? args[1] : "stubs/store"));
        System.out.println("Store stand-in at http://127.0.0.1:" + server.getPort() + "/");
    }
}
