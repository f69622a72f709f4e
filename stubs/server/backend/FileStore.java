// Stand-in for the app's backend server (part): the files it serves (with Range) and the uploads it keeps.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The files of the backend stand-in under {@code /files/…}: uploads kept in memory, and the
 * PDFs, videos, certificates and images that the state names, made deterministically from their
 * names (a PDF showing its title, an MP4-headed blob, a PNG of one colour). Answers Range requests.
 */
class FileStore {

    static final int MAX_UPLOAD = 10 << 20;
    private static final int[] COLOURS = {0x1F70C1, 0x2E9E6A, 0xE08A1E, 0xC0392B, 0x7D4CB0, 0x16A2B8, 0x5B6C7D, 0xD35490};

    private final BackendServer backend;
    private final Map<String, byte[]> made = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploaded = new ConcurrentHashMap<>();
    private final Map<String, String> uploadedType = new ConcurrentHashMap<>();

    FileStore(BackendServer backend) {
        this.backend = backend;
    }

    /** Serves "files/…" with Content-Length and Accept-Ranges; a Range gives 206 (or 416). */
    void serve(HttpExchange ex, String key) throws IOException {
        byte[] bytes = uploaded.get(key);
        String type = uploadedType.get(key);
        if (bytes == null) {
            bytes = made(key);
            type = typeOf(key);
        }
        if (bytes == null) {
            BackendServer.send(ex, 404, "text/plain; charset=utf-8", ("No such file: " + key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = bytes.length;
        long start = 0;
        long end = len - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        backend.ranges.put(key, range == null ? "" : range);
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, len - Long.parseLong(spec.substring(1)));
                } else if (dash > 0) {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        end = Math.min(len - 1, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
                if (start >= len || start > end) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                    BackendServer.send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
            } catch (NumberFormatException e) {
                start = 0;
                end = len - 1;
            }
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(key.hashCode()) + "-" + len + "\"");
        long count = end - start + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, (int) start, (int) count);
        }
    }

    /** Keeps the multipart field "pic" and answers {"fileIdList":["<id>"]}. Runs under the db lock. */
    Object upload(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0 || !contentType.startsWith("multipart/form-data")) {
            throw new BackendServer.Fail(400, "请以 multipart/form-data 上传文件");
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int headStart = at + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int partEnd = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (partEnd < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"pic\"")) {
                byte[] data = new byte[partEnd - headEnd - 4];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                return store(head, data);
            }
            at = partEnd + 2;
        }
        throw new BackendServer.Fail(400, "没有收到文件");
    }

    private Object store(String head, byte[] data) {
        if (data.length == 0) {
            throw new BackendServer.Fail(400, "文件为空");
        }
        String fileName = "";
        int f = head.indexOf("filename=\"");
        if (f >= 0) {
            fileName = head.substring(f + 10, head.indexOf('"', f + 10));
        }
        String partType = "";
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) {
                partType = line.substring(13).trim();
            }
        }
        String ext = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : "";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) {
            ext = partType.equals("image/png") ? ".png" : partType.equals("image/jpeg") ? ".jpg" : ".bin";
        }
        JSONArray uploads = backend.db.getJSONArray("uploads");
        String id = String.format("f%04d", uploads.size() + 1);
        String path = "files/upload/" + id + ext;
        String type = partType.isEmpty() ? typeOf(path) : partType;
        uploaded.put(path, data);
        uploadedType.put(path, type);
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        u.put("fileName", fileName);
        u.put("contentType", type);
        u.put("size", data.length);
        u.put("path", path);
        u.put("time", BackendServer.now());
        uploads.add(u);
        JSONObject reply = new JSONObject(true);
        JSONArray ids = new JSONArray();
        ids.add(id);
        reply.put("fileIdList", ids);
        return new BackendServer.Ok(reply, "上传成功");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".pdf")) {
            return "application/pdf";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** The bytes of a file that the state names, or null. */
    private byte[] made(String key) {
        byte[] cached = made.get(key);
        if (cached != null) {
            return cached;
        }
        String title = null;
        synchronized (backend.db) {
            String quoted = "\"" + key + "\"";
            if (!backend.db.toJSONString().contains(quoted)) {
                return null;
            }
            for (String array : new String[]{"materials", "certificates"}) {
                for (JSONObject o : backend.list(array)) {
                    if (key.equals(o.getString("srcUrl"))) {
                        title = o.getString("title");
                    }
                }
            }
        }
        byte[] bytes;
        if (key.endsWith(".pdf")) {
            bytes = pdf(key, title == null ? key : title);
        } else if (key.endsWith(".mp4")) {
            bytes = video(key);
        } else if (key.endsWith(".png")) {
            bytes = png(key, 240, 140);
        } else {
            return null;
        }
        made.put(key, bytes);
        return bytes;
    }

    // ------------------------------------------------------------------ generated content

    /** A one-page PDF showing the title (Adobe's STSong-Light for Chinese), padded to ~250 KB. */
    static byte[] pdf(String key, String title) {
        StringBuilder text = new StringBuilder();
        for (char c : title.toCharArray()) {
            text.append(String.format("%04X", (int) c));
        }
        String content = "BT /F1 24 Tf 60 760 Td <" + text + "> Tj ET\n"
                + "BT /F2 12 Tf 60 720 Td (IBM CU learning material: " + key.replaceAll("[()\\\\]", "_") + ") Tj ET\n";
        StringBuilder filler = new StringBuilder();
        Random r = new Random(key.hashCode());
        while (filler.length() < 250_000) {
            for (int i = 0; i < 32; i++) {
                filler.append(String.format("%02x", r.nextInt(256)));
            }
            filler.append('\n');
        }
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R /F2 6 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
            "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [7 0 R] >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 4 >> /FontDescriptor 8 0 R >>",
            "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>",
            "<< /Title <FEFF" + text + "> /Producer (backend stand-in) >>",
            "<< /Length " + filler.length() + " >>\nstream\n" + filler + "endstream",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        long[] offsets = new long[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (long off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R /Info 9 0 R >>\n")
                .append("startxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An MP4 "ftyp" box and an "mdat" box of deterministic bytes, 256–320 KB. */
    static byte[] video(String key) {
        int size = 256 * 1024 + Math.floorMod(key.hashCode(), 64) * 1024;
        byte[] b = new byte[size];
        new Random(key.hashCode()).nextBytes(b);
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, b, 0, head.length);
        int mdat = size - head.length;
        byte[] box = {(byte) (mdat >>> 24), (byte) (mdat >>> 16), (byte) (mdat >>> 8), (byte) mdat, 'm', 'd', 'a', 't'};
        System.arraycopy(box, 0, b, head.length, box.length);
        return b;
    }

    /** A PNG in a colour picked by the name, with lighter diagonal stripes. */
    static byte[] png(String key, int width, int height) {
        int colour = COLOURS[Math.floorMod(key.hashCode(), COLOURS.length)];
        byte[] raw = new byte[height * (width * 3 + 1)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                boolean stripe = ((x + y) / 20) % 2 == 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int c = (colour >> shift) & 0xFF;
                    raw[i++] = (byte) (stripe ? c + (255 - c) / 5 : c);
                }
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
