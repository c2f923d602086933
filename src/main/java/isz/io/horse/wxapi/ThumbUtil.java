package isz.io.horse.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ThumbUtil {

    /**
     * The bitmap as PNG bytes, for WeChat's thumbnail; recycles it when asked.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle) bitmap.recycle();
        return output.toByteArray();
    }
}
