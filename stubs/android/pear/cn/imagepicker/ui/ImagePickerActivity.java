// Stand-in for the image picker library's picker screen (pear.cn.imagepicker, not served by any registry):
// lists the device's image files and returns the chosen ones as extra_result_items with result code 1004.
package pear.cn.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import pear.cn.imagepicker.bean.ImageItem;
import pear.cn.imagepicker.loader.ImageLoader;

/**
 * 点选图片, 选满 limit 张即返回; 未选满时点"完成"返回已选的
 */
public class ImagePickerActivity extends Activity {

    public static final String EXTRA_SELECT_LIMIT = "extra_select_limit";
    public static final String EXTRA_IMAGE_LOADER = "extra_image_loader";
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final int RESULT_CODE_ITEMS = 1004;

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private ImageLoader imageLoader;

    /**
     * 选图 Intent; loader 可为 null (只列文件名)
     */
    public static Intent newIntent(Context context, int limit, ImageLoader loader) {
        return new Intent(context, ImagePickerActivity.class).putExtra(EXTRA_SELECT_LIMIT, limit)
                .putExtra(EXTRA_IMAGE_LOADER, loader);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int limit = Math.max(1, getIntent().getIntExtra(EXTRA_SELECT_LIMIT, 1));
        imageLoader = (ImageLoader) getIntent().getSerializableExtra(EXTRA_IMAGE_LOADER);
        loadImages();

        final int size = (int) (64 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView doneView = new TextView(this);
        doneView.setGravity(Gravity.CENTER);
        doneView.setPadding(0, size / 4, 0, size / 4);
        doneView.setText(paths.isEmpty() ? "没有图片" : "完成(0/" + limit + ")");
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) finishWithResult();
            }
        });
        root.addView(doneView);
        ListView listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(ImagePickerActivity.this);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.addView(new ImageView(ImagePickerActivity.this), new LinearLayout.LayoutParams(size, size));
                    row.addView(new TextView(ImagePickerActivity.this));
                }
                String path = paths.get(position);
                if (imageLoader != null) {
                    imageLoader.displayImage(ImagePickerActivity.this, path, (ImageView) row.getChildAt(0), size, size);
                }
                ((TextView) row.getChildAt(1)).setText(new File(path).getName());
                row.setBackgroundColor(indexOf(path) >= 0 ? Color.LTGRAY : Color.TRANSPARENT);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 再点一次取消选中
                int index = indexOf(paths.get(position));
                if (index >= 0) {
                    selected.remove(index);
                } else {
                    ImageItem item = new ImageItem();
                    item.path = paths.get(position);
                    selected.add(item);
                }
                if (selected.size() >= limit) {
                    finishWithResult();
                    return;
                }
                doneView.setText("完成(" + selected.size() + "/" + limit + ")");
                adapter.notifyDataSetChanged();
            }
        });
    }

    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).path.equals(path)) return i;
        }
        return -1;
    }

    private void finishWithResult() {
        setResult(RESULT_CODE_ITEMS, new Intent().putExtra(EXTRA_RESULT_ITEMS, selected));
        finish();
    }

    /**
     * 先查媒体库, 查不到时扫外部存储的图片文件
     */
    private void loadImages() {
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).isFile()) paths.add(path);
                }
                cursor.close();
            }
        } catch (RuntimeException e) {
            // 无读取权限时改扫文件
        }
        if (paths.isEmpty()) scan(Environment.getExternalStorageDirectory(), 3);
    }

    private void scan(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth > 0) scan(file, depth - 1);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp)")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
