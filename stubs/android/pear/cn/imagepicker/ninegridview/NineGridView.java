// Stand-in for the nine-grid view library (pear.cn.imagepicker.ninegridview, not served by any registry):
// only its image-loader interface, which the app's GlideImageLoader implements.
package pear.cn.imagepicker.ninegridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class NineGridView {

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }
}
