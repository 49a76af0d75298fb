// Stand-in for the web servers of the three weather providers (ilmeteo.it, 3bmeteo, meteoam), written
// for this project from the pages the app's parsers read. It renders each page from a forecast data
// file, re-read on every request; lines are "provider code dayOffset icon min max" (# starts a comment),
// e.g. "3bmeteo roma 0 1.png 2 11". A negative offset is a past day (ilmeteo.it and 3bmeteo pages list
// it first); a place with no lines for a provider gets a 404. Icons are served as small solid-colour PNGs.
package com.elverio.metameteo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ProviderServer {
    private static final String[] WEEKDAYS = {"Lun", "Mar", "Mer", "Gio", "Ven", "Sab", "Dom"};
    private static final String ILMETEO = "/box/previsioni.php", TREBMETEO = "/moduli_esterni/localita_7_giorni_compatto/",
            METEOAM = "/widget/localita/", TREBMETEO_ICONS = "https://www.3bmeteo.com/images/set_icone/7/40-40/";
    private static final String[] ICON_PATHS = {"/box/ico1/", "/images/set_icone/7/40-40/", "/images/iconemeteo/giorno/32x32/"};

    private final File dataFile;
    private final HttpServer server;

    private ProviderServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        // Listens only on the loopback address over plain HTTP, whereas the real providers' sites
        // are reached over HTTPS; httpjob.route is what sends their URLs here.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ProviderServer start(File dataFile, int port) {
        try {
            return new ProviderServer(dataFile, port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = HttpURLConnection.HTTP_OK;
        String type = "text/html; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            body = null;
            for (String p : ICON_PATHS)
                if (path.startsWith(p) && path.length() > p.length()) {
                    body = png(path.substring(p.length()));
                    type = "image/png";
                }
            if (body == null) {
                String page = null;
                if (path.equals(ILMETEO) && query != null) {
                    for (String kv : query.split("&"))
                        if (kv.startsWith("citta=")) page = ilmeteo(days("ilmeteo.it", kv.substring(6)));
                } else if (path.startsWith(TREBMETEO)) {
                    page = trebmeteo(days("3bmeteo", path.substring(TREBMETEO.length()).split("/")[0]));
                } else if (path.startsWith(METEOAM)) {
                    page = meteoam(days("meteoam", path.substring(METEOAM.length())));
                }
                if (page == null) {
                    status = HttpURLConnection.HTTP_NOT_FOUND;
                    page = "not found";
                }
                body = page.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // Day offset -> {icon, min, max} for one provider and code, or null when the file has none.
    private TreeMap<Integer, String[]> days(String provider, String code) throws IOException {
        TreeMap<Integer, String[]> days = new TreeMap<>();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f.length == 6 && f[0].equals(provider) && f[1].equals(code))
                days.put(Integer.parseInt(f[2]), new String[]{f[3], f[4], f[5]});
        }
        return days.isEmpty() ? null : days;
    }

    private static String dayLabel(int offset) {
        LocalDate d = LocalDate.now().plusDays(offset);
        return WEEKDAYS[d.getDayOfWeek().getValue() - 1] + " " + d.getDayOfMonth();
    }

    private static String html(String title, String content) {
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3>\n" + content + "\n</body></html>\n";
    }

    private static String ilmeteo(TreeMap<Integer, String[]> days) {
        if (days == null) return null;
        StringBuilder sb = new StringBuilder("<table>\n<tr><th>Giorno</th><th>Tempo</th><th>Min</th><th>Max</th></tr>\n");
        for (Map.Entry<Integer, String[]> e : days.headMap(6).entrySet())
            sb.append("<tr><td><a class=\"day\">").append(dayLabel(e.getKey())).append("</a></td><td><img src=\"ico1/")
                    .append(e.getValue()[0]).append("\"></td><td class=\"dati tMin\">").append(e.getValue()[1])
                    .append("°</td><td class=\"dati tMax\">").append(e.getValue()[2]).append("°</td></tr>\n");
        return html("ilMeteo.it", sb.append("</table>").toString());
    }

    private static String trebmeteo(TreeMap<Integer, String[]> days) {
        if (days == null) return null;
        StringBuilder sb = new StringBuilder("<div class=\"tab_container\">");
        for (Map.Entry<Integer, String[]> e : days.headMap(7).entrySet())
            sb.append("<div style=\"display:inline-block;margin:4px\"><div class=\"day\">").append(dayLabel(e.getKey()))
                    .append("</div><div style=\"width:40px;height:40px;background-image:url('").append(TREBMETEO_ICONS)
                    .append(e.getValue()[0]).append("')\"></div><div class=\"desc\"><span>").append(e.getValue()[1])
                    .append(".0°</span><span>").append(e.getValue()[2]).append(".0°</span></div></div>");
        return html("3bmeteo", sb.append("</div>").toString());
    }

    // Rows are positions: a day missing from the file gets a row the parser drops.
    private static String meteoam(TreeMap<Integer, String[]> days) {
        if (days == null) return null;
        StringBuilder sb = new StringBuilder("<table><tbody>");
        for (int i = 0; i < 4; i++) {
            String[] d = days.get(i);
            sb.append("<tr><td class=\"weekday\">").append(i == 0 ? "Oggi" : dayLabel(i)).append("</td>");
            if (d != null)
                sb.append("<td><img src=\"/images/iconemeteo/giorno/32x32/").append(d[0]).append("\"></td><td class=\"temp-min\">")
                        .append(d[1]).append("°</td><td class=\"temp-max\">").append(d[2]).append("°</td>");
            sb.append("</tr>");
        }
        return html("Meteo AM", sb.append("</tbody></table>").toString());
    }

    // A 32x32 PNG of one colour derived from the icon name.
    private static byte[] png(String name) throws IOException {
        int rgb = (name.hashCode() * 0x9E3779B1) & 0xFFFFFF, size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
