// Stand-in for pdfviewpager (es.voghdev.pdfviewpager): a, the short name of its file download, and
// a_2, the listener of a download (progress, success with the saved path, failure).
package es.voghdev.pdfviewpager.library.a;

public interface a {
    interface a_2 {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
