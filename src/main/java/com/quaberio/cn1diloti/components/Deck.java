/*
 * Lays out a card-back button and a "Deck(n)" label, and owns all 52 Card views that it deals in
 * order. ptr is null until shuffle runs, and drawing, getCount and label updates all unbox it, so
 * shuffle must come first. Each draw returns the card at ptr, advances it and refreshes the label.
 * debugDrawValues pulls cards of chosen values forward by swapping them to ptr before drawing.
 */
package com.quaberio.cn1diloti.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.util.CollectionsTools;
import com.quaberio.cn1diloti.util.LayoutTools;

import java.util.ArrayList;
import java.util.Collections;

public class Deck
        extends RelativeLayout
{
    private static final String TAG = Deck.class.getSimpleName();
    
    /**
     * 4 suits times 13 ranks gives 52 cards, built suit by suit; cards are never removed, only
     * passed over by ptr.
     */
    private final ArrayList<Card> cards = new ArrayList<>();
    
    /**
     * Index of the next card to deal, so 52 - ptr cards remain.
     */
    private Integer ptr = null;
    
    public final ImageButton bg;
    public final TextView deckLabel;
    
    public Deck(
            final Context context,
            final AttributeSet attrs,
            final boolean fourPlayers,
            final boolean smallScreen )
    {
        super( context, attrs );
        
        bg = new ImageButton( context );
        bg.setPadding( 0, 0, 0, 0 );
        Bitmap bm = BitmapFactory.decodeResource( getResources(), R.drawable.bg1 );
        
        // Both bitmap sides are divided by this integer, for example 144 by 200 with factor 2
        // becomes 72 by 100.
        final int factor;
        if( fourPlayers )
            factor = getResources().getInteger( R.integer.fourPlayerBgCardSizeDenom );
        else
            factor = getResources().getInteger( R.integer.twoPlayerBgCardSizeDenom );
        
        bm = Bitmap.createScaledBitmap( bm, bm.getWidth() / factor,
                                            bm.getHeight() / factor, false );
        
        bg.setImageBitmap( bm );
        if( smallScreen )
        {
            bg.setAdjustViewBounds( true );
            bg.setScaleType( ImageView.ScaleType.FIT_CENTER );
        }
        bg.setBackgroundColor( 0 ); //transparent
        
        deckLabel = new TextView( context, null );
        // This text stays until shuffle replaces it with the real count; the trailing spaces pad
        // the label's width.
        deckLabel.setText( " Deck(36)      " );
        deckLabel.setGravity( fourPlayers || ( !smallScreen ) ?
                    Gravity.CENTER_VERTICAL
                    :
                    Gravity.TOP );
        
        // Only the four-player large-screen layout stacks the back and label; every other case
        // places them side by side.
        if( fourPlayers && ( ! smallScreen ) )
        {
            LayoutTools.doLayoutStacked( this, bg, deckLabel );
        }
        else
        {
            LayoutTools.doLayoutLeftThenRightWithNullBorder( this, new View[] { bg, deckLabel } );
        }
        
        for( final Character suit : new Character[] { 's', 'h', 'c', 'd' } )
        {
            for( final String num : new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k" } )
            {
                cards.add( new Card( context, attrs, num, suit ) );
            }
        }
    }
    
    public Deck( final Context context, final AttributeSet attrs )
    {
        this( context, attrs, false, false );
    }
    
    public void shuffle()
    {
        // All 52 cards are reshuffled, including those dealt before, and ptr returns to 0 so the
        // whole deck can be dealt again.
        Collections.shuffle( cards );
        ptr = 0;
        updateDeckLabel();
    }
    
    public Card[] drawCards( final int num )
    {
        // Asking for more cards than remain fails in cards.get once ptr reaches 52.
        final Card[] retval = new Card[ num ];
        
        for( int i=0 ; i < num ; i++ )
        {
            retval[i] = drawCard();
        }
        
        return retval;
    }
    
    private Card drawCard()
    {
        // Post-increment returns the card at the old ptr.
        final Card retval = cards.get( ptr++ );
        updateDeckLabel();
        return retval;
    }
    
    private void updateDeckLabel()
    {
        // For example, after a shuffle and 6 draws ptr is 6 and the label reads " Deck(46)      ".
        final int count = 52 - ptr;
        deckLabel.setText( " Deck(" + count + ")      " );
    }
    
    public int getCount()
    {
        return 52 - ptr;
    }
    
    public Card[] debugDrawValues( final int ... values )
    {
        final Card[] retval = new Card[ values.length ];
        for( int i=0 ; i < values.length ; i++ )
        {
            retval[i] = _drawValue( values[i] );
        }
        return retval;
    }
    
    private Card _drawValue( final int value )
    {
        // Only undealt cards are searched; the first match is swapped to ptr and drawn, for
        // example with ptr 10 and a match at 15, indexes 10 and 15 swap, index 10 is drawn and ptr
        // becomes 11.
        for( int loc = ptr ; loc < 52 ; loc++ )
        {
            if( cards.get( loc ).cardModel.getValue() == value )
            {
                CollectionsTools.swap( cards, ptr, loc );
                
                return drawCard();
            }
        }
        
        // Reached when no undealt card has that value.
        throw new IllegalArgumentException( "cannot find value " + value + " in the deck" );
    }
}
