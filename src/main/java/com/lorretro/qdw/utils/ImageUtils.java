/*
 * Turns views into shareable images. getBitmapByScrillView renders a whole ScrollView, including
 * the part scrolled off screen, onto a white bitmap. addBitmap returns a taller copy with the app
 * icon and label centred in a white footer, and savePic writes a bitmap as PNG after creating
 * missing parent folders. The ScrollView must already be laid out, since its width and its
 * children's heights size the bitmap.
 */
package com.lorretro.qdw.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类（截图、拼接、保存）
 */
public class ImageUtils {

	/**
	 * 截取 ScrollView 的全部内容（包括屏幕外的部分）
	 */
	public static Bitmap getBitmapByScrillView(ScrollView scrollView) {
		int height = 0;
		// The height is the sum of the children's heights, not the ScrollView's own height, which
		// covers only the visible window; a total of zero, as before layout, makes createBitmap
		// throw.
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			height += scrollView.getChildAt(i).getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The background is filled white first so that transparent parts of the content come out
		// white in the saved image.
		canvas.drawColor(Color.WHITE);
		scrollView.draw(canvas);
		return bitmap;
	}

	/**
	 * 在图片底部拼接应用图标和应用名称，用于分享
	 */
	public static Bitmap addBitmap(Context context, Bitmap bitmap) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info = context.getApplicationInfo();
		Drawable icon = info.loadIcon(pm);
		String label = String.valueOf(info.loadLabel(pm));

		int width = bitmap.getWidth();
		// The footer scales with the image width: for a 1080 px image, padding is 36, the icon is
		// 135 and the footer is 135 + 72 = 207 px tall.
		int padding = width / 30;
		int iconSize = width / 8;
		int footerHeight = iconSize + padding * 2;

		Bitmap result = Bitmap.createBitmap(width, bitmap.getHeight() + footerHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(iconSize / 2f);
		float textWidth = paint.measureText(label);
		// Icon, gap and label are centred as one group: left is half of the width they leave free.
		int left = (int) ((width - iconSize - padding - textWidth) / 2);
		int top = bitmap.getHeight() + padding;
		icon.setBounds(left, top, left + iconSize, top + iconSize);
		icon.draw(canvas);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so subtracting (ascent + descent) / 2 lowers the baseline by half
		// the glyph height, which puts the text's vertical centre on the icon's centre.
		float baseline = top + iconSize / 2f - (fm.ascent + fm.descent) / 2;
		canvas.drawText(label, left + iconSize + padding, baseline, paint);
		return result;
	}

	/**
	 * 保存图片到指定路径（PNG）
	 */
	public static void savePic(Bitmap bitmap, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect. An IOException is printed
			// and not rethrown, so callers can't tell whether the file was written.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
