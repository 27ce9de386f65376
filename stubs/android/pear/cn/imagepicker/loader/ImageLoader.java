// Stand-in for the image picker library's ImageLoader (pear.cn.imagepicker, not served by any registry).
package pear.cn.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 选图界面显示本地图片所用的加载器; 可随 Intent 传给 ImagePickerActivity
 */
public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
