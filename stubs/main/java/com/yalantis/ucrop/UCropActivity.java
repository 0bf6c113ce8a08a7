// Stand-in for uCrop's crop page (see UCrop): crops and scales the source at once and returns.
package com.yalantis.ucrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(UCrop.EXTRA_SOURCE);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT);
        float aspect = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT, 0f);
        int[] max = getIntent().getIntArrayExtra(UCrop.EXTRA_MAX);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (aspect > 0) {
                width = Math.min(width, Math.round(height * aspect));
                height = Math.min(height, Math.round(width / aspect));
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            if (max != null && (width > max[0] || height > max[1])) {
                float scale = Math.min(max[0] / (float) width, max[1] / (float) height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, getIntent());
        } catch (Exception e) {
            // On failure this stub gives RESULT_CANCELED, whereas uCrop gives UCrop.RESULT_ERROR
            // with the error in the result, so a failed crop looks like the user backing out.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
