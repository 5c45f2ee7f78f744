// Stand-in for pdfviewpager (es.voghdev.pdfviewpager): FileUtil, its file helper; extractFileNameFromURL(url) is the file name
// a download of that url is saved under (the last path segment, without the query).
package es.voghdev.pdfviewpager.library.util;

import android.net.Uri;

public class FileUtil {
    private FileUtil() {
    }

    public static String extractFileNameFromURL(String url) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return name == null || name.isEmpty() ? "download.pdf" : name;
    }
}
