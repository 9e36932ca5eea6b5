/*
 * Stand-in for the Input Tools transliteration server: answers the keyboard's suggestion POST
 * (form fields text, itc, num) with ["SUCCESS",[[text,[candidates...]]]]. The candidates are the
 * typed Latin text and a few spelling variants of it, transliterated by ICU4J into the script of
 * the language named by itc ("hi-t-i0-und" -> hi).
 */
package stubs.server;

import com.google.gson.Gson;
import com.ibm.icu.text.Transliterator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InputToolsServer {

    /** Urdu, Sindhi, Kashmiri: Latin to Devanagari, then ICU's Devanagari-to-Urdu letters. */
    private static final String URDU = "Latin-Devanagari;Deva-ur";

    /** Transliterator per language code; codes not listed use Devanagari (hi, mr, ne, sa...). */
    private static final Map<String, String> SCRIPTS = Map.ofEntries(Map.entry("bn", "Latin-Bengali"),
            Map.entry("as", "Latin-Bengali"), Map.entry("gu", "Latin-Gujarati"), Map.entry("pa", "Latin-Gurmukhi"),
            Map.entry("kn", "Latin-Kannada"), Map.entry("ml", "Latin-Malayalam"), Map.entry("or", "Latin-Oriya"),
            Map.entry("ta", "Latin-Tamil"), Map.entry("te", "Latin-Telugu"), Map.entry("ur", URDU),
            Map.entry("sd", URDU), Map.entry("ks", URDU));

    /**
     * Everyday spellings and the romanisation ICU reads for them, longest first. The apostrophe
     * keeps "mm" and "ny" as a cluster (ICU would make the first letter an anusvara).
     */
    private static final String[][] SPELLINGS = { { "chh", "ch" }, { "ch", "c" }, { "mm", "m'm" }, { "ny", "n'y" },
            { "aa", "ā" }, { "ee", "ī" }, { "ii", "ī" }, { "oo", "ū" }, { "uu", "ū" }, { "ai", "ai" }, { "au", "au" },
            { "e", "ē" }, { "o", "ō" }, { "w", "v" } };

    private final HttpServer server;

    private InputToolsServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public static InputToolsServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", InputToolsServer::handle);
        server.start();
        return new InputToolsServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // Only POST is answered here, with 405 for anything else, while the Input Tools service
        // also takes these same fields as a GET query.
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2)
                form.put(field[0], URLDecoder.decode(field[1], StandardCharsets.UTF_8));
        }
        String text = form.getOrDefault("text", "");
        String language = form.getOrDefault("itc", "hi").split("-")[0];
        int num = Integer.parseInt(form.getOrDefault("num", "5"));
        List<String> candidates = candidates(text, SCRIPTS.getOrDefault(language, "Latin-Devanagari"), num);

        // The reply holds only the text and its candidates, unlike the Input Tools service, which
        // adds further elements after the candidates, such as an object giving each candidate's
        // type.
        byte[] reply = new Gson().toJson(List.of("SUCCESS", List.of(List.of(text, candidates))))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * The text as typed comes first, then the text with one lone short vowel doubled, i.e. made
     * long (from the end backwards: "ram" -> "raam"), then the text without the inherent final 'a'
     * (a virama ends the word). Repeats are dropped and at most num are kept.
     */
    static List<String> candidates(String text, String scriptId, int num) {
        Transliterator script = Transliterator.getInstance(scriptId);
        String latin = text.toLowerCase();
        List<String> spellings = new ArrayList<>();
        spellings.add(romanise(latin, true));
        for (int i = latin.length() - 1; i >= 0; i--) {
            boolean alone = (i == 0 || !isVowel(latin.charAt(i - 1)))
                    && (i + 1 == latin.length() || !isVowel(latin.charAt(i + 1)));
            if ("aiu".indexOf(latin.charAt(i)) >= 0 && alone)
                spellings.add(romanise(latin.substring(0, i + 1) + latin.substring(i), true));
        }
        spellings.add(romanise(latin, false));

        Set<String> words = new LinkedHashSet<>();
        for (int i = 0; i < spellings.size() && words.size() < num; i++)
            words.add(script.transliterate(spellings.get(i)));
        return new ArrayList<>(words);
    }

    private static boolean isVowel(char c) {
        return "aeiou".indexOf(c) >= 0;
    }

    /** Rewrites everyday spelling for ICU; with schwa, a word ending in a consonant gets its 'a'. */
    private static String romanise(String latin, boolean schwa) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        outer:
        while (i < latin.length()) {
            for (String[] spelling : SPELLINGS) {
                if (latin.startsWith(spelling[0], i)) {
                    out.append(spelling[1]);
                    i += spelling[0].length();
                    continue outer;
                }
            }
            out.append(latin.charAt(i++));
        }
        return schwa ? out.toString().replaceAll("([bcdfghjklmnpqrstvxyz])(?![\\p{L}'])", "$1a") : out.toString();
    }

    /** Starts on the port given as the first argument (default 8081) and prints its URL. */
    public static void main(String[] args) throws IOException {
        InputToolsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Input Tools stand-in at http://127.0.0.1:" + server.getPort() + "/request");
    }
}
