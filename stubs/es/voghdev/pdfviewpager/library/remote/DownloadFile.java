// Stand-in for pdfviewpager (es.voghdev.pdfviewpager): DownloadFile, its file download, and
// DownloadFile.Listener, the listener of a download (progress, success with the saved path, failure).
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
