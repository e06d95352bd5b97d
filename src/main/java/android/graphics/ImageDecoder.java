package android.graphics;

import android.annotation.NonNull;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

/**
 * Class to create Bitmaps.
 */
public final class ImageDecoder implements AutoCloseable {

    // Stub class: loading it always fails.
    static {
        // Java rejects a static initializer that cannot complete normally, so a bare throw would
        // not compile; the always-true condition gets past that check. The first use of the class,
        // such as calling createSource, then fails, and later uses keep failing because the class
        // stays uninitialized.
        if (true) throw new NoClassDefFoundError();
    }

    /**
     * Source of an encoded image.
     *
     * Obtain an instance with a call to one of the create methods.
     */
    public static class Source {};

    /**
     * Contains information about the encoded image.
     */
    public static class ImageInfo {
    };

    /**
     * Interface for changing the default settings of ImageDecoder.
     *
     * Pass an implementation to the {@link #decodeBitmap} or
     * {@link #decodeDrawable} methods.
     */
    public static interface OnHeaderDecodedListener {
        /**
         * @param decoder     ImageDecoder to decode the Source.
         * @param info        Information about the encoded image.
         * @param source      Source used to create the decoder.
         */
        public void onHeaderDecoded(@NonNull ImageDecoder decoder,
                                    @NonNull ImageInfo info,
                                    @NonNull Source source);
    }

    /**
     * Create a new Source from a File.
     */
    @NonNull
    public static native Source createSource(@NonNull File file);

    /**
     * Create a new Bitmap.
     *
     */
    @NonNull
    public static native Bitmap decodeBitmap(@NonNull Source src,
            @NonNull OnHeaderDecodedListener listener) throws IOException;

    /**
     * Create a new Drawable.
     *
     */
    @NonNull
    public static native Drawable decodeDrawable(@NonNull Source src,
            @NonNull OnHeaderDecodedListener listener) throws IOException;

    public native void setTargetSize(int width, int height);

    public native void setTargetSampleSize(int sampleSize);

    /**
     * Declared without a throws clause, so try-with-resources on an ImageDecoder needs no catch
     * for Exception.
     */
    public native void close();
}
