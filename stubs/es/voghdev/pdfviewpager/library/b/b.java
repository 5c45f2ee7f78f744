// Stand-in for pdfviewpager (es.voghdev.pdfviewpager): b, its file helper; b(url) is the file name
// a download of that url is saved under (the last path segment, without the query).
package es.voghdev.pdfviewpager.library.b;

import android.net.Uri;

public class b {
    private b() {
    }

    public static String b(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? "download.pdf" : name;
    }
}
