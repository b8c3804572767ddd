/*
 * Shows a traffic light image, with red, yellow and green 72 by 72 bitmaps decoded once and yellow
 * shown at construction. current holds the drawable id of the shown light; each setter swaps the
 * bitmap only when the color changes, and isGreen compares against the green id.
 */
package com.quaberio.cn1diloti.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.util.ImageTools;

public class TrafficLightView
        extends ImageView
{
    private final Bitmap redBitmap, yellowBitmap, greenBitmap;
    
    /**
     * Starts at 0, which Android never uses as a resource id, so the yellow() call in the
     * constructor always sets the bitmap.
     */
    private int current;
    
    public TrafficLightView( final Context context, final AttributeSet attrs )
    {
        super( context, attrs );
        
        redBitmap = ImageTools.decodeSampledBitmapFromResource(
                getResources(), R.drawable.red_72_black_p, 72, 72 );
        
        yellowBitmap = ImageTools.decodeSampledBitmapFromResource(
                getResources(), R.drawable.yellow_72_black_p, 72, 72 );
        
        greenBitmap = ImageTools.decodeSampledBitmapFromResource(
                getResources(), R.drawable.green_72_black_p, 72, 72 );
        
        yellow();
    }
    
    public void red()
    {
        // Skipping when the color is unchanged avoids setting the same bitmap again.
        if( current != R.drawable.red_72_black_p ) {
            this.setImageBitmap( redBitmap );
            current = R.drawable.red_72_black_p;
        }
    }
    
    public void yellow()
    {
        if( current != R.drawable.yellow_72_black_p) {
            this.setImageBitmap( yellowBitmap );
            current = R.drawable.yellow_72_black_p;
        }
    }
    
    public void green()
    {
        if( current !=  R.drawable.green_72_black_p) {
            this.setImageBitmap( greenBitmap );
            current = R.drawable.green_72_black_p;
        }
    }
    
    public boolean isGreen()
    {
        return current == R.drawable.green_72_black_p;
    }
}
