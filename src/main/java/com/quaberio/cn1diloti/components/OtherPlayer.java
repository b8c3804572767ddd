/*
 * Shows an opponent as a label with a card count and, except in the four-player small-screen
 * layout, a scaled card-back image that can be tinted. It keeps the opponent's Card views in a
 * list without adding them to the layout. Every method that changes the list rewrites the label as
 * padding, noun and "(count) ". bolden and unbolden switch the label between bold and normal type.
 */
package com.quaberio.cn1diloti.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.controller.CardModel;
import com.quaberio.cn1diloti.util.LayoutTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class OtherPlayer
        extends RelativeLayout
{
    private static final String TAG = OtherPlayer.class.getSimpleName();
    
    /**
     * Cards kept in the order received; they are never children of this layout.
     */
    public final LinkedList<Card> cards = new LinkedList<>();
    
    private final String noun, padding;
    
    private TextView otherLabel;
    
    private final Typeface normalTF, boldTF;
    
    /**
     * @param smallScreen - true when laying out for a small screen, such as a phone's.
     * @param tintColor - color resource id used to tint this player's label or card back; negative for none.
     */
    public OtherPlayer(
            final Context context,
            final AttributeSet attrs,
            final String noun,
            final boolean fourPlayers,
            final boolean smallScreen,
            final int tintColor )
    {
        super( context, attrs );
        this.noun = noun;
        
        // In two-player mode six spaces come before the noun, for example noun "West" gives "
        // West(0) ".
        padding = fourPlayers ? "" : "      ";
        
        otherLabel = new TextView( context, null );
        otherLabel.setText( padding + noun + "(0) " );
        otherLabel.setGravity( fourPlayers || ( !smallScreen ) ?
                    Gravity.CENTER_VERTICAL
                    :
                    Gravity.BOTTOM );

        if( fourPlayers && smallScreen )
        {
            // Only the four-player small-screen layout shrinks the label text to 12sp.
            otherLabel.setTextSize( TypedValue.COMPLEX_UNIT_SP, 12f );
        }
        
        normalTF = Typeface.DEFAULT;
        boldTF = Typeface.DEFAULT_BOLD;
        otherLabel.setTypeface( normalTF );

        otherLabel.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings( "deprecation" ) //pre-16 method is the only one available at a pre-16 runtime
            @Override
            public void onGlobalLayout()
            {
                // After the first layout pass the label's maximum width is pinned to its current
                // width, so a longer count such as going from (9) to (10) cannot widen it.
                otherLabel.setMaxWidth( otherLabel.getWidth() );
                // Removing itself makes this run only once.
                otherLabel.getViewTreeObserver().removeGlobalOnLayoutListener( this );
            }
        });

        // The four-player small-screen layout shows only the label, with the tint as its
        // background color and no card back.
        if( fourPlayers && smallScreen )
        {
            // A negative tintColor, such as the -1 from the two-argument constructor, means no
            // tint.
            if( tintColor >= 0 )
                otherLabel.setBackgroundColor( getResources().getColor( tintColor ) );
            
            addView( otherLabel );
        }
        else
        {
            final ImageView bg = new ImageView( context);
            Bitmap bm = BitmapFactory.decodeResource( getResources(), R.drawable.bg1);
            
            final int factor;
            if( fourPlayers )
                factor = getResources().getInteger( R.integer.fourPlayerBgCardSizeDenom );
            else
                factor = getResources().getInteger( R.integer.twoPlayerBgCardSizeDenom );
            // Each side is divided by the integer factor, with no filtering.
            bm = Bitmap.createScaledBitmap(
                    bm, bm.getWidth() / factor, bm.getHeight() / factor, false );
            
            bg.setImageBitmap( bm );
            
            // MULTIPLY blends the card back with the tint color, so its light areas take on that
            // color.
            if( tintColor >= 0 )
                bg.setColorFilter( getResources().getColor( tintColor ), PorterDuff.Mode.MULTIPLY );
            
            if( smallScreen )
            {
                bg.setAdjustViewBounds( true );
                bg.setScaleType( ImageView.ScaleType.FIT_CENTER );
            }
            
            // Four players stack the image and label; two players put the label on the left and
            // the image on the right.
            if( fourPlayers )
            {
                LayoutTools.doLayoutStacked( this, bg, otherLabel );
            }
            else
            {
                LayoutTools.doLayoutLeftThenRightWithNullBorder( this, new View[] { otherLabel, bg } );
            }
        }
    }
    
    public OtherPlayer( final Context context, final AttributeSet attrs )
    {
        // Defaults are an empty noun, two-player mode, a large screen and no tint.
        this( context, attrs, "", false, false, -1 );
    }
    
    public void addCards( final Card[] cardArray )
    {
        // Cards are appended in array order, after any already held.
        cards.addAll( Arrays.asList( cardArray ) );
        otherLabel.setText( padding + noun + "(" + cards.size() + ") " );
    }

    public Card debugDrawFirstCard()
    {
        // removeFirst throws NoSuchElementException when the list is empty.
        final Card retval = cards.removeFirst();
        otherLabel.setText( padding + noun + "(" + cards.size() + ") " );
        return retval;
    }
    
    /**
     * Returns the first card with an equal model, or null when there is none, in which case the
     * list and label stay unchanged.
     */
    public Card removeCard( final CardModel cardModel )
    {
        Card foundCard = null;
        for( final Card card : cards )
        {
            if( cardModel.equals( card.cardModel ) )
            {
                foundCard = card;
                break;
            }
        }
        
        if( foundCard == null )
        {
            //not found
        }
        else
        {
            cards.remove( foundCard );
            otherLabel.setText( padding + noun + "(" + cards.size() + ") " );
        }
        
        return foundCard;
    }
    
    public void clear()
    {
        // Only the list is emptied; no views need removing since none were added.
        cards.clear();
        otherLabel.setText( padding + noun + "(" + cards.size() + ") " );
    }
    
    public void bolden()
    {
        otherLabel.setTypeface( boldTF );
    }
    
    public void unbolden()
    {
        otherLabel.setTypeface( normalTF );
    }
    
    /**
     * Models in list order; unlike the Hand version this list never contains nulls.
     */
    public List<CardModel> cardsToModel()
    {
        final List<CardModel> retval = new ArrayList<>();
        for( final Card card : cards ) {
            retval.add( card.cardModel );
        }

        return retval;
    }
}
