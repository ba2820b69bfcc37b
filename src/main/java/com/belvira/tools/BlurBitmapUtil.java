/*
 * Returns a blurred copy at 40% of the source size, for example 1000×500 becomes 400×200; it is
 * not scaled back up. Shrinking first reduces the work and adds to the blur. The RenderScript blur
 * writes into a copy of the scaled bitmap, and all RenderScript objects are destroyed before
 * returning.
 */
package com.belvira.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBitmapUtil {

    private static final float BITMAP_SCALE = 0.4f; //缩放比列

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context,Bitmap bitmap, float radius){ // 模糊半径

        int width  = Math.round(bitmap.getWidth() * BITMAP_SCALE);
        int height = Math.round(bitmap.getHeight() * BITMAP_SCALE);
        // false turns off bilinear filtering when scaling down.
        Bitmap inputBitmap  = Bitmap.createScaledBitmap(bitmap, width,height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation inputAlloc  = Allocation.createFromBitmap(rs,inputBitmap);
        Allocation outputAlloc = Allocation.createFromBitmap(rs,outputBitmap);

        // ScriptIntrinsicBlur accepts radii above 0 up to 25 and throws outside that range.
        blurScript.setRadius(radius);
        blurScript.setInput(inputAlloc);
        blurScript.forEach(outputAlloc);
        // The result has to be copied back from the allocation before the allocations are
        // destroyed.
        outputAlloc.copyTo(outputBitmap);

        inputAlloc.destroy();
        outputAlloc.destroy();
        blurScript.destroy();
        rs.destroy();

        return outputBitmap;
    }

}
