// Stand-in for Luban (image compression). with(context)
// starts a request; on the builder load(source), ignoreBy(KB), setFocusAlpha, get():
// decodes each image scaled so its longest side is at most 1280 px and writes it as JPEG (PNG when
// focusAlpha is set and it has alpha) into <cache>/luban_disk_cache. Sources not above ignoreBy KB
// are returned as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<InputStreamProvider> sources = new ArrayList<>();
        private int ignoreByKb = 100;
        private boolean focusAlpha;

        Builder(Context context) {
            this.context = context;
        }

        /** Adds an image to compress. */
        public Builder load(InputStreamProvider source) {
            sources.add(source);
            return this;
        }

        /** Images of at most this many KB are not compressed. */
        public Builder ignoreBy(int kb) {
            ignoreByKb = kb;
            return this;
        }

        /** Keeps transparency (PNG) for images that have it. */
        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        /** Compresses every image now, in the order added. */
        public List<File> get() throws IOException {
            List<File> files = new ArrayList<>();
            for (InputStreamProvider source : sources) files.add(compress(source));
            return files;
        }

        private File compress(InputStreamProvider source) throws IOException {
            byte[] bytes;
            try (InputStream in = source.open()) {
                if (in == null) throw new IOException("cannot open " + source.getPath());
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
                bytes = buffer.toByteArray();
            }
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            String path = source.getPath();
            if (bytes.length <= ignoreByKb * 1024L) {
                if (path != null && new File(path).isFile()) return new File(path);
                File copy = new File(dir, System.currentTimeMillis() + "_" + (path == null ? "image" : new File(path).getName()));
                try (OutputStream out = new FileOutputStream(copy)) {
                    out.write(bytes);
                }
                return copy;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap == null) throw new IOException("not an image: " + path);
            boolean png = focusAlpha && bitmap.hasAlpha();
            File out = new File(dir, System.currentTimeMillis() + (png ? ".png" : ".jpg"));
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
