/*
 * On one background thread started by start, builds a multipart part from each local path, sends
 * it through TimuApi.uploadImage and waits for the reply. Each reply's "url" becomes an
 * UploadResult passed to onUploadItem. A file that fails to read or upload goes into the failure
 * list, and the loop moves on. Callbacks run on the upload thread, not the main thread. cancel
 * clears the volatile listener, which the loop checks before each file and again before each
 * callback.
 */
package base.app.main.module.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.network.client.ApiClient;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads answer images, one after another on its own thread, and reports each uploaded image
 * and, at the end, which were uploaded and which failed. Nothing is reported after cancel.
 */
public class ImagePicker {

    public interface UploadListener {
        void onUploadItem(UploadResult result);

        void onUploadResult(ArrayList<UploadResult> success, ArrayList<String> failure);
    }

    public static class UploadResult {
        public final String localPath;
        public final String remoteUrl;

        public UploadResult(String localPath, String remoteUrl) {
            this.localPath = localPath;
            this.remoteUrl = remoteUrl;
        }

        public String getLocalPath() {
            return localPath;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }
    }

    public final ArrayList<String> localPaths;
    /**
     * Whether each image is re-encoded as a JPEG before it is sent.
     */
    public final boolean compress;
    /**
     * volatile so that a cancel made on another thread is seen by the upload thread at its next
     * check.
     */
    public volatile UploadListener listener;

    public ImagePicker(ArrayList<String> localPaths, boolean compress, UploadListener listener) {
        this.localPaths = localPaths;
        this.compress = compress;
        this.listener = listener;
    }

    public void start() {
        new Thread(this::upload, "ImagePicker").start();
    }

    public void cancel() {
        listener = null;
    }

    void upload() {
        ArrayList<UploadResult> success = new ArrayList<>();
        ArrayList<String> failure = new ArrayList<>();
        for (String path : localPaths) {
            // A cancel ends the loop before the next file, so onUploadResult is never sent.
            if (listener == null) {
                return;
            }
            try {
                MultipartBody.Part part = MultipartBody.Part.createFormData("image", new File(path).getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), read(path)));
                // blockingFirst waits on this thread for the reply; if the "url" field is missing,
                // get returns null and the call throws, which puts the path in failure.
                JsonObject reply = ApiClient.getInstance().getRetrofit().getTimuApi().uploadImage(part).blockingFirst();
                UploadResult result = new UploadResult(path, reply.get("url").getAsString());
                success.add(result);
                // Read once into a local so that a cancel between the null check and the call
                // cannot cause a NullPointerException.
                UploadListener current = listener;
                if (current != null) {
                    current.onUploadItem(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failure.add(path);
            }
        }
        UploadListener current = listener;
        if (current != null) {
            current.onUploadResult(success, failure);
        }
    }

    byte[] read(String path) throws IOException {
        if (compress) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                // decodeFile returns null for an unreadable or non-image file, and throwing here
                // sends the path to the failure list.
                throw new IOException("not an image: " + path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Re-encodes at quality 80, so a readable PNG, for example, is sent as JPEG bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        }
        return Files.readAllBytes(new File(path).toPath());
    }
}
