/*
 * Content provider for sharing files that sharpens the MIME type reported by FileProvider. When
 * the base type is the generic application/octet-stream, getType opens the file and lets Glide's
 * header parser read its leading bytes. It maps GIF, JPEG, PNG or WebP to a concrete type through
 * the platform's extension table. Any other parser result, and any failure while opening or
 * reading, keeps the base type.
 */
package com.veltefen.iloveyougif;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.io.FileInputStream;

public class MyFileProvider extends FileProvider {

    /**
     * One parser per provider instance, reused by every getType call.
     */
    private ImageHeaderParser mImageHeaderParser = new DefaultImageHeaderParser();

    @Override
    public String getType(Uri uri) {
        String type = super.getType(uri);

        // If it's generic, maybe Glide can find a better type
        if (TextUtils.equals(type, "application/octet-stream")) {
            ParcelFileDescriptor pfd = null;
            try {
                // Open the file
                pfd = openFile(uri, "r");
                if (pfd != null) {
                    FileInputStream fis = null;

                    try {
                        // Get an input stream
                        fis = new FileInputStream(pfd.getFileDescriptor());

                        // Get the data type from the input stream
                        ImageHeaderParser.ImageType imageType = mImageHeaderParser.getType(fis);

                        // Override the type with the new one
                        type = getTypeFromImageType(imageType, type);
                    } finally {
                        if (fis != null) {
                            fis.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The descriptor is closed in its own try, so a failure while closing cannot
                    // replace the type already chosen.
                    if (pfd != null)
                        pfd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return type;
    }

    private static String getTypeFromImageType(ImageHeaderParser.ImageType imageType, String defaultType) {
        String extension;
        // Example: a file with no extension whose header parses as PNG, with or without alpha,
        // maps to "png" and then to the platform's type for png; alpha variants share the
        // extension of their plain form.
        switch (imageType) {
            case GIF:
                extension = "gif";
                break;
            case JPEG:
                extension = "jpg";
                break;
            case PNG:
            case PNG_A:
                extension = "png";
                break;
            case WEBP:
            case WEBP_A:
                extension = "webp";
                break;
            default:
                // UNKNOWN and any other parser value keep the caller's type.
                return defaultType;
        }

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
