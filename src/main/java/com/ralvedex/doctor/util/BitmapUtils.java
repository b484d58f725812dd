/*
 * Static helpers that decode image files and resources at a reduced size, turn photos upright
 * using their EXIF orientation, and write bitmaps back out as JPEG or PNG files. Decoding follows
 * one pattern throughout: a bounds-only pass fills outWidth/outHeight, one of two sample-size
 * calculators picks inSampleSize, then a second pass decodes the pixels. readExifRotation feeds
 * rotateBitmap and rotateBitmapByExif, decodeSampledBitmap combines sampling with rotation, and
 * compressImageToFile and compressToJpegFile build on it to produce files. The class holds no
 * state, and a bitmap passed in by a caller is recycled only by scaleBitmap.
 */
package com.ralvedex.doctor.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /*** * 缩放原图， * @param bitmap 原图 * @param width 缩放后width
     * @param height 缩放后height */
    private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // With filter false the scaling uses nearest-neighbour sampling, and the result is
        // stretched to exactly width x height whatever the source aspect ratio.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // createScaledBitmap can hand back the same instance when the size already matches, and
        // recycling it then would destroy the result, so the source is freed only when a new
        // bitmap was made; callers must not touch the passed bitmap afterwards.
        if (bitmap != newBitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /***
     *  图片压缩，方法一
     * @param resources
     * @param resId
     * @param width
     * @param height
     * @return
     */
    public static Bitmap decodeResourceScaled(Resources resources, int resId, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 只读取图片尺寸
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        // 计算合适的sampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // Must be reset before the second decode, otherwise that call would again fill only the
        // bounds and return no pixels.
        options.inJustDecodeBounds = false;
        // 压缩图片，此时返回的bitmap还并未符合要求
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        // 将压缩后的图片缩放至合适的大小
        bitmap = scaleBitmap(bitmap, width, height);
        return bitmap;
    }

    /*按采样率加载图片，并根据exif信息旋转位图*/
    @SuppressLint("NewApi")
    public static Bitmap loadScaledRotatedBitmap(String bitmapPath, int determinedSampleSizeWidth, int determinedSampleSizeHeight) throws IOException {
        // Unlike decodeSampledBitmap, this path uses the power-of-two calculator and reports a
        // missing file to the caller as FileNotFoundException, rethrown after the stack trace is
        // printed.
        BitmapFactory.Options bitmapOpt = new BitmapFactory.Options();
        //计算并确定压缩的倍数 宽高方向上的压缩倍数
        bitmapOpt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, bitmapOpt);
        int mSampleSize = calculateInSampleSize(bitmapOpt, determinedSampleSizeWidth, determinedSampleSizeHeight);
        bitmapOpt.inSampleSize = mSampleSize;

        bitmapOpt.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, so a
        // 1000x1000 decode takes about 2 MB rather than 4 MB.
        bitmapOpt.inPreferredConfig = Bitmap.Config.RGB_565;/*通过降低色彩位深度来达到压缩*/
        bitmapOpt.inPurgeable = true;
        Bitmap bmp = null;
        FileInputStream stream = null;

        //获取资源图片
        File mfile = new File(bitmapPath);
        try {
            stream = new FileInputStream(mfile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            throw e1;
        }
        try {
            // Decoding through the descriptor reuses the sampled options; a null result means the
            // file could not be decoded and ends the method before any EXIF work.
            bmp = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, bitmapOpt);
            if (bmp == null) return null;
            bmp.getByteCount();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed once the pixels are in memory; EXIF is then read separately
            // from the path.
            stream.close();
        }
        bmp.getByteCount();

        int rotationAngle = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(bitmapPath);

            // Only the three plain rotations map to an angle; mirrored or transposed orientation
            // values leave rotationAngle at 0 and the bitmap untouched.
            int rotation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);

            //根据exif信息对当前图片旋转
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (rotation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

            if (rotationAngle != 0 && bmp != null) {
                //旋转位图
                Matrix mat = new Matrix();
                // Rotating about the centre, with the filter flag on, gives a bitmap whose width
                // and height swap for 90 and 270 degrees, e.g. a 400x300 sample becomes 300x400.
                mat.setRotate(rotationAngle, bmp.getWidth() / 2.0F, bmp.getHeight() / 2.0F);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
            }

        } catch (OutOfMemoryError error) {
            // An OutOfMemoryError while rotating is only logged, so the caller then receives the
            // unrotated bitmap.
            Log.i("06Community_doctor", "内存溢出");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 图片压缩 方法一
     *
     * @param sourcePath 源文件(带文件名)
     * @param targetPath 目标文件路径
     */
    @SuppressLint("NewApi")
    public static void compressImageToFile(final String sourcePath, final String targetPath) throws Exception {
        // The whole encoded image is held in this buffer so its size can be measured before
        // anything touches the target file.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //jpg图片压缩输出流
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        try {
            //获取压缩的图片
            bitmap = decodeSampledBitmap(sourcePath, 720,
                    1280);
            // decodeSampledBitmap returns null for an empty path or an undecodable file; that
            // becomes an Exception, which the catch below rewraps with the prefixed message.
            if (bitmap == null) {
                throw new Exception("上传压缩图片异常");
            }
            int quality = 100;
            // The first attempt is PNG at quality 100 and every retry in the loop switches to
            // JPEG, so an image already within the limit is written as PNG bytes while larger ones
            // end up JPEG.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);

            //循环判断图片 是否大于300kb,大于继续压缩
            while ((baos.toByteArray().length / 1024) > 300) {
                // 重置baos即清空baos
                baos.reset();
                //这里压缩quality%，把压缩后的数据存放到baos中
                quality -= 10;
                // Size is checked in whole kilobytes by integer division: 307,200 bytes gives 300
                // and stops, 308,224 gives 301 and forces another pass at 10 points lower quality,
                // e.g. 90, then 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            //保存图片
            fos = new FileOutputStream(targetPath);
            // The file is opened only after the loop, so the target is created once with the final
            // bytes.
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (OutOfMemoryError e) {
            throw new Exception("上传压缩图片内存溢出");
        } catch (Exception e) {
            throw new Exception("上传压缩图片异常：" + e.getMessage());
        } finally {
            // Closing happens only when the file was opened, while the decoded bitmap is recycled
            // whenever it exists and was not already recycled, since it is never handed out of
            // this method.
            if (fos != null) {
                try {
                    fos.close();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
            Runtime.getRuntime().gc();
        }
    }

    /***
     * 图片压缩  方法二
     * @param imagePath
     * @return
     */
    public static Bitmap decodeCompressedFile(String imagePath) {
        // Same two-pass decode as decodeSampledBitmap, but with a fixed 480x800 target, no EXIF
        // rotation, and any failure logged and returned as null.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        int inSampleSize = 1;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Ratios are rounded and made even: a 2448x3264 photo gives 3264/800=4.08, rounded to 4,
        // and 2448/480=5.1, rounded to 5; the larger 5 is odd and drops to 4.
        options.inSampleSize = calculateRatioSampleSize(options, 480, 800);
        File file = new File(imagePath);

        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (Exception e) {
            Log.i("06Community_doctor", "压缩图片异常：" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /***
     * 图片压缩，计算压缩倍数  方法一
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The result is always a power of two, since multiple starts at 1 and only doubles.
        int multiple = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;

        // An image already within both limits keeps a multiple of 1.
        if (height > reqHeight || width > reqWidth) {

            // The ratios are the image halved, so the loop asks whether one more halving still
            // leaves both sides above the request, or either side above 2048. Example: 3000x4000
            // against 720x1280 gives 1500 and 2000; at multiple 1 both exceed, so it doubles to 2,
            // then 1000 is not above 1280 and neither is above 2048, returning 2.
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            while (heightRatio / multiple > reqHeight && widthRatio / multiple > reqWidth
                    || heightRatio / multiple > 2048
                    || widthRatio / multiple > 2048) {
                multiple *= 2;
            }
        }
        return multiple;
    }

    /*** * 根据传入的bitmap和旋转角度旋转图片   方法一
     * @param compressedBitmap 压缩后的bitmap
     * @return 旋转图片*/
    public static Bitmap rotateBitmap(int rotationDegree, Bitmap compressedBitmap) {
        // postRotate turns about the origin; createBitmap computes the rotated bounds and shifts
        // the result into them, so the output is the full image with width and height swapped for
        // 90 and 270.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegree);
        // The source bitmap is not recycled here, so for a non-zero angle the caller holds both
        // the original and the rotated copy.
        Bitmap rotatedBitmap = Bitmap.createBitmap(compressedBitmap, 0, 0, compressedBitmap.getWidth(), compressedBitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**  根据拍照的原图获取Bitmap信息
     * @param bitmap      根据srcPath原图获取到的bitmap
     * @param picturePath 照相文件路径
     * @return  */
    public static Bitmap rotateBitmapByExif(Bitmap bitmap, String picturePath) {
        //角度
        int angle = readExifRotation(picturePath);

        // For an angle of 0 the same instance comes back, otherwise a new rotated bitmap; the
        // input is not recycled either way.
        if (angle != 0) {
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            matrix.setRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        return bitmap;
    }

    /**
     * 读取照片的旋转角度
     * @param path
     * @return
     */
    public static int readExifRotation(String path) {
        // Returns 0 when the file cannot be read as EXIF or has an orientation other than the
        // three plain rotations.
        ExifInterface exif = null;
        int rotationAngle = 0;
        try {
            exif = new ExifInterface(path);
            // The literal tag name is the same string as ExifInterface.TAG_ORIENTATION, and a
            // missing tag falls back to ORIENTATION_NORMAL.
            int rotation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);

            //根据exif信息对当前图片旋转
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationAngle = 90;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationAngle = 180;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationAngle = 270;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationAngle;
    }

    /***
     * 按指定宽高计算采样率, 大于1的奇数采样率减1
     * @param options : options.outWidth 图片原始宽,
     * options.outHeight 原始高
     * @param width :希望要压缩去到的宽
     * @param height : 希望压缩到的高度
     * @return
     */
    public static int calculateRatioSampleSize(BitmapFactory.Options options, int width, int height) {
        int sampleSize = 1;
        // Either dimension may be 0 or negative to mean unconstrained; with both non-positive the
        // result stays 1.
        if (width > 0 || height > 0) {
            final int picHeight = options.outHeight;
            final int picWidth = options.outWidth;
            // Only height limits the size here, e.g. a 3000-tall image against 800 rounds 3.75 to
            // 4.
            if (width <= 0) {
                if (picHeight > height) { // 如果原图的高比指定的高大
                    sampleSize = Math.round((float) picHeight / (float) height); //按高压缩
                }
            } else if (height <= 0) {
                if (picWidth > width) {
                    sampleSize = Math.round((float) picWidth / (float) width);  //按宽压缩
                }
            } else if (picHeight > height || picWidth > width) {
                // With both limits set, each ratio is rounded separately and the larger wins, so
                // the decoded image fits the tighter side.
                final float heightRatio = (float) picHeight / (float) height;//高的压缩率
                final int sHeightRatio = Math.round(heightRatio);
                final float widthRatio = (float) picWidth / (float) width;//宽的压缩率
                final int sWidthRatio = Math.round(widthRatio);
                Log.i("06Community_doctor", "heightRatio:" + heightRatio + "widthRatio:" + widthRatio);
                sampleSize = sHeightRatio > sWidthRatio ? sHeightRatio : sWidthRatio;  //取较大的
            }
            // Odd ratios above 1 are lowered by one, e.g. 3 becomes 2 and 5 becomes 4, keeping the
            // result even and leaning toward a larger decode.
            if (sampleSize > 1 && sampleSize % 2 != 0) {
                sampleSize -= 1;
            }
        }
        return sampleSize;
    }

    /***
     * 根据拍照原图获取Bitmap信息，取出旋转角度并对bitmap进行旋转，也旋转图片   方法二
     * @param originPhotoPath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    @SuppressLint("NewApi")
    public static Bitmap decodeSampledBitmap(String originPhotoPath, int reqWidth, int reqHeight) {
        // Null or empty paths return null before any file access.
        if (originPhotoPath == null || originPhotoPath.equals("")) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        //计算并确定压缩的倍数, 预获取大小
        options.inJustDecodeBounds = true;
        //此时返回的bitmap为null
        BitmapFactory.decodeFile(originPhotoPath, options);
        //修改压缩倍数
        options.inSampleSize = calculateRatioSampleSize(options, reqWidth, reqHeight);
        //计算好压缩倍数再次压缩
        options.inJustDecodeBounds = false;
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Decoding goes through the descriptor of a stream opened here; after a successful decode
        // it is closed in the finally block that follows rotation.
        FileInputStream fis = null;
        File file = new File(originPhotoPath);
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        assert fis != null;
        //这个地方在外面传进的图片HD的时候可能会出现oom
        Bitmap bitmap = null;
        try {
            // An OutOfMemoryError on large inputs is logged and leaves bitmap null, so the method
            // returns null instead of throwing.
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (OutOfMemoryError e) {
            Log.i("06Community_doctor", "decodeFileDescriptor压缩图片内存溢出：" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) return null;
        try {
            // readExifRotation returns 0 on any read failure, so an image without usable EXIF is
            // returned unrotated.
            int rotationAngle = readExifRotation(originPhotoPath);
            if (Math.abs(rotationAngle) > 0) {
                bitmap = rotateBitmap(rotationAngle, bitmap); //旋转图片
            }
        } finally {
            //关闭读入流和释放图片资源
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            System.gc();
            Runtime.getRuntime().gc();
        }
        return bitmap;
    }

    /***
     * 将源文件的图片的方向校准，压缩上传，图片压缩存到目标地址  方法三
     * @param srcPath
     * @param descFilePath
     * @return
     */

    @SuppressLint("NewApi")
    public static Bitmap compressToJpegFile(String srcPath, String descFilePath) {
        // Returns the re-decoded bitmap that was written to the file, which the caller then owns.
        // A null from decodeSampledBitmap makes the compress call throw inside the try, which is
        // printed and gives a null return.
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        Bitmap sourceBitmap = null;
        try {
            //read exif rotation
            int orientation = readExifRotation(srcPath);

            {
                //根据路径调用压缩方法获取Bitmap(类似数码相机的旋转角度显示正常)
                sourceBitmap = decodeSampledBitmap(srcPath, 480,
                        800);

                ByteArrayOutputStream ops = new ByteArrayOutputStream();
                // The sampled bitmap, already rotated by decodeSampledBitmap, goes through JPEG at
                // quality 100 and is decoded again. The bitmap that gets written is this re-decoded copy.
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ops);
                // 将处理过的图片Bitmap转为流
                //重新读入到bitmap的时候也可以节省bitmap的空间
                bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(ops.toByteArray()),
                        null, null);
                // 清空流，只写入最终的图片
                ops.reset();
                // The file receives this quality-80 JPEG, not the quality-100 intermediate.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ops);
                // 将处理过的图片Bitmap转为流
                fos = new FileOutputStream(descFilePath);
                fos.write(ops.toByteArray());
                fos.flush();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only the sampled source is recycled; the bitmap returned to the caller stays usable.
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                System.gc();
                Runtime.getRuntime().gc();
            } else {
                System.gc();
                Runtime.getRuntime().gc();
            }
        }
        return bitmap;
    }

    /**
     * Any existing file at the path is deleted first, then the bitmap is written as PNG; because
     * PNG is lossless, the quality value 90 has no effect.
     */
    public static void saveAsPng(Bitmap bm, String savePath) {
        File file = new File(savePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Failures are only logged, so the caller cannot tell whether the file was written.
            Log.i("06Community_doctor", "图片保存错误，原因为：" + e.toString(), e);
        }
    }
}
