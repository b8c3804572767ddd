/*
 * Robolectric tests that build the About, tutorial and share-a-picture activities straight from
 * their intents and read their views, toasts and started intents.
 */
package com.quaberio.cn1diloti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The About, tutorial and share-a-picture screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndTheCopyrightYear() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", text(about, R.id.versionTextView));
        assertTrue(text(about, R.id.copyrightTextView).startsWith("Copyright 2017, "));
    }

    @Test
    public void tutorialShowsItsTextWithATitleSizedForTheScreen() {
        // Only the smallScreen extra differs between the two builds. Without it the flag reads as
        // false, and the title is expected at exactly twice the small size, within a 0.01 float
        // tolerance.
        Intent small = new Intent().putExtra("smallScreen", true);
        Activity tutorial = Robolectric.buildActivity(TutorialActivity.class, small).setup().get();
        assertTrue(text(tutorial, R.id.textViewAfterAddress).startsWith("to learn the rules of Diloti."));
        float smallSize = ((TextView) tutorial.findViewById(R.id.titleTextView)).getTextSize();
        tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertEquals(2 * smallSize, ((TextView) tutorial.findViewById(R.id.titleTextView)).getTextSize(), 0.01);
    }

    @Test
    public void sharePictureSharesTheCameraPictureThroughAChooser() {
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        Uri uri = Uri.parse("content://pictures/1");
        // This intent carries the same bitmap and URI that MainActivity forwards from the camera's
        // answer.
        Intent camera = new Intent().putExtra("data", picture).setData(uri);
        Activity share = Robolectric.buildActivity(SharePictureActivity.class, camera).setup().get();
        ImageView thumbnail = share.findViewById(R.id.share_picture_thumbnail);
        assertNotNull(thumbnail.getDrawable());
        share.findViewById(R.id.share_picture_share_button).performClick();
        // The share button starts a chooser, and the inner send intent carries the picture's URI
        // as its stream.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharePictureWithoutAPictureAsksForOne() {
        // The cast makes the extra an explicit null bitmap. With it, the share button shows a
        // toast instead of starting anything.
        Activity share = Robolectric.buildActivity(SharePictureActivity.class, new Intent().putExtra("data", (Bitmap) null)).setup().get();
        share.findViewById(R.id.share_picture_share_button).performClick();
        assertEquals("Take a valid picture first!", ShadowToast.getTextOfLatestToast());
    }
}
