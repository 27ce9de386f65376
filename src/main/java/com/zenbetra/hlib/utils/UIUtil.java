/*
 * Static helpers for Android views: sizing views against the screen width, loading remote or local
 * images with Glide, building spanned text, formatting numbers, using the clipboard and saving a
 * view as a JPEG file. All the image loaders share the same request setup: the source image is
 * cached on disk, a loading placeholder shows first, an error image shows on failure, and the
 * image cross-fades in. The remote loaders and getBitmapFromUrl put "http:" in front of any
 * address that has neither scheme. Exceptions thrown while a request is built are caught, so
 * callers never see them. The only shared state is decimalFormat, which formatDecimal and both
 * getFormatNum overloads use.
 */
package com.zenbetra.hlib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.d;
import com.blankj.utilcode.util.f;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenbetra.hlib.R;
import com.zenbetra.hlib.views.span.CenterAlignImageSpan;
import com.zenbetra.hlib.views.transform.GlideRoundCornerTransformation;
import com.zenbetra.hlib.views.transform.GlideRoundTransform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class UIUtil {

    /**
     * Keeps at most two fraction digits and drops trailing zeros, so 12.5 prints as 12.5, 2.0 as 2
     * and 3.456 as 3.46.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("###.##");

    /**
     * Fixes the width and leaves the height as wrap-content, capped at five times the width. A
     * width below 1 falls back to the full screen width in pixels. The view must already have
     * layout params, because they are changed in place.
     */
    public static void autoSizeImageViewHeight(Context context, ImageView img, int width) {
        if (context == null || img == null) return;
        if (width < 1) width = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        img.setLayoutParams(params);
        img.setMaxWidth(width);
        img.setMaxHeight(width * 5);//图片高度
    }

    /**
     * Reads the default display's metrics on each call, so the result follows the current
     * orientation; getDisplayHeight works the same way.
     */
    public static int getDisplayWidth(Activity ctx) {
        WindowManager wm = ctx.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    public static int getDisplayHeight(Activity ctx) {
        WindowManager wm = ctx.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static void loadRoundImage(final Context ctx, String url, ImageView view) {
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = "http:" + url;
        }
        try {
            // Applies GlideRoundTransform to the image before it cross-fades into the view.
            Glide.with(ctx).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.ic_loading_hlib).thumbnail(1).error(R.mipmap.ic_error_hlib)
                .transform(new GlideRoundTransform(ctx)).crossFade()
                .into(view);
        } catch (Exception e) {
        }
    }

    public static void loadRoundBorderImage(final Context ctx, String url, ImageView view, int borderWidth, int borderColor) {
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = "http:" + url;
        }
        try {
            // Uses the same setup as loadRoundImage, and also passes the border width and color to
            // the transform.
            Glide.with(ctx).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.ic_loading_hlib).thumbnail(1).error(R.mipmap.ic_error_hlib)
                .transform(new GlideRoundTransform(ctx, borderWidth, borderColor)).crossFade()
                .into(view);
        } catch (Exception e) {
        }
    }

    public static void loadImage(Context context, String url, ImageView img) {
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = "http:" + url;
        }
        try {
            // Applies no transform; unlike the round loaders, it prints the stack trace of any
            // caught exception.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.ic_loading_hlib).thumbnail(1).error(R.mipmap.ic_error_hlib).crossFade().into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageRoundCorner(Context context, String url, ImageView img) {
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = "http:" + url;
        }
        try {
            // Passes a fixed value of 5 to GlideRoundCornerTransformation.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.ic_loading_hlib).thumbnail(1).error(R.mipmap.ic_error_hlib)
                .transform(new GlideRoundCornerTransformation(context, 5)).crossFade().into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void loadLocalImage(Context context, String path, ImageView img) {
        if (TextUtils.isEmpty(path)) return;
        try {
            // Passes the path to Glide unchanged, without adding a scheme, so local file paths are
            // not turned into http addresses.
            Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.ic_loading_hlib).thumbnail(1).error(R.mipmap.ic_error_hlib).crossFade()
                .into(img);
        } catch (Exception e) {
        }
    }

    public static void loadImage(Fragment frg, String url, ImageView img) {
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = "http:" + url;
        }
        try {
            // Glide.with(frg) ties the request to the fragment's lifecycle instead of a context's.
            Glide.with(frg).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.ic_loading_hlib).thumbnail(1).error(R.mipmap.ic_error_hlib).crossFade()
                .into(img);
        } catch (Exception e) {
        }
    }

    /**
     * 在文本前方设置图片,src标签
     */
    public static void setImageText(Context context, TextView textView, String text, int imgId) {
        Drawable drawable = ContextCompat.getDrawable(context, imgId);
        if (drawable != null) {
            // Sets the width to f.a(26) and scales the height by the drawable's minimum height
            // over its minimum width. For example, a drawable of 52 by 104 gets a height twice its
            // width.
            drawable.setBounds(0, 0, f.a(26), f.a(26) * drawable.getMinimumHeight() / drawable.getMinimumWidth());
            // Three spaces are put in front of the text and the image span covers only the first
            // one, so the other two act as a gap before the text.
            SpannableString ss = new SpannableString("   " + text);
            CenterAlignImageSpan imgSpan = new CenterAlignImageSpan(drawable);
            ss.setSpan(imgSpan, 0, 1, 1);
            textView.setText(ss);
        } else {
            textView.setText(text);
        }
    }

    /**
     * 设置文字颜色，尺寸
     */
    public static SpannableString setTextColorSize(SpannableString sp, int color, int size, int start, int end) {
        // Puts both spans on the same start-inclusive, end-exclusive range and changes the passed
        // string, which is also returned. The true flag makes the size dip, not pixels.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size, true);
        sp.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }


    /**
     * 清除glide缓存，内存缓存仅在主线程清理，磁盘缓存在子线程清理
     */
    public static void clearCache(final Context context, boolean isClearDiskCache) {
        // Glide clears its memory cache only on the main thread, so a call from another thread
        // skips this step without notice.
        if (isOnMainThread()) {
            Glide.get(context).clearMemory();
        }
        if (isClearDiskCache) {
            // 异步清理磁盘缓存
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Each call starts a new thread and returns before the disk cache has been
                    // cleared.
                    Glide.get(context).clearDiskCache();
                }
            }.start();
        }
    }

    /** 格式转换 */
    public static String formatDecimal(double d) {
        return decimalFormat.format(d);
    }



    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 获取字符显示宽度
     */
    public static int getStringWidth(String text, Paint paint) {
        // The cast drops the fraction, so a measured width of 12.7 px is reported as 12.
        return (int) paint.measureText(text);
    }

    /**
     * 获取字符显示文字高度
     */
    public static int getStringHeight(String text, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Measures from the font's top to its descent (top is negative), rounds up and adds 2. For
        // example, top -20.3 and descent 5.1 give ceil(25.4) + 2 = 28.
        return (int) Math.ceil(fm.descent - fm.top)+2;//处理显示不全问题
    }

    /**
     * 获取url资源图片
     */
    public static Bitmap getBitmapFromUrl(String pathStr) {
        // Makes a blocking HTTP request on the calling thread and decodes the whole response. It
        // returns null if an IOException or OutOfMemoryError is caught, or if BitmapFactory cannot
        // decode the bytes. Android rejects network access on the main thread.
        URL url;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            if (!pathStr.startsWith("http:") && !pathStr.startsWith("https:")) {
                pathStr = "http:" + pathStr;
            }
            url = new URL(pathStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnecting also closes a stream left open by a failed read or decode.
            if (conn != null) conn.disconnect();
        }
        return bitmap;
    }

    /**
     * 保存截图
     *
     * @param view
     * @param filePath
     * @param scale    倍数
     */
    public static String saveBitmapFromView(View view, String filePath, int scale) {
        // If d.b returns true for filePath, the path is returned at once and nothing is drawn.
        if (d.b(filePath)) {
            return filePath;
        }
        // The bitmap is the view's current size multiplied by scale. The view must already be laid
        // out, because createBitmap rejects a width or height of 0.
        int w = view.getWidth() * scale;
        int h = view.getHeight() * scale;
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()); //确保缓存动态更新的视图
        Drawable bgDrawable = view.getBackground();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.scale(scale, scale); // draw the view scale times larger so it fills the bitmap
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        }
        view.draw(c);
        try {
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            // JPEG at quality 100 keeps no alpha channel, so transparent areas of the view lose
            // their transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled and filePath is returned whether or not the write succeeded, so a
        // returned path does not prove that the file exists.
        try {
            bitmap.recycle();
        } catch (Exception e) {
        }
        return filePath;
    }

    /**
     * 根据控件大小比例自动设置控件长宽
     */
    public static void autoSizeViewBaseOnWidth(Context context, final View view, int designWidth, int destWidth, int destHeight) {
        if (context == null || view == null) return;
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (designWidth < 0) designWidth = displayWidth;
        // Scales destWidth from a design width designWidth to the screen: design 750, destWidth 375
        // and destHeight 200 on a 1080 screen give 540 x 288. A negative designWidth makes the screen
        // the design width.
        final int scaledWidth = (int) (destWidth * 1.0f / designWidth * displayWidth);
        // A destWidth of 0, or a scaled width that truncates to 0, stops here; this also keeps the
        // height calculation below from dividing by zero.
        if (scaledWidth <= 0)
            return;
        final int scaledHeight = destHeight * scaledWidth / destWidth;
        // The new size is applied in a posted runnable, which runs on the view's thread after work
        // already queued there. getLayoutParams must be non-null by the time it runs.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = scaledHeight;
                params.width = scaledWidth;
                view.setLayoutParams(params);
            }
        });
    }


    /**
     * @Description 格式化输出
     */
    public static String getFormatNum(int count) {
        // Counts below 10000 are returned as plain integers. Larger counts are divided by 10000
        // and formatted, so 123456 becomes 12.35.
        if (count < 10000) {
            return count + "";
        }
        return formatDecimal(count * 1f / 10000);
    }


    public static String getFormatNum(String count) {
        try {
            // A value below 10000 is formatted as it stands, so "9999.5" stays 9999.5, and a
            // larger one is shown in units of 10000 with 万, so "25000" becomes 2.5万. A null or
            // unparsable string returns "0".
            float countNum = Float.parseFloat(count);
            if (countNum < 10000f) {
                return formatDecimal(countNum);
            }
            return formatDecimal(countNum / 10000) + "万";
        } catch (Exception e) {

        }
        return "0";
    }
    public static String addComma(long number) {
        // Groups digits in threes, so 1234567 becomes 1,234,567, with the grouping separator of
        // the default locale.
        return new DecimalFormat(",###").format(number);
    }

    /**
     * 复制文本到剪切板
     */
    @SuppressLint("NewApi")
    public static void copyText(String copiedText, Context context) {
        if (copiedText == null)
            return;

        // The text is trimmed before it is copied. Below Honeycomb the older android.text
        // clipboard is used; from Honeycomb on, a plain-text ClipData with an empty label is set
        // as the primary clip.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(copiedText.trim());
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", copiedText.trim());
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * 获取剪切板的文本
     */
    @SuppressLint("NewApi")
    public static String getCopiedText(Context context) {
        String copiedText = "";
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            copiedText = clipboard.getText().toString();
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 剪贴板无内容时跳过
            if (clipboard.hasPrimaryClip()) {
                android.content.ClipData clip = clipboard.getPrimaryClip();
                int count = clip.getItemCount();
                for (int i = 0; i < count; i++) {
                    copiedText += clip.getItemAt(i).coerceToText(context);
                }
            }
        }
        return copiedText;
    }



    public static int getResId(Context context, String imageName, String type) {
        // Looks up a resource id by name and type, such as "mipmap", in the app's own package;
        // Android returns 0 when no such resource exists.
        return context.getResources().getIdentifier(imageName, type,
            context.getPackageName());
    }

    public static void setText(TextView tv,String text){
        // A null view or null text leaves the view's current text unchanged.
        if(tv!=null&&text!=null)
        tv.setText(text);
    }
}
