/*
 * Manages the six card slots of the player's hand inside a given RelativeLayout, placing each Card
 * by an absolute left margin. The constructor computes card width, height and margin from the
 * layout's current width and publishes them in static fields that Card.onMeasure reads. Slots are
 * a list of six entries with null for empty; additions fill the n-th empty slot and removals null
 * a slot without shifting the others, so the positions of the other cards stay put.
 */
package com.quaberio.cn1diloti.components;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.controller.CardModel;
import com.quaberio.cn1diloti.util.ImageTools;
import com.quaberio.cn1diloti.util.LayoutTools;

import java.util.ArrayList;
import java.util.List;

public class Hand
{
    private static final String TAG = Hand.class.getSimpleName();
    /**
     * Each margin is 20% of a card's width.
     */
    private static final float MARGIN_PERCENTAGE_OF_CARD_WIDTH = .2f;
    
    /**
     * Shared by every Card view; they stay null until the first Hand is built.
     */
    public static volatile Integer widthMeasureSpec = null, heightMeasureSpec = null;
    public static volatile int newWidthDp, newHeightDp, newMarginDp;
    
    public final List<Card> cards = new ArrayList<>();
    
    public final RelativeLayout toplevel;
    
    public Hand( final RelativeLayout toplevel ) {
        this.toplevel = toplevel;
        
        // Six null entries make six empty slots.
        for( int i=0 ; i < 6 ; i++ )
        {
            cards.add( null );
        }
        
        calcMargin();
        
        // Height is one card plus a margin above and below, which makes vertical centering in
        // addCard put a card's top one margin below the layout's top.
        toplevel.getLayoutParams().height = newHeightDp + ( newMarginDp * 2 );
    }
    
    private void calcMargin() {
        // The width is 0 if the layout has not been laid out yet, and then every size below comes
        // out 0.
        final int handWidthDp = toplevel.getWidth();
        
        // Both values returned for the card back are scaled from dip by the display density.
        final int[] sz = ImageTools.calcSize( toplevel.getContext(), R.drawable.bg1 );
        
        sz[0] = (int)( TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, sz[0],
                                toplevel.getResources().getDisplayMetrics() ) );
        
        sz[1] = (int)( TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, sz[1],
                                toplevel.getResources().getDisplayMetrics() ) );
        
        //the hand's width holds 6 cards and 7 margins, each margin a fraction of a card's width
        newWidthDp = (int)( handWidthDp / ( 6 + ( 7 * MARGIN_PERCENTAGE_OF_CARD_WIDTH ) ) );
        // For example, a width of 1080 divided by 7.4 gives 145, and the margin is 29, so 6 cards
        // and 7 margins take 1073.
        newMarginDp = (int)( newWidthDp * MARGIN_PERCENTAGE_OF_CARD_WIDTH );
        // Height is derived from the new width and the two card-back values.
        newHeightDp = (int)( ImageTools.calcHeightFromSize( newWidthDp, sz ) );
        
        // EXACTLY specs force every Card to measure to these sizes.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec( newWidthDp, View.MeasureSpec.EXACTLY );
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec( newHeightDp, View.MeasureSpec.EXACTLY );
    }
    
    /**
     * Returns the index of the empty slot after skipping that many; for example, with slots [A,
     * null, B, null, null, null] and a skip of 1, index 1 is passed over and index 3 is returned.
     */
    private int findLocationFor( int how_many_nulls_to_skip )
    {
        for( int i=0 ; i < cards.size() ; i++ )
        {
            if( cards.get( i ) == null )
            {
                if( how_many_nulls_to_skip-- <= 0 )
                {
                    return i;
                }
            }
        }
        
        // Thrown when fewer than skip+1 slots are empty.
        throw new IllegalArgumentException( "too many cards in hand already" );
    }
    
    public void addCard( final Card card, final int how_many_nulls_to_skip )
    {
        final int loc = findLocationFor( how_many_nulls_to_skip );
        
        cards.set( loc, card );
        
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    newWidthDp, newHeightDp );
        
        // The left margin places slot loc, for example loc 2 with width 145 and margin 29 gives
        // 174 * 2 + 29 = 377.
        params.setMargins( ( newMarginDp + newWidthDp ) * loc + newMarginDp,
                0, 0, 0 );
        params.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
        params.addRule( RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
        
        toplevel.addView( card, params );
    }
    
    /**
     * Uses the same arithmetic as addCard, so for the same skip value it targets where addCard
     * will place the card, as long as no slot fills in between.
     */
    public void getDestinationCoordinatesForDraw( final int[] coords, final int how_many_nulls_to_skip )
    {
        final int[] p = new int[2];
        toplevel.getLocationOnScreen( p );
        
        final int loc = findLocationFor( how_many_nulls_to_skip );
        coords[0] = p[0] + ( ( newMarginDp + newWidthDp ) * loc ) + newMarginDp;
        coords[1] = p[1] + newMarginDp;
    }
    
    /**
     * Returns the first non-null card whose area contains the point, or null when none does.
     */
    public Card referToCard( final float x, final float y )
    {
        Card card = null, retval = null;
        for( int i=0 ; i < cards.size() ; i++ )
        {
            card = cards.get( i );
            
            if( card != null &&
                LayoutTools.contains( card, x, y ) )
            {
                retval = card;
                break;
            }
        }
        
        return retval;
    }
    
    public void normal()
    {
        for(final Card card : cards)
            if(card != null)
                card.normal();
    }
    
    public Card removeCard( final CardModel cardModel )
    {
        Card retval = null;    //pre-assign!
        for( int i=0 ; i < cards.size() ; i++ )
        {
            final Card cardOrNull = cards.get( i );
            
            // Empty slots are compared as null, so only a filled slot with an equal model matches.
            if( cardModel.equals( cardOrNull == null ? null : cardOrNull.cardModel ) )
            {
                // List.set returns the card previously in the slot, and the slot becomes empty.
                retval = cards.set( i, null );
                break; //VERY IMPORTANT!
            }
        }
        return retval;
    }
    
    /**
     * Setting slots to null inside the loop does not change the list's structure, so the for-each
     * iteration goes on; a view leaves the layout only when removeCard actually emptied a slot.
     */
    public void clear()
    {
        for(final Card card : cards)
            if( card != null )
                if( removeCard( card.cardModel ) != null )
                    toplevel.removeView( card );
    }
    
    /**
     * Always six entries in slot order, with null for each empty slot.
     */
    public List<CardModel> cardsToModel()
    {
        final List<CardModel> retval = new ArrayList<>();
        for( final Card card : cards ) {
            retval.add( card == null ? null : card.cardModel );
        }
        
        return retval;
    }
}
