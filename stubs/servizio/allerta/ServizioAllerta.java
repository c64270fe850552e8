// Stand-in del servizio Allerta Meteo Emilia-Romagna (allertameteo.regione.emilia-romagna.it/o/api/allerta/),
// non raggiungibile da qui: un HttpServer su 127.0.0.1 e una porta libera che calcola get-time-series e
// get-sensor-values dai dati di stubs/servizio/stazioni.txt e dalla richiesta.
package allerta;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServizioAllerta {

    private static final String VARIABILE = "254,0,0/1,-,-,-/B13215";
    private static final long MEZZORA = 30 * 60 * 1000;
    private final HttpServer server;
    private final List<String[]> stazioni = new ArrayList<>();

    public ServizioAllerta() throws IOException {
        for (String riga : Files.readAllLines(Paths.get("stubs/servizio/stazioni.txt"))) {
            if (!riga.startsWith("#")) {
                stazioni.add(riga.split(";"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/o/api/allerta/get-time-series", s -> rispondi(s, serieTemporale(parametri(s))));
        server.createContext("/o/api/allerta/get-sensor-values", s -> rispondi(s, valoriSensori(parametri(s))));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/o/api/allerta/";
    }

    public void ferma() {
        server.stop(0);
    }

    // l'orario della lettura i di n: l'ultima cade alla mezz'ora piu' recente, letta una volta per risposta
    private static long orario(int i, int n, long ultima) {
        return ultima - (n - 1 - i) * MEZZORA;
    }

    private String serieTemporale(Map<String, String> p) {
        long ultima = System.currentTimeMillis() / MEZZORA * MEZZORA;
        StringBuilder json = new StringBuilder("[");
        for (String[] stazione : stazioni) {
            if (stazione[0].equals(p.get("stazione")) && VARIABILE.equals(p.get("variabile"))) {
                String[] livelli = stazione[5].split(" ");
                for (int i = 0; i < livelli.length; i++) {
                    json.append(i > 0 ? "," : "").append("{\"t\":").append(orario(i, livelli.length, ultima))
                            .append(",\"v\":").append(livelli[i]).append("}");
                }
            }
        }
        return json.append("]").toString();
    }

    private String valoriSensori(Map<String, String> p) {
        if (!VARIABILE.equals(p.get("variabile")) || p.get("time") == null) {
            return "[]";
        }
        long time = Long.parseLong(p.get("time"));
        long ultima = System.currentTimeMillis() / MEZZORA * MEZZORA;
        StringBuilder json = new StringBuilder("[{\"time\":\"" + time + "\"}");
        for (String[] stazione : stazioni) {
            String[] livelli = stazione[5].split(" ");
            String valore = "null";
            for (int i = 0; i < livelli.length; i++) {
                if (orario(i, livelli.length, ultima) <= time) {
                    valore = livelli[i];
                }
            }
            json.append(",{\"idstazione\":\"").append(stazione[0]).append("\",\"nomestaz\":\"").append(stazione[1])
                    .append("\",\"value\":").append(valore).append(",\"soglia1\":").append(stazione[2])
                    .append(",\"soglia2\":").append(stazione[3]).append(",\"soglia3\":").append(stazione[4]).append("}");
        }
        return json.append("]").toString();
    }

    private static Map<String, String> parametri(HttpExchange scambio) {
        Map<String, String> p = new HashMap<>();
        String query = scambio.getRequestURI().getRawQuery();
        for (String coppia : query == null ? new String[0] : query.split("&")) {
            String[] kv = coppia.split("=", 2);
            p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return p;
    }

    private static void rispondi(HttpExchange scambio, String json) throws IOException {
        byte[] corpo = json.getBytes(StandardCharsets.UTF_8);
        scambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        scambio.sendResponseHeaders(200, corpo.length);
        try (OutputStream out = scambio.getResponseBody()) {
            out.write(corpo);
        }
    }
}
