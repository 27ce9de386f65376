// Stand-in for the image picker library's ImageItem (pear.cn.imagepicker, not served by any registry).
package pear.cn.imagepicker.bean;

import java.io.Serializable;

/**
 * 一张选中的图片
 */
public class ImageItem implements Serializable {
    public String path;
}
