/*
 * Shows the tutorial screen. The title is sized from the smallScreen extra, and a text view is
 * filled with instructions for the drop, take and join gestures, board dragging and the deck menu.
 */
package com.quaberio.cn1diloti;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quaberio.cn1diloti.util.MyAppCompatActivity;

public class TutorialActivity extends MyAppCompatActivity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_screen);

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);

        // Get our size flag from the Intent.
        Intent intent = getIntent();
        boolean smallScreen = intent.getBooleanExtra("smallScreen", false);

        // Without the extra the larger size of 48 is used.
        if (smallScreen)
            titleTextView.setTextSize(24);
        else
            titleTextView.setTextSize(48);

        TextView textViewAfterAddress =
                (TextView) findViewById(R.id.textViewAfterAddress);
        StringBuilder sb = new StringBuilder();
        // Fragments that start a paragraph begin with a space, and the cleanup below strips it.
        sb.append(" to learn the rules of Diloti.  The text below describes")
          .append(" how to perform game moves via the app user interface.")
          .append("\n\n")
          .append(" To DROP a card onto the board, double-tap on the card")
          .append(" in your hand you wish to drop.")
          .append("\n\n")
          .append(" To TAKE cards on the board, tap-and-hold a card from")
          .append(" your hand (not too long, or otherwise, the system will")
          .append(" register the move as a JOIN, covered later) and drag")
          .append(" your finger over all the cards you wish to take.")
          .append("\n\n")
          .append(" And, finally, to JOIN cards on the board, tap-and-hold")
          .append(" a card from your hand and DON'T MOVE your finger until")
          .append(" the background turns green.  Then, proceed to drag your")
          .append(" finger over all the cards you wish to join.")
          .append("\n\n")
          .append(" You can drag the board to reposition the board cards")
          .append(" as you see fit.  Double-tap anywhere on the board")
          .append(" to reset the board position.")
          .append("\n\n")
          .append(" Tap on the deck card graphic or the deck count label")
          .append(" to display")
          .append(" a menu that lets you obtain previous game/match status")
          .append(" or to view the about screen.")
          .append("\n\n")
          .append(" Now, tap on the back button to begin playing!")
          .append("\n\n")
          .append(" (Copyright 2016, Sample Studio)")
          .append("\n\n");
        // substring(1) drops the first character, a space, and replaceAll removes the single space
        // after each newline; for example, "\n\n To DROP" becomes "\n\nTo DROP".
        final String msg =
                sb.substring(1).replaceAll("\\n ", "\n");
        textViewAfterAddress.setText(msg);
    }
}
