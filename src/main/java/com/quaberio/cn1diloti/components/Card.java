/*
 * Shows one playing card as an image view, driven by a CardModel that may be null for views built
 * from xml. On its first attach to a window it decodes a normal and a grey bitmap from drawables
 * named after the card's num and suit, then shows the normal one. grey() and normal() swap between
 * the two bitmaps, and is_normal records which one is shown. Its measured size always comes from
 * the static specs in Hand, so a Hand must have computed them before any card is measured, because
 * unboxing a null spec throws.
 */
package com.quaberio.cn1diloti.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.controller.CardModel;
import com.quaberio.cn1diloti.util.ImageTools;
import com.quaberio.cn1diloti.util.LayoutTools;

import java.util.Arrays;

public class Card
        extends ImageView
        implements View.OnAttachStateChangeListener
{
    /**
     * Shared with any copy made through the Card(Card) constructor, so both views render the same
     * card.
     */
    public final CardModel cardModel;
    
    /**
     * Both stay null until render runs on the first attach, so grey() or normal() before then sets
     * no image.
     */
    private Bitmap img, imggrey;
    
    private boolean is_normal;
    
    //this constructor allows us to create this type of view programmatically
    public Card( final Card card )
    {
        // The copy gets its own generated id and listener, and decodes its bitmaps again on its
        // own first attach.
        this( card.getContext(), null, card.cardModel );
    }
    
    //this constructor allows this view to be used in xml files
    public Card( final Context context, final AttributeSet attrs )
    {
        // A card built from xml has a null cardModel, so it is never rendered, and toString and
        // toDebugString would throw on it.
        this( context, attrs, null );
    }

    public Card(
            final Context context,
            final AttributeSet attrs,
            final String num,
            final char suit )
    {
        this( context, attrs, new CardModel( num, suit ) );
    }

    private Card(
            final Context context,
            final AttributeSet attrs,
            final CardModel cardModel )
    {
        super( context, attrs );
        // Each card gets a fresh id from LayoutTools, so copies made with Card(Card) never share
        // the original's id.
        this.setId( LayoutTools.generateViewId() );
        
        this.cardModel = cardModel;
        // Decoding is put off until the view is in a window; the listener removes itself after its
        // first call.
        this.addOnAttachStateChangeListener( this );
    }

    private void render()
    {
        final String num = cardModel.num;
        final char suit = cardModel.suit;

        final int res, resgrey;
        
        // Face cards use num plus suit, for example "k" with 's' gives "ks" and "ks_grey"; others
        // get a "c_" prefix, so "7" with 'd' gives "c_7d" and "c_7d_grey".
        if( num.equals( "j" ) ||
            num.equals( "q" ) ||
            num.equals( "k" ) )
        {
            final String name1 = num + suit;
            res = ImageTools.getIdFromResourceName( name1, R.drawable.class );
            
            final String name2 = name1 + "_grey";
            resgrey = ImageTools.getIdFromResourceName( name2, R.drawable.class );
        }
        else
        {
            final String name1 = "c_" + num + suit;
            res = ImageTools.getIdFromResourceName( name1, R.drawable.class );
            
            final String name2 = name1 + "_grey";
            resgrey = ImageTools.getIdFromResourceName( name2, R.drawable.class );
        }
        
        // Both bitmaps are decoded with a requested size of 72 by 100.
        img = ImageTools.decodeSampledBitmapFromResource(
                getResources(), res, 72, 100 );
        
        imggrey = ImageTools.decodeSampledBitmapFromResource(
                getResources(), resgrey, 72, 100 );
        
        this.setImageBitmap( img );
        
        is_normal = true;
    }

    /**
     * All cards use the size calculated by {@link Hand}, so that a full hand fits exactly in the parent's width.
     */
    @Override
    protected void onMeasure( final int widthMS, final int heightMS )
    {
        // The specs passed in by the parent are ignored in favour of the shared ones.
        super.onMeasure( Hand.widthMeasureSpec, Hand.heightMeasureSpec );
    }

    public void grey()
    {
        this.setImageBitmap(imggrey);
        is_normal = false;
    }
    public void normal() {
        this.setImageBitmap(img);
        is_normal = true;
    }
    public boolean isNormal() {
        return is_normal;
    }
    
    @Override
    public final String toString()
    {
        return cardModel.toString();
    }
    
    public final String toDebugString()
    {
        // The result has the form model text, then parent class name and the parent's screen
        // position, or "null" when the card has no parent.
        final ViewGroup parent = (ViewGroup)( this.getParent() );
        final int[] p = new int[2];
        if( parent != null )
            parent.getLocationOnScreen( p );
        return this.toString() + "/" +
               (parent == null ? "null" : ( parent.getClass().getSimpleName() + "/" + Arrays.toString( p ) ) );
    }
    
    @Override
    public void onViewAttachedToWindow( final View v )
    {
        //the images are loaded only once, on the first attach
        if( cardModel != null )
            render();
        
        // Because the listener is gone, later detach and re-attach cycles never decode the bitmaps
        // again.
        this.removeOnAttachStateChangeListener( this );
    }
    
    @Override
    public void onViewDetachedFromWindow( final View v )
    {
        //empty
    }
}
