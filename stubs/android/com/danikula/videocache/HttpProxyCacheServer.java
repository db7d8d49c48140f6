/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, which no registry serves): a
 * video that is fully cached is handed back as its cached file's URI; any other is handed back as it is, for the
 * player to stream, while it is downloaded into the cache (OkHttp) for the next time.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    /**
     * Finished files are never removed here, whereas the library trims its cache to a size limit.
     */
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    private HttpProxyCacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * For an uncached video the library returns a URL on its own local proxy, which streams and
     * caches in one pass; this stub returns the original URL and fetches the file separately, so a
     * first play downloads the video twice.
     */
    public String getProxyUrl(final String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        final File cached = new File(cacheDir, name(url));
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        if (pending.add(url)) {
            downloads.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(url, cached);
                    } finally {
                        pending.remove(url);
                    }
                }
            });
        }
        return url;
    }

    private void download(String url, File target) {
        File partial = new File(target.getPath() + ".download");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            cacheDir.mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!partial.renameTo(target)) {
                partial.delete();
            }
        } catch (IOException e) {
            partial.delete();
        }
    }

    /** The file name is the URL's MD5, keeping its extension so the player can tell the format. */
    private static String name(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String extension = dot < 0 || path.length() - dot > 5 ? "" : path.substring(dot);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest)) + extension;
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(url.hashCode()) + extension;
        }
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(new File(context.getCacheDir(), "video-cache"));
        }
    }
}
