// Stand-in for Luban (image compression): InputStreamProvider, the source of an image (a stream and its path).
package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {
    InputStream open() throws IOException;

    String getPath();
}
