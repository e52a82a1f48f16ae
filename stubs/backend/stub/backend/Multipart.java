// Stand-in for the app's own servers (stubs/): reads one part of a multipart/form-data body, for the uploads.
package stub.backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Multipart {
    private Multipart() {
    }

    /** The bytes of the part named name, or null when the body has none. */
    static byte[] part(String contentType, byte[] body, String name) {
        int[] at = find(contentType, body, name);
        return at == null ? null : Arrays.copyOfRange(body, at[0], at[1]);
    }

    /** The file name given with the part named name, or null. */
    static String fileName(String contentType, byte[] body, String name) {
        int[] at = find(contentType, body, name);
        if (at == null) return null;
        String head = new String(body, at[2], at[0] - at[2], StandardCharsets.ISO_8859_1);
        int i = head.indexOf("filename=\"");
        return i < 0 ? null : head.substring(i + 10, head.indexOf('"', i + 10));
    }

    /** {start of content, end of content, start of headers} of the part named name. */
    private static int[] find(String contentType, byte[] body, String name) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, delim, 0); start >= 0; ) {
            int headers = start + delim.length + 2;
            int next = indexOf(body, delim, headers);
            if (next < 0) return null;
            int blank = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            if (blank < 0 || blank > next) return null;
            String head = new String(body, headers, blank - headers, StandardCharsets.ISO_8859_1);
            if (head.contains("name=\"" + name + "\"")) return new int[]{blank + 4, next - 2, headers};
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
