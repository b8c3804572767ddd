package com.quaberio.cn1diloti;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import com.quaberio.cn1diloti.ads.manager.AdManager2;
import com.quaberio.cn1diloti.util.MyAppCompatActivity;

/**
 * The launcher: starts a 2- or 4-player game, the tutorial, or sharing a picture from the camera.
 * It keeps the results the last game handed back and gives them to the next game.
 */
public class MainActivity extends MyAppCompatActivity {

    private static final int REQUEST_GAME = 1;
    private static final int REQUEST_PICTURE = 2;

    /**
     * activity results
     */
    private int lastNumPlayers = 2;
    private String lastGameResults;
    private String lastMatchResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before any game screen, which asks AdManager2 for its network.
        AdManager2.getInstance().init(PreferenceManager.getDefaultSharedPreferences(this), this);
    }

    public void onTwoPlayersPressed(View view) {
        startGame(2);
    }

    public void onFourPlayersPressed(View view) {
        startGame(4);
    }

    private void startGame(int numPlayers) {
        Intent intent = new Intent(this, DilotiGameActivity.class);
        intent.putExtra("numPlayers", numPlayers);
        intent.putExtra("smallScreen", isSmallScreen());
        intent.putExtra("LastNumPlayers", lastNumPlayers);
        intent.putExtra("LastGameResults", lastGameResults);
        intent.putExtra("LastMatchResults", lastMatchResults);
        startActivityForResult(intent, REQUEST_GAME);
    }

    public void onTutorialPressed(View view) {
        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("smallScreen", isSmallScreen());
        startActivity(intent);
    }

    public void onSharePicturePressed(View view) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or a game left without the quit dialog brings nothing back.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_GAME) {
            lastNumPlayers = data.getIntExtra("LastNumPlayers", 2);
            lastGameResults = data.getStringExtra("LastGameResults");
            lastMatchResults = data.getStringExtra("LastMatchResults");
        } else if (requestCode == REQUEST_PICTURE) {
            // SharePictureActivity reads the camera's "data" bitmap extra and its data Uri.
            data.setClass(this, SharePictureActivity.class);
            startActivity(data);
        }
    }

    /**
     * Small and normal screens get the compact layouts.
     */
    private boolean isSmallScreen() {
        int screenSize = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL
                || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }
}
