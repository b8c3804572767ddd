/*
 * Shows the latest status message on a button and keeps a history grouped into numPlayers
 * clusters. A primary status drops the oldest cluster and starts a new one, so the history covers
 * the most recent numPlayers clusters. showHistory joins all kept messages with newlines in a
 * dialog.
 */
package com.quaberio.cn1diloti.components;

import android.widget.Button;

import com.quaberio.cn1diloti.controller.StatusOriginator;
import com.quaberio.cn1diloti.util.DialogTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StatusButton
{
    private static final Runnable doNothingRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            //empty
        }
    };
    
    /**
     * Starts as numPlayers - 1 empty immutable lists plus one mutable list; messages go only into
     * the last list, and rotation drops the first, so the immutable ones are discarded before
     * anything is written to them.
     */
    private final LinkedList<List<String>> clusters = new LinkedList<>();
    
    private final Button button;
    
    private final int numPlayers;
    
    public StatusButton( final Button button, final int numPlayers )
    {
        this.button = button;
        
        for( int i=0 ; i < ( numPlayers - 1 ) ; i++ )
        {
            clusters.addLast( Collections.<String>emptyList() );
        }
        
        clusters.addLast( new ArrayList<String>() );
        
        this.numPlayers = numPlayers;
    }
    
    public void setStatus( final StatusOriginator statusOriginator, final String msg )
    {
        button.setText( msg );
        
        // For example, with 2 players [empty, A] becomes [A, new], and the message goes into the
        // new cluster.
        if( statusOriginator.isPrimary )
        {
            clusters.removeFirst();
            clusters.addLast( new ArrayList<String>() );
        }
        
        clusters.getLast().add( msg );
    }
    
    public void setStatusX1( final String msg )
    {
        //recorded in the history only, the button's text stays as it is
        clusters.getLast().add( "(" + msg + ")" );
    }
    
    public void popupError( final String msg )
    {
        DialogTools.error( button.getContext(), msg );
        clusters.getLast().add( "Error: " + msg );
    }
    
    public void showHistory()
    {
        final StringBuilder sb = new StringBuilder();
        for( final List<String> cluster : clusters )
        {
            for( final String msg : cluster )
            {
                sb.append( "\n" ).append( msg );
            }
        }
        
        // substring(1) removes the leading newline; the flag is true only for four players.
        DialogTools.alert( button.getContext(),
                "Status History", sb.length() == 0 ? sb.toString() : sb.substring( 1 ),
                numPlayers == 4, doNothingRunnable );
    }
}
