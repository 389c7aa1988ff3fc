/*
 * Copies a picked image from a content Uri into a file, and re-encodes it as a smaller PNG when it
 * is large. Also offers small file helpers: EXIF orientation, creation time, an app external
 * directory path and PNG writing. saveUriToFile first asks MediaStore for width, height and size,
 * and falls back to decoding only the image bounds. It then either downsamples by a power of two
 * and hands the bitmap to saveBitmapAsPng, or copies the bytes unchanged. The writers report
 * results as int codes: 0 for success and negative values for failures.
 */
package app.net2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

import android.os.Build;

import androidx.exifinterface.media.ExifInterface;

import text.IntegerText;

public class ImageFileUtils {

    /**
     * Width and height are in pixels and size is in bytes, as reported by MediaStore.
     */
    public static class ImageInfo {
        public final int width, height;
        public final long size;
        public ImageInfo(int w, int h, long s) { width = w; height = h; size = s; }
    }

    /**
     * Returns 0 when the file was written and -6 for an empty or null path or a null Uri. Returns
     * -2 when the Uri can't be opened or the target directory can't be made, and -1 for other copy
     * errors. On the downsampling path it returns whatever saveBitmapAsPng returns.
     */
    public static int saveUriToFile(Context context, String filePath, Uri imageUri) {
        if (filePath == null || filePath.isEmpty()) {
            return -6;
        }

        if (imageUri == null) {
            return -6;
        }

        int result = -6;
        ImageInfo imageInfo = null;
        // A provider that lacks any of these columns gives index -1 below, which leaves imageInfo
        // null and leads to the bounds decode.
        final String[] projection = {MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE};
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cursor = contentResolver.query(imageUri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                final int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                final int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                final int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                if (widthIndex != -1 && heightIndex != -1 && sizeIndex != -1) {
                    int width = cursor.getInt(widthIndex);
                    int height = cursor.getInt(heightIndex);
                    long size = cursor.getLong(sizeIndex);
                    // && binds tighter than ||, so the row is kept when both dimensions are
                    // positive, or when the size alone is positive.
                    if (width > 0 && height > 0 || size > 0) {
                        imageInfo = new ImageInfo(width, height, size);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
            imageInfo = null;
        }

        int width = 0, height = 0;
        long fileSize;
        if (imageInfo != null) {
            fileSize = imageInfo.size;
            width = imageInfo.width;
            height = imageInfo.height;
            if (width <= 0 || height <= 0) {
                if (fileSize <= 0) {
                    imageInfo = null;
                }
            }
        } else {
            fileSize = 0;
        }

        // The bounds decode runs only when MediaStore gave nothing usable. A row kept for its size
        // alone skips it, so width and height stay 0 and only the size drives the check below.
        if (imageInfo == null) {
            InputStream inputStream = null;
            final ContentResolver resolver = context.getContentResolver();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header to fill outWidth and outHeight, without
            // allocating pixels. A failed decode sets them to -1.
            options.inJustDecodeBounds = true;
            try {
                inputStream = resolver.openInputStream(imageUri);
            } catch (Exception e) {
                e.getMessage();
            }
            if (inputStream != null) {
                BitmapFactory.decodeStream(inputStream, null, options);
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.getMessage();
                }
                width = options.outWidth;
                height = options.outHeight;
            }
        }

        // The limits are 4 MiB, or 3200 px on either side. Example: a 6400 x 4800 image gives
        // scale = max(2.0, 1.5) = 2.0. One halving leaves 1.0, so sampleSize is 2 and the output
        // is about 3200 x 2400.
        if (fileSize > 4 * 1024 * 1024 || width > 3200 || height > 3200) {
            double scale;
            if (width > 0 || height > 0) {
                scale = Math.max(width / 3200.0, height / 3200.0);
            } else {
                // With no known dimensions, the byte size sets the scale: 12 MiB gives 3.0, halved
                // to 1.5 and then 0.75, so sampleSize is 4.
                scale = fileSize / (4.0 * 1024 * 1024);
            }
            int sampleSize = 1;
            // Halving until the scale is at most 1.25 keeps sampleSize a power of two and allows
            // output up to a quarter over the limits.
            while (scale > 1.25) {
                scale /= 2;
                sampleSize *= 2;
            }
            // An image only slightly over a limit (scale up to 1.25) keeps sampleSize 1, so it is
            // copied byte for byte instead of re-encoded.
            if (sampleSize > 1) {
                InputStream inputStream = null;
                final ContentResolver resolver = context.getContentResolver();
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                try {
                    inputStream = resolver.openInputStream(imageUri);
                } catch (Exception e) {
                    e.getMessage();
                }
                if (inputStream != null) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    if (bitmap != null) {
                        // The downsampled image is written as PNG whatever extension filePath has.
                        // A null bitmap falls through to the raw copy below.
                        return saveBitmapAsPng(filePath, bitmap);
                    }
                }
            }
        }

        // Raw copy path, used when no downsampling was needed or the downsampled decode gave no
        // bitmap.
        if (!filePath.isEmpty()) {
            result = -2;
            try {
                FileInputStream inputStream;
                FileOutputStream outputStream;
                try {
                    // A stream of any type other than FileInputStream ends in the outer catch,
                    // with -1.
                    inputStream = (FileInputStream)context.getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.getMessage();
                    return result;
                }
                if (inputStream != null) {
                    boolean mkdirOK = true;
                    // Takes the directory part before the last separator. A path without a
                    // separator throws here and ends as -1.
                    String path = filePath.substring(0, filePath.lastIndexOf(File.separatorChar));
                    File dir = new File(path);
                    if (!dir.exists() && !dir.mkdirs()) {
                        mkdirOK = false;
                    }
                    if (mkdirOK) {
                        File file = new File(filePath);
                        try {
                            outputStream = new FileOutputStream(file);
                            try {
                                int l;
                                byte[] tmp = new byte[2048];
                                while ((l = inputStream.read(tmp)) >= 0) {
                                    outputStream.write(tmp, 0, l);
                                }
                            } finally {
                                // The nested finally blocks close the output and then the input,
                                // even when a read or write throws.
                                outputStream.close();
                            }
                        } finally {
                            inputStream.close();
                        }
                        result = 0;
                    } else {
                        inputStream.close();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
                result = -1;
            }
        }

        return result;
    }

    /**
     * Returns the "Orientation" value read through ExifInterface. Gives 1 when the attribute is absent or
     * fails to parse as a number. Gives 0 for a null path or any of the caught exceptions.
     */
    public static int readExifRotation(String filePath) {
        if (filePath == null) return 0;
        try {
            // The EXIF data is parsed from the file on disk. A missing or unreadable file throws
            // IOException, which leads to 0.
            final ExifInterface exifWriter = new ExifInterface(filePath);
            // An absent or unparsable attribute gives the default 1.
            int orientation = exifWriter.getAttributeInt("Orientation", 1);
            return orientation;
        } catch (IOException | SecurityException | UnsupportedOperationException | NullPointerException | IllegalArgumentException e) {
            e.getMessage();
            return 0;
        }
    }

    /**
     * 获取文件的创建时间。
     *
     * @param file 要检查的文件对象。
     * @return 代表文件创建时间的 FileTime 对象。如果文件为空、不存在、无法读取属性或版本检查未通过，则返回 null。
     */
    public static FileTime getCreationTime(File file) {
        if (file == null || !file.exists()) {
            // 如果文件为空或不存在，直接返回null
            return null;
        }

        // File.toPath and Files.readAttributes need API 26 (O), so older devices always get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Where the file system keeps no creation time, the value is an implementation
                // default, such as the last-modified time.
                Path path = file.toPath();
                // 读取文件的基本属性
                BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);

                // 返回文件系统中记录的创建时间
                return attributes.creationTime();
            } catch (IOException e) {
                // 读取属性失败，例如文件被删除
                e.getMessage();
                return null;
            }  catch (SecurityException e) {
                // 权限不足
                e.getMessage();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the app-specific external directory for dirName with a trailing separator, so
     * callers can append a file name directly. Returns null when external storage isn't available.
     */
    public static String getExternalDirPath(Context context, String dirName) {
        final File dir = context.getExternalFilesDir(dirName);
        if (dir == null) return null;
        return IntegerText.builderOf(dir.getPath()).append(File.separatorChar).toString();
    }

    /**
     * Returns 0 on success, -2 when deleting an existing file is refused, -5 when the delete
     * fails, and -6 for an empty or separator-less path. Returns -7 when the parent directory
     * can't be made, -3 when the file can't be opened and -1 on a write or flush error.
     */
    public static int saveBitmapAsPng(String filePath, Bitmap bitmap) {
        final File pngFile = new File(filePath);

        // 检查文件是否存在
        if (pngFile.exists()) {
            // 尝试删除文件
            boolean deletionSuccess = false;
            try {
                deletionSuccess = pngFile.delete();
            } catch (SecurityException e) {
                e.getMessage();
                return -2;
            }

            if (!deletionSuccess) {
                return -5;
            }
        } else {
            // 文件不存在，确保父目录存在
            String path;
            if (filePath != null && !filePath.isEmpty()) {
                // Keeps the trailing separator, so "/a/b.png" yields "/a/". "img.png" yields an
                // empty string, which returns -6.
                path = filePath.substring(0, filePath.lastIndexOf(File.separatorChar) + 1);
            } else {
                path = "";
            }

            if (path.isEmpty()) {
                return -6;
            }

            File outDir = new File(path);
            if (!outDir.exists() && !outDir.mkdirs()) {
                return -7;
            }
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(pngFile);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            return 0;
        } catch (final FileNotFoundException e) {
            e.getMessage();
            return -3;
        } catch (final IOException e) {
            e.getMessage();
            return -1;
        } finally {
            // 确保输出流被关闭
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }
}
