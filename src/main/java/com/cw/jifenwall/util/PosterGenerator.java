/*
 * Draws an invite poster onto a fixed-size bitmap and saves it as a PNG. createPoster downloads
 * the header picture and stretches it over the top of the canvas. It then draws a QR code from
 * createQrCode into the bottom band, writes the two text lines beside it, and compresses the
 * result into the cache folder. Any failure, including a failed download, ends in null rather than
 * an exception.
 */
package com.cw.jifenwall.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenbetra.hlib.utils.UIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 邀请海报: the share picture on top, a white band with the QR code of the invite link, the
 * invite code and the money text. Runs off the main thread (it downloads the share picture).
 */
public class PosterGenerator {
    /**
     * Canvas size in pixels. BAND is the height of the white strip at the bottom that holds the QR
     * code and text.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1152;
    private static final int BAND = 300;
    private static final int QR_SIZE = 240;

    /**
     * @return path of the PNG written to the cache folder as fileName.png, null on failure
     */
    public static String createPoster(Activity activity, String headerImageUrl, String fileName, String qrCodeUrl, String inviteCode, String money) {
        try {
            Bitmap header = UIUtil.getBitmapFromUrl(headerImageUrl);
            if (header == null) {
                return null;
            }
            Bitmap poster = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(poster);
            canvas.drawColor(Color.WHITE);
            // A null source rect scales the whole picture into 720 by 852 pixels, so a picture of
            // another shape is stretched to fit.
            canvas.drawBitmap(header, null, new Rect(0, 0, WIDTH, HEIGHT - BAND), null);

            // 二维码
            int top = HEIGHT - BAND + (BAND - QR_SIZE) / 2;
            // top = 1152 - 300 + (300 - 240) / 2 = 882. The code therefore sits 30 pixels inside
            // the band, spanning 882 to 1122, and 40 pixels from the left edge.
            canvas.drawBitmap(createQrCode(qrCodeUrl, QR_SIZE), 40, top, null);

            // 邀请码和金额
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#2A2A2A"));
            paint.setTextSize(36);
            // The text starts at x 320, which is 40 pixels right of the code. The two baselines
            // fall at 972 and 1062.
            canvas.drawText(inviteCode, 40 + QR_SIZE + 40, top + 90, paint);
            paint.setColor(Color.parseColor("#FF581E"));
            paint.setTextSize(48);
            canvas.drawText(money, 40 + QR_SIZE + 40, top + 180, paint);

            // Falls back to the internal cache when there is no external cache folder.
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            File file = new File(dir, fileName + ".png");
            FileOutputStream out = new FileOutputStream(file);
            poster.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap createQrCode(String content, int size) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // The writer scales modules to fill size by size pixels, with a quiet margin one module
        // wide.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row by row at index y * size + x, so a 240 by 240 code fills
                // 57,600 entries.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
